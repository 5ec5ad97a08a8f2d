/*
 * Turns the manager server's JSON answers to payment requests into PayOrder objects, status codes,
 * and stored purchases. Every answer has the same shape: code 1 means success, and data holds the
 * payload. readOrder and parsePurchaseSync both map a data object through toOrder, so new orders,
 * recharge orders and synced purchases have their fields read the same way.
 */
package com.bravano.vvportal.network;

import com.bravano.vvportal.database.dao.purchase.PurchaseDao;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.PayOrder;
import com.bravano.vvportal.recharge.RechargeRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Reads the server's answers to the payment requests.
 */
public class PayApi {

    /**
     * The order of the answer, or null when the answer holds none.
     */
    private static PayOrder readOrder(String body) throws JSONException {
        JSONObject answer = new JSONObject(body);
        JSONObject data = answer.optJSONObject("data");
        // A code other than 1 (an absent code reads as 0), or a data value that is missing or not
        // an object, yields null. A body that is not JSON throws instead.
        return answer.optInt("code") != 1 || data == null ? null : toOrder(data);
    }

    private static PayOrder toOrder(JSONObject data) throws JSONException {
        PayOrder order = new PayOrder();
        // The opt getters never throw on missing keys: strings default to "", ints and longs to 0,
        // and price to NaN.
        order.orderNo = data.optString("order_no");
        order.price = data.optDouble("price");
        order.time = data.optLong("time");
        order.payMode = data.optInt("pay_mode");
        // payMethod always starts equal to payMode.
        order.payMethod = order.payMode;
        order.arriveStatus = data.optInt("arrive_status");
        order.memberId = data.optInt("member_id");
        order.itemType = data.optInt("item_type");
        order.itemId = data.optInt("item_id");
        // periodGoodsId is read from the book_item_id key.
        order.periodGoodsId = data.optInt("book_item_id");
        order.validPeriod = data.optInt("valid_period");
        order.companyId = data.optInt("company_id");
        order.companyIdentifier = data.optString("company_identifier");
        order.itemIdentifier = data.optString("item_identifier");
        order.name = data.optString("name");
        order.orderInfo = data.optString("order_info");
        order.sign = data.optString("sign");
        order.signType = data.optString("sign_type");
        order.partnerId = data.optString("partner_id");
        order.prepayId = data.optString("prepay_id");
        order.packageValue = data.optString("package");
        order.nonceStr = data.optString("nonce_str");
        order.timeStamp = data.optLong("timestamp");
        return order;
    }

    public static PayOrder parseOrder(DbSession session, String body, int productType, String productName, int contentId,
                                      int pricingId, String couponCode, int amount, BookItem book, String bookOrderId,
                                      String bookOrderName, String bookCityId, String bookPriceId, int flag,
                                      Map headers) throws JSONException {
        PayOrder order = readOrder(body);
        // toOrder never leaves name null, since optString gives "" for a missing key. So only an
        // empty or absent server name is replaced by productName.
        if (order != null && order.name.isEmpty()) {
            order.name = productName;
        }
        return order;
    }

    public static PayOrder parseRechargeOrder(DbSession session, String body, Map<String, String> headers,
                                              RechargeRequest request) throws JSONException {
        // Returns the order as the answer gives it, or null when the code is not 1.
        return readOrder(body);
    }

    /**
     * 1 when the server says the order is paid.
     */
    public static int parseOrderQuery(String body, Map<String, String> headers) throws JSONException {
        JSONObject answer = new JSONObject(body);
        // When code is 1 but data is missing, getJSONObject throws JSONException. Any pay_status
        // other than 1, including a missing one, gives 0.
        return answer.optInt("code") == 1 && answer.getJSONObject("data").optInt("pay_status") == 1 ? 1 : 0;
    }

    /**
     * 1 when the server confirms the order, else its error code.
     */
    public static int parseOrderConfirm(String body, Map<String, String> headers) throws JSONException {
        // Returns the raw code, which is 0 when it is absent.
        return new JSONObject(body).optInt("code");
    }

    /**
     * Stores the member's purchases as the server lists them.
     */
    public static void parsePurchaseSync(DbSession session, String body, int userId) throws JSONException {
        JSONObject answer = new JSONObject(body);
        // A failed answer writes nothing and returns without an error.
        if (answer.optInt("code") != 1) {
            return;
        }
        JSONArray purchases = answer.getJSONArray("data");
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject purchase = purchases.getJSONObject(i);
            // Any member_id in the answer is overwritten by the given userId.
            PayOrder order = toOrder(purchase);
            order.memberId = userId;
            // Missing start or expiration times are passed as 0. Items before a malformed one have
            // already been handed to savePurchase when getJSONObject throws.
            PurchaseDao.getInstance().savePurchase(session, order, purchase.optLong("start_time"), purchase.optLong("expiration_time"));
        }
    }
}
