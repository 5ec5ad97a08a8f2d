/*
 * Stores payment orders and the purchases they grant, and queries both through a DbSession that
 * the caller opens and closes. itemValues builds the shared columns and orderValues adds the
 * order-only ones, so every order insert and update writes the same set. savePurchase deletes any
 * earlier row with the same key before inserting. Lookups return a flag or a time, with a fixed
 * fallback when no row matches.
 */
package com.bravano.vvportal.database.dao.purchase;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.PayOrder;
import com.bravano.vvportal.entity.QrEntity;

/**
 * Orders (alipay rows) and purchases (buy_record rows: id and type of the content, the goods in
 * buy_record_period_goods_id) in the main database.
 */
public class PurchaseDao {

    /**
     * alipay.pay_status of an order that the server has not yet confirmed.
     */
    public static final int STATUS_WAITING = 4;
    /**
     * markOrderFailed writes this status over orders whose pay_status is still 0.
     */
    public static final int STATUS_FAILED = 3;

    /**
     * This is the expiration time for a purchase with no valid period. As seconds since the epoch,
     * it lies far beyond any current time.
     */
    private static final long NO_END = 9999999999L;

    private static volatile PurchaseDao instance;

    private PurchaseDao() {
    }

    public static PurchaseDao getInstance() {

        if (instance == null) {
            synchronized (PurchaseDao.class) {
                if (instance == null) {
                    instance = new PurchaseDao();
                }
            }
        }
        return instance;
    }

    /**
     * The columns that alipay and buy_record share.
     */
    private static ContentValues itemValues(PayOrder order) {
        ContentValues values = new ContentValues();
        values.put("id", order.itemId);
        values.put("type", order.itemType);
        values.put("company_id", order.companyId);
        values.put("company_identifier", order.companyIdentifier);
        values.put("identifier", order.itemIdentifier);
        values.put("member_id", order.memberId);
        values.put("price", order.price);
        values.put("name", order.name);
        return values;
    }

    private static ContentValues orderValues(PayOrder order) {
        ContentValues values = itemValues(order);
        values.put("pay_status", order.payStatus);
        values.put("order_no", order.orderNo);
        values.put("time", order.time);
        values.put("pay_order_period_goods_id", order.periodGoodsId);
        values.put("pay_method", order.payMethod);
        return values;
    }

    public void insertOrder(DbSession session, PayOrder order) {
        session.insert("alipay", "order_no", orderValues(order));
    }

    public void updateOrder(DbSession session, PayOrder order) {
        // This rewrites every order column of the row that has this order number. If no row
        // matches, the table is unchanged.
        session.update("alipay", orderValues(order), "order_no =?", new String[]{order.orderNo});
    }

    public void updateOrderStatus(DbSession session, PayOrder order, int status) {
        // The caller's order object changes too, so its payStatus matches the stored row
        // afterwards.
        order.payStatus = status;
        updateOrder(session, order);
    }

    /**
     * Marks the member's unpaid orders of these goods failed.
     */
    public void markOrderFailed(DbSession session, int amount, int contentType, int bookItemId, int contentId) {
        ContentValues values = new ContentValues();
        values.put("pay_status", STATUS_FAILED);
        // bookItemId is matched against pay_order_period_goods_id, and amount is not used in the
        // query.
        session.update("alipay", values, "type =? AND id =? AND pay_order_period_goods_id =? AND pay_status = 0",
                new String[]{String.valueOf(contentType), String.valueOf(contentId), String.valueOf(bookItemId)});
    }

    /**
     * Stores the purchase that a paid order brings, valid from now for the order's period.
     */
    public void updatePurchase(DbSession session, PayOrder order) {
        long now = System.currentTimeMillis() / 1000;
        // The period is counted in days: validPeriod 30 ends 30 * 86400 = 2592000 seconds after
        // now, and 0 or less gives NO_END. The long literal makes the product a long.
        savePurchase(session, order, now, order.validPeriod > 0 ? now + order.validPeriod * 86400L : NO_END);
    }

    public void savePurchase(DbSession session, PayOrder order, long startTime, long expirationTime) {
        String[] keys = {String.valueOf(order.itemId), String.valueOf(order.itemType), String.valueOf(order.memberId),
                String.valueOf(order.periodGoodsId)};
        // Deleting first means this call leaves one row for the item, type, member and goods, so a
        // renewal replaces the old dates instead of adding a row.
        session.delete("buy_record", "id =? AND type =? AND member_id =? AND buy_record_period_goods_id =?", keys);
        ContentValues values = itemValues(order);
        values.put("valid_period", order.validPeriod);
        values.put("buy_record_period_goods_id", order.periodGoodsId);
        // time records when the row was written, which is separate from the startTime the caller
        // passes.
        values.put("time", System.currentTimeMillis() / 1000);
        values.put("start_time", startTime);
        values.put("expiration_time", expirationTime);
        session.insert("buy_record", "id", values);
    }

    /**
     * 2 when the goods were bought, else 1.
     */
    public int getPurchaseStatus(DbSession session, int bookItemId) {
        Cursor c = session.query("buy_record", new String[]{"id"}, "buy_record_period_goods_id =?",
                new String[]{String.valueOf(bookItemId)}, null, null, null);
        // Any row for these goods counts, whatever its member or expiration time. For example, one
        // row with goods id 7 makes a call with 7 return 2.
        boolean bought = c.moveToFirst();
        session.closeCursor(c);
        return bought ? 2 : 1;
    }

    /**
     * A time column of the member's purchase of these goods; 0 when there is none.
     */
    public long getPurchaseTime(DbSession session, int contentType, int contentId, int memberId, int bookItemId, String column) {
        // column is placed in the query as a column name, such as start_time or expiration_time.
        // The first matching row's value is read as a long.
        Cursor c = session.query("buy_record", new String[]{column}, "type =? AND id =? AND member_id =? AND buy_record_period_goods_id =?",
                new String[]{String.valueOf(contentType), String.valueOf(contentId), String.valueOf(memberId), String.valueOf(bookItemId)},
                null, null, null);
        long time = c.moveToFirst() ? c.getLong(0) : 0;
        session.closeCursor(c);
        return time;
    }

    /**
     * True when an order of the member waits for the server's confirmation.
     */
    public boolean hasUnsyncedPurchase(DbSession session, int memberId) {
        Cursor c = session.query("alipay", new String[]{"order_no"}, "member_id =? AND pay_status =?",
                new String[]{String.valueOf(memberId), String.valueOf(STATUS_WAITING)}, null, null, null);
        // Rows with any other pay_status do not count.
        boolean waiting = c.moveToFirst();
        session.closeCursor(c);
        return waiting;
    }

    /**
     * Stores the logged-in member's purchase of an item redeemed through a QR code.
     */
    public void insert(DbSession session, QrEntity qrEntity, int goodsType, String identifier, String name, String cover, String categoryName) {
        ContentValues values = new ContentValues();
        values.put("id", qrEntity.itemId);
        values.put("type", qrEntity.itemType);
        values.put("company_id", qrEntity.companyId);
        values.put("company_identifier", qrEntity.companyIdentifier);
        values.put("identifier", identifier);
        // Member id 0 is stored when no one is logged in.
        values.put("member_id", VVPApplication.instance.user == null ? 0 : VVPApplication.instance.user.id);
        values.put("name", name);
        values.put("cover", cover);
        values.put("category_name", categoryName);
        values.put("goods_type", goodsType);
        values.put("time", System.currentTimeMillis() / 1000);
        // Unlike savePurchase, this inserts without deleting an earlier row for the same item. It
        // also writes no goods id, start time or expiration time.
        session.insert("buy_record", "id", values);
    }
}
