/*
 * Robolectric tests of PayManager: ordering, paying through Alipay, WeChat or balance, recharging,
 * and checking and syncing purchases. Before each test the fixture opens a session and registers
 * on the default EventBus. It then logs in member 5 and seeds goods 300 for content 30 on the
 * server, and teardown reverses the registration and closes the session. Results arrive as
 * PAY_BC_* broadcasts read with StubServer.broadcast, as collected events, and as rows in the
 * alipay order table and in buy_record. The server numbers the first order VO1.
 */
package com.bravano.vvportal.pay;

import android.app.Activity;
import android.app.FragmentManager;

import com.alipay.sdk.app.PayTask;
import com.bravano.vvportal.StubServer;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.dao.purchase.PurchaseDao;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.BaseItem;
import com.bravano.vvportal.entity.BookItem;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.entity.PayOrder;
import com.bravano.vvportal.helper.QrCodeHelper;
import com.bravano.vvportal.network.PayCallback;
import com.bravano.vvportal.network.PayRequester;
import com.bravano.vvportal.recharge.RechargeRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static com.bravano.vvportal.StubServer.await;
import static com.bravano.vvportal.StubServer.broadcast;
import static com.bravano.vvportal.StubServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PayManagerTest {

    @Rule
    public StubServer stub = new StubServer();

    private final VVPApplication app = VVPApplication.instance;
    /**
     * Records a PayRefreshEvent as itself, a PayOrderEvent as its order and a PayDoneEvent as
     * "done", in arrival order. await polls this list.
     */
    private final List<Object> events = new ArrayList<>();
    private DbSession session;

    @Subscribe
    public void onEvent(PayRefreshEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onEvent(PayOrderEvent event) {
        events.add(event.order);
    }

    @Subscribe
    public void onEvent(PayDoneEvent event) {
        events.add("done");
    }

    @Before
    public void setUp() throws Exception {
        session = DbManager.getInstance().openDatabase();
        EventBus.getDefault().register(this);
        app.user = new Member(5);
        // Goods 300 is priced at 9.9; its last value, 30, matches the 30-day span checked in
        // alipayAnswers.
        stub.server.addGoods(300, 1, 30, "Atlas course", 9.9, 30);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        DbManager.getInstance().closeDatabase();
    }

    /**
     * Goods with content type 1 and the given id, charge type and content id.
     */
    private static BookItem goods(int id, int chargeType, int contentId) {
        BookItem item = new BookItem();
        item.id = id;
        item.chargeType = chargeType;
        item.contentType = 1;
        item.contentId = contentId;
        return item;
    }

    private void startPay(FragmentManager fm, int payType, int contentId, int bookItemId) {
        // Only pay type, content id and goods id vary between calls.
        PayManager.startPay(fm, "token", payType, 1, "Atlas course", contentId, 0, "", 0, goods(bookItemId, 1, contentId), "", "", "", "", 0);
    }

    @Test
    public void startPayByPayMode() throws Exception {
        FragmentManager fm = Robolectric.buildActivity(Activity.class).setup().get().getFragmentManager();
        // Pay type 1 stores an unpaid order (status 0) as VO1 and shows a progress fragment.
        // dismissPayProgress removes it once pending transactions run.
        startPay(fm, 1, 30, 300);
        PayOrder order = (PayOrder) broadcast("PAY_BC_GET_ORDER_INFO_SUCCESS").getSerializableExtra("KEY_PAY_ENTITY");
        assertEquals("VO1,30,300,0;", rows(session, "SELECT order_no, id, pay_order_period_goods_id, pay_status FROM alipay"));
        fm.executePendingTransactions();
        assertNotNull(fm.findFragmentByTag("FRAG_PAY_PROGRESS"));
        PayManager.dismissPayProgress(fm);
        fm.executePendingTransactions();
        assertNull(fm.findFragmentByTag("FRAG_PAY_PROGRESS"));

        // Pay type 3 with no balance fails with 4001 and leaves one order row, now status 3. With
        // a balance of 20 the pay succeeds and takes 9.9, leaving 10.1.
        startPay(fm, 3, 30, 300);
        assertEquals(4001, broadcast("PAY_BC_GET_ORDER_INFO_FAIL").getIntExtra("KEY_WORKER_ERROR_CODE", -1));
        assertEquals("VO1,3;", rows(session, "SELECT order_no, pay_status FROM alipay"));
        stub.server.setBalance(5, 20);
        startPay(fm, 3, 30, 300);
        broadcast("PAY_BC_GET_ORDER_INFO_SUCCESS");
        assertEquals(10.1, stub.server.balance(5), 0.001);

        // Goods already bought succeed at once, flagged as duplicate. The purchase is in
        // buy_record and the item is on member 5's shelf.
        startPay(fm, 1, 30, 300);
        assertTrue(broadcast("PAY_BC_PAY_SUCCESS").getBooleanExtra("KEY_IS_DUPLICATE", false));
        assertEquals("30,1,300;", rows(session, "SELECT id, type, buy_record_period_goods_id FROM buy_record"));
        assertEquals("5,30,1;", rows(session, "SELECT member_id, id, type FROM book_shelf"));

        // Unknown content 31 and a logged-out user both fail with code 0.
        startPay(fm, 1, 31, 300);
        assertEquals(0, broadcast("PAY_BC_GET_ORDER_INFO_FAIL").getIntExtra("KEY_WORKER_ERROR_CODE", -1));
        app.user = null;
        startPay(fm, 1, 30, 300);
        assertEquals(0, broadcast("PAY_BC_GET_ORDER_INFO_FAIL").getIntExtra("KEY_WORKER_ERROR_CODE", -1));
        assertEquals(order.orderNo, "VO1");
    }

    @Test
    public void queryModeCompletesOnlyPaidOrders() throws Exception {
        String[] body = new String[1];
        // body[0] is used right after this call, so the callback has run by the time requestOrder
        // returns.
        PayRequester.requestOrder("token", 2, 1, 30, 300, 0, new PayCallback() {
            @Override
            public void onSuccess(String answer, Map<String, String> headers) {
                body[0] = answer;
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        BookItem book = goods(300, 1, 30);
        // Pay type 2 queries the order: while unpaid it fails with 0, and once marked paid it
        // succeeds as a non-duplicate and stores the purchase.
        PayManager.parseOrderResponse(body[0], 1, "Atlas course", 30, 0, "", 0, book, "", "", "", "", 0, null);
        assertEquals(0, broadcast("PAY_BC_GET_ORDER_INFO_FAIL").getIntExtra("KEY_WORKER_ERROR_CODE", -1));
        stub.server.markPaid("VO1");
        PayManager.parseOrderResponse(body[0], 1, "Atlas course", 30, 0, "", 0, book, "", "", "", "", 0, null);
        assertFalse(broadcast("PAY_BC_PAY_SUCCESS").getBooleanExtra("KEY_IS_DUPLICATE", true));
        assertEquals("30,300;", rows(session, "SELECT id, buy_record_period_goods_id FROM buy_record"));
    }

    @Test
    public void rechargeGivesAnOrderOrARefresh() throws Exception {
        // Recharge 7 priced 50 yields a one-click order saved in alipay. Unknown recharge 8 yields
        // a refresh event.
        stub.server.addRecharge(7, 50);
        PayManager.requestRecharge(1, new RechargeRequest(7));
        await(() -> !events.isEmpty());
        assertEquals(50, ((PayOrder) events.get(0)).price, 0.001);
        assertTrue(((PayOrder) events.get(0)).isOneClickPurchase());
        assertEquals("50;", rows(session, "SELECT price FROM alipay"));
        PayManager.requestRecharge(1, new RechargeRequest(8));
        await(() -> events.size() == 2);
        assertTrue(events.get(1) instanceof PayRefreshEvent);
    }

    /**
     * Starts a type-1 pay for goods 300 and returns the order from the success broadcast.
     */
    private PayOrder order(int payType) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        startPay(activity.getFragmentManager(), payType, 30, 300);
        return (PayOrder) broadcast("PAY_BC_GET_ORDER_INFO_SUCCESS").getSerializableExtra("KEY_PAY_ENTITY");
    }

    @Test
    public void alipayAnswers() throws Exception {
        PayOrder order = order(1);
        // With no result queued the pay fails. Status 8000 gives a confirm broadcast and order
        // status 4, while 9000 gives success, a done event, a 30-day purchase and a shelf entry.
        PayManager.startAlipay(null, order);
        broadcast("PAY_BC_PAY_FAIL");
        PayTask.setNextResult("resultStatus={8000};memo={};result={}");
        PayManager.startAlipay(null, order);
        broadcast("PAY_BC_PAY_CONFIRM");
        assertEquals("4;", rows(session, "SELECT pay_status FROM alipay"));
        PayTask.setNextResult("resultStatus={9000};memo={};result={}");
        PayManager.startAlipay(null, order);
        broadcast("PAY_BC_PAY_SUCCESS");
        assertTrue(events.contains("done"));
        assertEquals("30,300,1;", rows(session, "SELECT id, buy_record_period_goods_id, expiration_time - start_time = 30 * 86400 FROM buy_record"));
        assertEquals("5,30,1;", rows(session, "SELECT member_id, id, type FROM book_shelf"));
    }

    @Test
    public void weChatGetsARequestBuiltFromTheOrder() throws Exception {
        PayOrder order = order(1);
        PayReq[] sent = new PayReq[1];
        // The sender captures the built request: the prepay id is "wx" plus the order number and
        // the package is Sign=WXPay. Sign and time stamp are copied from the order.
        PayManager.startWeChatPay(order, req -> {
            sent[0] = (PayReq) req;
            return true;
        });
        assertEquals("wxVO1 Sign=WXPay " + order.sign + " " + order.timeStamp,
                sent[0].prepayId + " " + sent[0].packageValue + " " + sent[0].sign + " " + sent[0].timeStamp);
    }

    @Test
    public void purchaseChecksByChargeTypeAndTime() {
        // Times are in seconds. Charge type 0 or 1 with status 2 is valid. Charge type 2 is valid
        // only while now lies between start and expiry, and status 1 makes goods invalid.
        long now = System.currentTimeMillis() / 1000;
        BookItem free = goods(1, 0, 30);
        free.purchaseStatus = 2;
        BookItem paid = goods(2, 1, 30);
        paid.purchaseStatus = 2;
        paid.expirationTime = now + 100;
        BookItem subscription = goods(3, 2, 30);
        subscription.purchaseStatus = 2;
        subscription.startTime = now + 100;
        subscription.expirationTime = now + 200;
        assertTrue(PayManager.isPurchaseValid(free) && PayManager.isPurchaseValid(paid));
        assertFalse(PayManager.isPurchaseValid(subscription));
        subscription.startTime = now - 200;
        subscription.expirationTime = now - 100;
        assertFalse(PayManager.isPurchaseValid(subscription));
        subscription.expirationTime = now + 100;
        assertTrue(PayManager.isPurchaseValid(subscription));
        paid.purchaseStatus = 1;
        assertFalse(PayManager.isPurchaseValid(paid));

        PayOrder order = new PayOrder();
        order.memberId = 5;
        order.itemType = 1;
        order.itemId = 30;
        order.periodGoodsId = 4;
        // The stored goods 4 runs from 10 s ago to 10 s ahead. hasValidPurchase copies that expiry
        // into the item, replacing -1.
        PurchaseDao.getInstance().savePurchase(session, order, now - 10, now + 10);
        BookItem stored = goods(4, 2, 30);
        stored.purchaseStatus = 2;
        stored.expirationTime = -1;
        ArrayList<BookItem> list = new ArrayList<>(Arrays.asList(paid, stored));
        assertTrue(PayManager.hasValidPurchase(session, list));
        assertEquals(now + 10, stored.expirationTime);
        // canRead passes with valid goods, or when content 30 is among the id strings; "31" alone
        // fails.
        assertTrue(PayManager.canRead(session, 30, false, new ArrayList<>(), list));
        assertTrue(PayManager.canRead(session, 30, false, new ArrayList<>(Arrays.asList("30")), new ArrayList<>()));
        assertFalse(PayManager.canRead(session, 30, false, new ArrayList<>(Arrays.asList("31")), new ArrayList<>()));

        BaseItem item = new BaseItem();
        BookItem limited = goods(5, 1, 30);
        limited.restricted = true;
        item.bookItems = new ArrayList<>(Arrays.asList(paid, limited));
        // Goods id 2 is matched in item.bookItems, its status becomes 2 and the item is flagged as
        // purchased.
        PayManager.updatePurchaseState(item, goods(2, 1, 30));
        assertEquals(2, paid.purchaseStatus);
        assertTrue(item.hasValidPurchase);
        assertEquals(limited, PayManager.findBookItem(item, 5));
        // findLimitedBook returns the restricted entry and findBookItem gives null for an unknown
        // id. addDays adds whole days in seconds.
        assertEquals(limited, PayManager.findLimitedBook(item.bookItems));
        assertNull(PayManager.findBookItem(item, 6));
        assertEquals(now + 2 * 86400, PayManager.addDays(now, 2));
    }

    @Test
    public void purchasesSyncWhenServerAndDeviceDisagree() throws Exception {
        PayOrder order = order(1);
        stub.server.markPaid("VO1");
        BookItem bought = goods(300, 1, 30);
        bought.purchaseStatus = 2;
        // Only the call with the last argument true is followed by a wait. Afterwards the server's
        // paid order appears as a buy_record row for member 5.
        PayManager.checkServerPurchases(session, 5, new ArrayList<>(Arrays.asList(bought)), false);
        PayManager.checkServerPurchases(session, 5, new ArrayList<>(Arrays.asList(bought)), true);
        await(() -> !rows(session, "SELECT id FROM buy_record").isEmpty());
        assertEquals("30,300,5;", rows(session, "SELECT id, buy_record_period_goods_id, member_id FROM buy_record"));

        // With buy_record emptied and the order set to status 4, syncPurchasesIfNeeded writes the
        // purchase back.
        session.delete("buy_record", null, null);
        PurchaseDao.getInstance().updateOrderStatus(session, order, 4);
        PayManager.syncPurchasesIfNeeded();
        await(() -> !rows(session, "SELECT id FROM buy_record").isEmpty());
    }

    @Test
    public void purchaseSyncKeepsARedeemedCodesPurchase() throws Exception {
        stub.server.addCourse(40, 2, "Maps", "c40", 2, "acme");
        stub.server.addRedeemCode("ABC", 1, 40);
        // Course 40 is redeemed first. After buy_record is cleared, the sync ends with both rows:
        // 40 with goods id 0, and the paid 30/300.
        QrCodeHelper.handleQrEntity(QrCodeHelper.parseQrCode("vvp://qr?itemid=40?itemtype=1?code=ABC", 9, false));
        broadcast("qr_worker_success");
        order(1);
        stub.server.markPaid("VO1");
        session.delete("buy_record", null, null);
        BookItem bought = goods(300, 1, 30);
        bought.purchaseStatus = 2;
        PayManager.checkServerPurchases(session, 5, new ArrayList<>(Arrays.asList(bought)), true);
        await(() -> rows(session, "SELECT count(*) FROM buy_record").equals("2;"));
        assertEquals("30,300;40,0;", rows(session, "SELECT id, buy_record_period_goods_id FROM buy_record ORDER BY id"));
    }
}
