/*
 * Builds the manager server's payment requests for the logged-in member and hands the answers to a
 * PayCallback or an Observable. The callback forms post synchronously through ManagerClient.post,
 * so they block the calling thread. queryOrder and confirmOrder wrap the post in fromCallable, so
 * nothing is sent until subscription, and IOExceptions reach the subscriber's onError. The member
 * id is the current user's id, or 0 when no user is logged in.
 */
package com.bravano.vvportal.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Pair;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.entity.PayOrder;

import java.io.IOException;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The payment requests to the server. The callback forms run on the calling thread; the
 * Observable forms run when subscribed.
 */
public class PayRequester {

    private static void request(PayCallback callback, String path, Object... fields) {
        Pair<String, Map<String, String>> answer;
        try {
            // Only an IOException is routed to onError; a runtime exception from post reaches the
            // caller. onSuccess is called outside the try, so an exception thrown inside it is not
            // reported through onError.
            answer = ManagerClient.post(path, fields);
        } catch (IOException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(answer.first, answer.second);
    }

    private static int memberId() {
        // Logged-out requests still go out, with member_id 0.
        return checkLogin() ? VVPApplication.instance.user.id : 0;
    }

    public static void requestOrder(String netToken, int payType, int productType, int contentId, int bookItemId, int flag,
                                    PayCallback callback) {
        // Arguments alternate name and value, so inserting a field means adding both, next to each
        // other.
        request(callback, "/order/create", "token", netToken, "member_id", memberId(), "pay_type", payType,
                "product_type", productType, "content_id", contentId, "book_item_id", bookItemId, "flag", flag);
    }

    public static void requestRecharge(int payType, int rechargeId, PayCallback callback) {
        request(callback, "/recharge/create", "member_id", memberId(), "pay_type", payType, "recharge_id", rechargeId);
    }

    public static void requestPurchaseSync(String netToken, PayCallback callback) {
        request(callback, "/purchase/sync", "token", netToken, "member_id", memberId());
    }

    public static Observable<Pair<String, Map<String, String>>> queryOrder(PayOrder order) {
        // order.orderNo is read each time the Observable is subscribed, not when it is created,
        // and each subscription posts again.
        return Observable.fromCallable(() -> ManagerClient.post("/order/query", "order_no", order.orderNo));
    }

    public static Observable<Pair<String, Map<String, String>>> confirmOrder(PayOrder order) {
        return Observable.fromCallable(() -> ManagerClient.post("/order/confirm", "order_no", order.orderNo));
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) VVPApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        // getActiveNetworkInfo is null when no network is active, and a missing
        // ConnectivityManager also counts as offline.
        return network != null && network.isConnected();
    }

    public static boolean checkLogin() {
        return VVPApplication.instance.user != null;
    }
}
