/*
 * Drives in-app payment: it requests orders and recharges through PayRequester, turns responses
 * into PayOrder objects with PayApi, records them through PurchaseDao and reports outcomes as
 * broadcast Intents and EventBus events. A purchase starts in startPay. Its response is handed to
 * the network executor as an OrderRunnable, parsed in parseOrderResponse and finished by
 * handleOrder, which stores, completes, queries or confirms the order. Each background task that
 * touches the database opens a DbSession and closes it in a finally block. The remaining helpers
 * judge whether purchased items are valid now and start a purchase resync when local records lag
 * behind the server.
 */
package com.bravano.vvportal.pay;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;

import com.alipay.sdk.app.PayTask;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.db.DbTasks;
import com.bravano.vvportal.database.dao.purchase.PurchaseDao;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.BaseItem;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.PayOrder;
import com.bravano.vvportal.fragment.dialog.PayProgressDialog;
import com.bravano.vvportal.helper.ItemTypes;
import com.bravano.vvportal.logs.AppLog;
import com.bravano.vvportal.network.PayApi;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.network.PayRequester;
import com.bravano.vvportal.recharge.RechargeRequest;
import com.bravano.vvportal.util.BroadcastHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

public class PayManager {

    ///////////////////////////////////////////////////////////////////////////
    // base util
    ///////////////////////////////////////////////////////////////////////////

    // time 为秒级时间戳
    public static long addDays(long time, int days) {
        // Adds whole days of 86400 seconds each: for time 1000 and days 2 the result is 1000 +
        // 172800 = 173800.
        return time + days * 86400;
    }

    /**
     * Returns the first BookItem in baseItem's list whose id equals bookId, or null when baseItem
     * or its list is null or nothing matches.
     */
    public static BookItem findBookItem(BaseItem baseItem, int bookId) {
        if (baseItem != null && baseItem.bookItems != null) {
            Iterator<BookItem> iterator = baseItem.bookItems.iterator();
            while (iterator.hasNext()) {
                BookItem bookItem = iterator.next();
                if (bookItem.id == bookId) {
                    return bookItem;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first item with type 0 that is also marked restricted, or null for a null list
     * or when no item qualifies.
     */
    public static BookItem findLimitedBook(ArrayList<BookItem> list) {
        if (list != null) {
            for (BookItem bookItem : list) {
                if (bookItem.type == 0 && bookItem.restricted) {
                    return bookItem;
                }
            }
        }
        return null;
    }

    ///////////////////////////////////////////////////////////////////////////
    // 支付 EventBus
    ///////////////////////////////////////////////////////////////////////////

    public static void postRefreshEvent() {
        // Called by sendPayConfirm, sendPayFail and every non-success recharge path, besides
        // direct callers.
        EventBus.getDefault().post(new PayRefreshEvent());
    }

    public static void postOrderEvent(PayOrder payOrder) {
        EventBus.getDefault().post(new PayOrderEvent(payOrder));
    }

    public static void postDoneEvent(PayOrder payOrder) {
        EventBus.getDefault().post(new PayDoneEvent(payOrder));
    }

    ///////////////////////////////////////////////////////////////////////////
    // 支付 广播
    ///////////////////////////////////////////////////////////////////////////

    public static void sendPayConfirm() {
        // Broadcasts that the payment is still awaiting confirmation, then posts a refresh event;
        // startAlipay uses it for the pending result status.
        Intent intent = new Intent();
        intent.setAction("PAY_BC_PAY_CONFIRM");
        BroadcastHelper.sendBroadcast(intent);

        postRefreshEvent();
    }

    public static void sendPaySuccess(PayOrder payOrder, boolean isDuplicate, boolean hasOrder) {
        // The order extra is added only when payOrder is non-null, while the duplicate and
        // has-order flags are always sent; handleOrder passes isDuplicate true when the server
        // reports the order as already arrived.
        Intent intent = new Intent();
        intent.setAction("PAY_BC_PAY_SUCCESS");
        if (payOrder != null) {
            intent.putExtra("KEY_PAY_ENTITY", payOrder);
        }
        intent.putExtra("KEY_IS_DUPLICATE", isDuplicate);
        intent.putExtra("KEY_HAS_PAY_ENTITY", hasOrder);
        BroadcastHelper.sendBroadcast(intent);

        // The done event carries null, so subscribers learn only that a payment finished; the
        // order itself travels in the broadcast.
        postDoneEvent(null);
    }

    public static void sendPayFail() {
        Intent intent = new Intent();
        intent.setAction("PAY_BC_PAY_FAIL");
        BroadcastHelper.sendBroadcast(intent);

        postRefreshEvent();
    }

    ///////////////////////////////////////////////////////////////////////////
    // 获取 order
    ///////////////////////////////////////////////////////////////////////////

    private static void sendOrderInfoSuccess(PayOrder payOrder) {
        // Reports that an order was created and stored, with the order attached for the receiver.
        Intent intent = new Intent();
        intent.setAction("PAY_BC_GET_ORDER_INFO_SUCCESS");
        intent.putExtra("KEY_PAY_ENTITY", payOrder);
        BroadcastHelper.sendBroadcast(intent);
    }

    private static void sendOrderInfoFail(int errorCode) {
        // Every failure path in this class passes 0, except a confirm result other than 1, which
        // becomes the error code.
        Intent intent = new Intent();
        intent.setAction("PAY_BC_GET_ORDER_INFO_FAIL");
        intent.putExtra("KEY_WORKER_ERROR_CODE", errorCode);
        BroadcastHelper.sendBroadcast(intent);
    }

    ///////////////////////////////////////////////////////////////////////////
    // pay dialog
    ///////////////////////////////////////////////////////////////////////////

    public static void showPayProgress(FragmentManager fm) {
        // Shown under the same tag that dismissPayProgress looks up, so both methods must keep
        // using an identical tag.
        PayProgressDialog dialog = PayProgressDialog.newInstance();
        dialog.show(fm, "FRAG_PAY_PROGRESS");
    }

    public static void dismissPayProgress(FragmentManager fm) {
        // Finds the dialog by tag rather than holding a reference, so any caller with the
        // FragmentManager can dismiss it. State loss is allowed so dismissal still works after the
        // activity has saved its state. Nothing happens when no dialog is showing.
        PayProgressDialog dialog = (PayProgressDialog) fm.findFragmentByTag("FRAG_PAY_PROGRESS");
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // common pay
    ///////////////////////////////////////////////////////////////////////////

    public static void startPay(FragmentManager fm, final String netToken, final int payType, final int productType, final String productName,
                         final int contentId, final int pricingId, final String couponCode,
                         final int amount, final BookItem book, final String bookOrderId, final String bookOrderName, final String
                                 bookCityId, final String bookPriceId, final int flag) {

        // The progress dialog is shown before the login check, so it appears even when the request
        // fails at once for a missing user.
        showPayProgress(fm);

        if (VVPApplication.instance.user != null) {
            // The arguments here are not in startPay's own parameter order; they must follow the
            // OrderRequestRunnable constructor, which lists them in requestOrder's order.
            VVPApplication.instance.networkExecutor.execute(new OrderRequestRunnable(netToken, payType, productType,
                    contentId, book, flag, productName, pricingId, couponCode, amount, bookOrderId, bookOrderName,
                    bookCityId, bookPriceId));
        } else {
            // With no logged-in user nothing is queued, and only the failure broadcast is sent.
            sendOrderInfoFail(0);
        }
    }

    /**
     * Sends the order request and routes the callback. Success hands the body and headers to
     * dispatchOrderResponse, while an error callback or any exception thrown while sending ends in
     * an order-info failure broadcast with code 0. From the book only book.id is sent. The product
     * name, pricing, coupon, amount and book-order fields are not part of the request and travel
     * along only for parsing the response.
     */
    final static void requestOrder(final String netToken, final int payType, final int productType,
                        final int contentId, final BookItem book, final int flag, final String productName,
                        final int pricingId, final String couponCode, final int amount, final String bookOrderId,
                        final String bookOrderName, final String bookCityId, final String bookPriceId) {
        try {
            PayRequester.requestOrder(netToken, payType, productType, contentId, book.id, flag,
                    new PayCallback() {
                        @Override
                        public void onSuccess(String netSyncStr, Map<String, String> netSyncHeader) {
                            PayManager.dispatchOrderResponse(netSyncStr, productType, productName, contentId,
                                    pricingId, couponCode, amount, book, bookOrderId, bookOrderName, bookCityId,
                                    bookPriceId, flag, netSyncHeader);
                        }

                        @Override
                        public void onError(Throwable e) {
                            PayManager.notifyOrderInfoFail(0);
                        }
                    });
        } catch (Exception e) {
            AppLog.logException(e);
            sendOrderInfoFail(0);
        }
    }

    private static void dispatchOrderResponse(String jsonBody, int productType, String productName, int contentId,
                        int pricingId, String couponCode, int amount, BookItem book, String bookOrderId,
                        String bookOrderName, String bookCityId, String bookPriceId, int flag,
                        Map<String, String> netSyncHeader) {
        // Queues parsing as a separate task on the network executor instead of doing database work
        // inside the network callback.
        VVPApplication.instance.networkExecutor.execute(new OrderRunnable(jsonBody, productType, productName,
                contentId, pricingId, couponCode, amount, book, bookOrderId, bookOrderName, bookCityId, bookPriceId,
                flag, netSyncHeader));
    }

    /**
     * Opens a session, lets PayApi build a PayOrder from the body and headers, and passes it to
     * handleOrder. A null order or any exception marks the order failed and broadcasts failure.
     * The session is closed in finally on every path, including after the failure handling.
     */
    final static void parseOrderResponse(String jsonBody, final int productType, final String productName, final int contentId,
                        final int pricingId, final String couponCode, final int amount, final BookItem book,
                        final String bookOrderId, final String bookOrderName, final String bookCityId, final String
                                bookPriceId, final int flag, Map netSyncHeader) {
        final DbSession session = DbManager.getInstance().openDatabase();
        try {
            PayOrder payOrder = PayApi.parseOrder(session, jsonBody, productType, productName, contentId, pricingId,
                    couponCode, amount, book, bookOrderId, bookOrderName, bookCityId, bookPriceId, flag, netSyncHeader);

            if (payOrder != null) {
                handleOrder(session, payOrder, productType, contentId, amount, book);
            } else {
                failOrder(productType, contentId, amount, book, session);
            }
        } catch (Exception e) {
            AppLog.logException(e);
            failOrder(productType, contentId, amount, book, session);
        } finally {
            DbManager.getInstance().closeDatabase();
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // recharge pay
    ///////////////////////////////////////////////////////////////////////////

    public static void requestRecharge(int payType, RechargeRequest request) {
        // Runs the recharge request on the network executor. Success goes to
        // handleRechargeResponse, while an error callback or a thrown exception only posts a
        // refresh event, with no failure broadcast.
        VVPApplication.instance.networkExecutor.execute(() -> {
            try {
                PayRequester.requestRecharge(payType, request.rechargeId, new PayCallback() {
                    @Override
                    public void onSuccess(String netSyncStr, Map<String, String> netSyncHeader) {
                        PayManager.handleRechargeResponse(netSyncStr, netSyncHeader, request);
                    }

                    @Override
                    public void onError(Throwable e) {
                        PayManager.postRefreshEvent();
                    }
                });
            } catch (Exception e) {
                postRefreshEvent();
                e.printStackTrace();
            }
        });
    }

    /**
     * Parses the recharge response in its own executor task with its own session. An order whose
     * arriveStatus is not 2 is inserted as new and announced with a PayOrderEvent. An order with
     * arriveStatus 2 only updates the stored row, and that case, a null order and any exception
     * all end in a refresh event.
     */
    private static void handleRechargeResponse(String jsonBody, Map<String, String> netSyncHeader, RechargeRequest request) {
        VVPApplication.instance.networkExecutor.execute(() -> {
            final DbSession session = DbManager.getInstance().openDatabase();
            try {
                PayOrder order = PayApi.parseRechargeOrder(session, jsonBody, netSyncHeader, request);
                if (order != null && order.arriveStatus != 2) {
                    PurchaseDao.getInstance().insertOrder(session, order);
                    postOrderEvent(order);
                } else {
                    if (order != null) {
                        PurchaseDao.getInstance().updateOrder(session, order);
                    }
                    postRefreshEvent();
                }
            } catch (Exception e) {
                postRefreshEvent();
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * 开始支付宝支付
     *
     * @param order 订单信息
     */
    public static void startAlipay(Activity activity, final PayOrder order) {
        // PayTask.pay blocks until the payment flow returns, so the whole call runs on the network
        // executor with its own session.
        VVPApplication.instance.networkExecutor.execute(() -> {
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                // Appends the server-supplied signature and sign type, each wrapped in double
                // quotes, to the order string before handing it to the SDK.
                String orderInfo = order.orderInfo + "&sign=\"" + order.sign + "\"&sign_type=\"" + order.signType + "\"";
                String result = new PayTask(activity).pay(orderInfo, true);
                String resultStatus = new AlipayResult(result).getResultStatus();
                // 9000: 支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // Records are updated before the success broadcast goes out.
                    completeOrder(session, order);
                    sendPaySuccess(order, false, true);
                // 8000: 处理中，等待确认
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    PurchaseDao.getInstance().updateOrderStatus(session, order, PurchaseDao.STATUS_WAITING);
                    sendPayConfirm();
                } else {
                    // Any other status stores the order unchanged and broadcasts failure.
                    PurchaseDao.getInstance().updateOrder(session, order);
                    sendPayFail();
                }
            } catch (Exception e) {
                AppLog.logException(e);
                // Failure is broadcast before the order update is tried, and an error from that
                // update is only printed, so it cannot escape the task.
                sendPayFail();
                try {
                    PurchaseDao.getInstance().updateOrder(session, order);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        });
    }

    public static void startWeChatPay(PayOrder order, IWXAPI api) {
        // Copies the prepay fields of the order into a WeChat PayReq and sends it through the
        // given api. The timestamp is converted to a string. The result of sendReq is not checked,
        // so this method reports no outcome itself.
        PayReq request = new PayReq();
        request.appId = "-1";
        request.partnerId = order.partnerId;
        request.prepayId = order.prepayId;
        request.packageValue = order.packageValue;
        request.nonceStr = order.nonceStr;
        request.timeStamp = String.valueOf(order.timeStamp);
        request.sign = order.sign;
        api.sendReq(request);
    }

    /**
     * Updates the stored order in every case. For orders that are not one-click purchases it also
     * updates the purchase record and adds an operation record through DbTasks, passing true as
     * the last argument.
     */
    public static void completeOrder(DbSession session, PayOrder order) {
        // 更新订单信息
        PurchaseDao.getInstance().updateOrder(session, order);

        if (!order.isOneClickPurchase()) {
            PurchaseDao.getInstance().updatePurchase(session, order);

            // 记录操作记录
            DbTasks.addRecordAndSync(session, order.memberId, order.itemType, order.itemId, order.companyId,
                    order.companyIdentifier, order.itemIdentifier, null, true);
        }

    }

    /**
     * Inserts the order as a new row, then broadcasts order-info success with the order attached.
     */
    private static void saveOrder(DbSession session, PayOrder order) {
        // 更新订单信息
        PurchaseDao.getInstance().insertOrder(session, order);
        // 广播获取订单成功
        sendOrderInfoSuccess(order);
    }

    /**
     * Chooses the next step from the parsed order. payMode 2 is checked first, so such an order is
     * always queried, even when arriveStatus is 2. Otherwise arriveStatus 2 completes the order at
     * once as a duplicate success, payMode 3 asks the server to confirm it, and any other order is
     * simply saved. Only the query and confirm branches reach the subscribe at the end, so obs is
     * never null there.
     */
    private static void handleOrder(DbSession session, PayOrder order, int productType, int contentId, int amount, BookItem book) throws UnsupportedEncodingException, JSONException {
        Observable<Pair<String, Map<String, String>>> obs = null;
        Consumer<Pair<String, Map<String, String>>> onNext = null;
        Consumer<Throwable> onError = null;

        if (order.payMode == 2) {
            // 主动查询
            obs = PayRequester.queryOrder(order);
            onNext = pair -> {
                // A query result of 1 completes the order and broadcasts success; any other value,
                // or an error, marks it failed with code 0.
                if (PayApi.parseOrderQuery(pair.first, pair.second) == 1) {
                    completeOrder(session, order);
                    sendPaySuccess(order, false, true);
                } else {
                    failOrder(productType, contentId, amount, book, session);
                }
            };
            onError = e -> failOrder(productType, contentId, amount, book, session);
        } else if (order.arriveStatus == 2) {
            completeOrder(session, order);
            sendPaySuccess(order, true, true);
            return;
        } else if (order.payMode == 3) {
            obs = PayRequester.confirmOrder(order);
            onNext = pair -> {
                // A confirm result of 1 stores the order; any other value is passed on as the
                // failure's error code, so a result of 5 reaches the fail broadcast as 5.
                int result = PayApi.parseOrderConfirm(pair.first, pair.second);
                if (result == 1) {
                    saveOrder(session, order);
                } else {
                    failOrderWithCode(productType, contentId, amount, book, session, result);
                }
            };
            onError = e -> failOrder(productType, contentId, amount, book, session);
        }
        else {
            saveOrder(session, order);
            return;
        }

        obs.subscribe(onNext, onError);
    }

    static void notifyOrderInfoFail(int errorCode) {
        // Package-visible route to the private failure broadcast, used by the order request's
        // error callback.
        sendOrderInfoFail(errorCode);
    }

    ///////////////////////////////////////////////////////////////////////////
    // logic
    ///////////////////////////////////////////////////////////////////////////

    // 服务器返回已购买(2)而本地记录为未购买(1)时需要同步
    public static void checkServerPurchases(DbSession session, int userId, ArrayList<BookItem> bookItemList,
                                            boolean needCheck) {
        // With needCheck false nothing happens; otherwise bookItemList must be non-null. Each
        // item's local status is read from PurchaseDao, and server 1 with local 2 is only logged
        // as an exception. The sync runs at most once, after the loop, however many items
        // mismatch.
        if (needCheck) {
            boolean needSync = false;
            for (BookItem bookItem : bookItemList) {
                int localStatus = PurchaseDao.getInstance().getPurchaseStatus(session, bookItem.id);
                if (bookItem.purchaseStatus == 1) {
                    if (localStatus == 2) {
                        AppLog.logException(new IllegalArgumentException("server purchase false, local purchase true"));
                    }
                    continue;
                }
                if (bookItem.purchaseStatus == 2 && localStatus == 1) {
                    needSync = true;
                }
            }
            if (needSync) {
                syncPurchaseRecords(userId);
            }
        }
    }

    public static boolean canRead(DbSession session, int bookId, boolean isApplicationFreeRead, ArrayList<String>
            netFreeBookIds, ArrayList<BookItem> bookItemList) {
        // Conditions are tried in order and short-circuit. App-wide free reading wins first. The
        // free id list comes next, compared as strings, so bookId 42 matches the entry "42". Only
        // then does the database-backed purchase check run.
        return isApplicationFreeRead || (netFreeBookIds != null && !netFreeBookIds.isEmpty() && netFreeBookIds
                .contains(String.valueOf(bookId))) || hasValidPurchase(session, bookItemList);
    }

    public static boolean isPurchaseValid(BookItem bookItem) {
        // Compares in whole seconds. Unlike hasValidPurchase it never loads times still set to -1,
        // so a paid item whose expirationTime is -1 is never valid here, since any current time
        // exceeds -1.
        long currentTimeStamp = System.currentTimeMillis() / 1000;

        if (bookItem != null && bookItem.purchaseStatus == 2) {

            if (ItemTypes.isFreeOrUnlimited(bookItem)) {
                return true;
            }

            if (ItemTypes.isPaidItem(bookItem)) {
                if (currentTimeStamp <= bookItem.expirationTime)
                    return true;
            } else if (ItemTypes.isSubscriptionItem(bookItem)) {
                // Both bounds are inclusive: with startTime 100 and expirationTime 200, a current
                // time of 200 passes and 201 fails.
                if (currentTimeStamp >= bookItem.startTime && currentTimeStamp <= bookItem.expirationTime) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true as soon as one item with purchaseStatus 2 is valid now, and false for a null or
     * empty list. Start and expiration times still equal to -1 are read from PurchaseDao for the
     * current user and written back onto the BookItem, so later calls reuse them. This requires
     * VVPApplication.instance.user to be non-null whenever such a lookup happens.
     */
    public static boolean hasValidPurchase(DbSession session, ArrayList<BookItem> bookItemList) {
        boolean flag = false;
        long currentTimeStamp = System.currentTimeMillis() / 1000;

        if (bookItemList != null && !bookItemList.isEmpty()) {
            for (BookItem bookItem : bookItemList) {
                if (bookItem.purchaseStatus == 2) {
                    if (ItemTypes.isFreeOrUnlimited(bookItem)) {
                        flag = true;
                    } else if (ItemTypes.isPaidItem(bookItem)) {

                        if (bookItem.expirationTime == -1) {
                            bookItem.expirationTime = PurchaseDao.getInstance().getPurchaseTime(session,
                                    bookItem.contentType, bookItem.contentId, VVPApplication.instance.user.id,
                                    bookItem.id, "expiration_time");
                        }

                        if (currentTimeStamp <= bookItem.expirationTime) {
                            flag = true;
                        }
                    } else if (ItemTypes.isSubscriptionItem(bookItem)) {

                        if (bookItem.startTime == -1) {
                            bookItem.startTime = PurchaseDao.getInstance().getPurchaseTime(session,
                                    bookItem.contentType, bookItem.contentId, VVPApplication.instance.user.id,
                                    bookItem.id, "start_time");
                        }

                        if (bookItem.expirationTime == -1) {
                            bookItem.expirationTime = PurchaseDao.getInstance().getPurchaseTime(session,
                                    bookItem.contentType, bookItem.contentId, VVPApplication.instance.user.id,
                                    bookItem.id, "expiration_time");
                        }
                        if (currentTimeStamp >= bookItem.startTime && currentTimeStamp <= bookItem.expirationTime) {
                            flag = true;
                        }
                    }
                }
                // Stops at the first valid item, so later items keep any times still at -1
                // unloaded.
                if (flag) {
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Marks the item matching bookItem's id as purchased in memory, then recomputes
     * hasValidPurchase only while it is false; once true, it is never reset here. An empty or
     * missing item list skips both steps.
     */
    public static void updatePurchaseState(BaseItem baseItem, BookItem bookItem) {
        if (baseItem != null && baseItem.bookItems != null && !baseItem.bookItems.isEmpty()) {
            if (bookItem != null) {
                BookItem tmpBook = findBookItem(baseItem, bookItem.id);
                if (tmpBook != null) {
                    tmpBook.purchaseStatus = 2;
                }
            }
            if (!baseItem.hasValidPurchase) {
                final DbSession session = DbManager.getInstance().openDatabase();
                try {
                    baseItem.hasValidPurchase = PayManager.hasValidPurchase(session, baseItem.bookItems);
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            }
        }
    }

    /**
     * Reads the user id before queuing, so the task works with the user current at call time. The
     * task runs on the database executor. A failing DAO check is logged and leaves hasUnsynced
     * false, so no sync starts, and a sync also needs the network to be available.
     */
    public static void syncPurchasesIfNeeded() {
        if (VVPApplication.instance.user != null) {
            final int userId = VVPApplication.instance.user.id;
            VVPApplication.instance.databaseExecutor.execute(() -> {
                boolean hasUnsynced = false;
                final DbSession session = DbManager.getInstance().openDatabase();
                try {
                    try {
                        hasUnsynced = PurchaseDao.getInstance().hasUnsyncedPurchase(session, userId);
                    } catch (Exception e) {
                        AppLog.logException(e);
                    }
                    if (hasUnsynced && PayRequester.isNetworkAvailable()) {
                        syncPurchaseRecords(userId);
                    }
                } catch (Exception e) {
                    AppLog.logException(e);
                } finally {
                    DbManager.getInstance().closeDatabase();
                }
            });
        }
    }

    /**
     * Sends the sync request on the network executor. A successful body is parsed in a further
     * executor task with its own session, keeping database work out of the callback. The error
     * callback is empty, so a failed request changes nothing locally.
     */
    public static void syncPurchaseRecords(int userId) {
        VVPApplication.instance.networkExecutor.execute(() -> {
            try {
                PayRequester.requestPurchaseSync(null, new PayCallback() {
                    @Override
                    public void onSuccess(String netSyncStr, Map<String, String> netSyncHeader) {
                        VVPApplication.instance.networkExecutor.execute(() -> {
                            DbSession session = DbManager.getInstance().openDatabase();
                            try {
                                PayApi.parsePurchaseSync(session, netSyncStr, userId);
                            } catch (Exception e) {
                                AppLog.logException(e);
                            } finally {
                                DbManager.getInstance().closeDatabase();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
            } catch (Exception e) {
                AppLog.logException(e);
            }
        });
    }

    /**
     * Shorthand for failOrderWithCode with error code 0.
     */
    private static void failOrder(int productType, int contentId, int amount, BookItem book, DbSession session) {
        failOrderWithCode(productType, contentId, amount, book, session, 0);
    }

    /**
     * Passes amount, type, book id and content id to markOrderFailed, then broadcasts the given
     * failure code. contentType here receives the callers' productType.
     */
    private static void failOrderWithCode(int contentType, int contentId, int amount, BookItem book, DbSession session, int errorCode) {
        PurchaseDao.getInstance().markOrderFailed(session, amount, contentType, book.id, contentId);
        sendOrderInfoFail(errorCode);
    }
}
