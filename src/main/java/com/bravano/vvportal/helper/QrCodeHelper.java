/*
 * Generates QR bitmaps, turns scanned QR URLs into QrEntity objects and then acts on them.
 * parseQrCode fills a QrEntity from the URL's parameters and stores any valid coupon or promotion
 * in the promo database and on the application object. handleQrEntity sends a product-code request
 * when a user is logged in and a code is set. Otherwise it goes through processQrAsync, which
 * fetches item info on the executor, looks the item up locally, may record a purchase, and reports
 * the outcome. Outcomes are broadcast as "qr_worker_success" or "qr_worker_fail" intents carrying
 * QR_ENTITY and QR_DATA extras.
 */
package com.bravano.vvportal.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.QrScanNotifier;
import com.bravano.vvportal.database.core.db.DatabaseWrapperManager;
import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.database.dao.purchase.PurchaseDao;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.db.dao.local.LocalDbAccess;
import com.bravano.vvportal.device.DeviceInfo;
import com.bravano.vvportal.entity.ContentItem;
import com.bravano.vvportal.entity.CourseDetail;
import com.bravano.vvportal.entity.QrEntity;
import com.bravano.vvportal.logs.AppLog;
import com.bravano.vvportal.promo.database.DistributorDao;
import com.bravano.vvportal.promo.database.PromoDao;
import com.bravano.vvportal.promo.database.PromoDatabase;
import com.bravano.vvportal.promo.model.CouponInfo;
import com.bravano.vvportal.promo.model.DistributorInfo;
import com.bravano.vvportal.network.PayRequester;
import com.bravano.vvportal.server.api.ProductCodeRequester;
import com.bravano.vvportal.server.api.SyncHelper;
import com.bravano.vvportal.util.BroadcastHelper;

import java.io.Serializable;

import net.sqlcipher.database.SQLiteException;

/**
 * 二维码帮助类,处理二维码生成/解码
 */
public final class QrCodeHelper {

    /**
     * Renders a square, black code 250 dp wide, converted to pixels with the device's display
     * metrics (500 px at density 2), and passes logo through to the encoder.
     */
    public static Bitmap encodeQrCode(String data, Bitmap logo) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250, DeviceInfo.getDisplayMetrics());
        return QRCodeEncoder.syncEncodeQRCode(data, size, Color.BLACK, logo);
    }

    public static QrEntity parseQrCode(String data, int webId, boolean elsePaying) {

        QrEntity qrEntity = null;

        String[] dropStart = data.split("//");

        if (dropStart.length == 2) {
            qrEntity = new QrEntity(webId, elsePaying);
            String[] params = dropStart[1].split("\\?");

            for (String item : params) {
                applyQrParam(qrEntity, item);
            }
        }

        // The session is opened before the saves. A corrupted database is passed to
        // recoverFromCorruption, and the saves still run.
        try {
            PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName());
        } catch (SQLiteException e) {
            e.printStackTrace();
            PromoDatabase.recoverFromCorruption(e);
        }

        // Both saves accept a null entity. The session is closed in finally, even when a save
        // throws.
        try {
            saveCoupon(qrEntity);
            savePromotion(qrEntity);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            PromoDatabase.getInstance().closeSession();
        }

        return qrEntity;
    }

    public static CouponInfo getPromoCache() {
        return PromoDao.getInstance().load();
    }

    public static DistributorInfo getPromoDb() {
        return DistributorDao.getInstance().load();
    }

    /**
     * 扫码响应，成功时广播的data是课程详情，失败时data为空
     */

    public static void handleQrScan(DbSession dbSession, DatabaseWrapper dbWrapper, QrEntity qrEntity) {
        // Uses the caller's open sessions without closing them. The course detail is loaded only
        // for item type 1, so other types broadcast success with null data. Any exception,
        // including one from the purchase insert, becomes a fail broadcast with a null entity and
        // Integer.MIN_VALUE.
        try {

            CourseDetail courseDetail = null;
            if (ItemTypes.isTypeOneExact(qrEntity.itemType)) {
                courseDetail = LocalDbAccess.getInstance().getCourseDetail(dbSession, dbWrapper, qrEntity.itemId);
            }

            // Only the no-login path records a purchase. An item that is not found still gets a
            // row with goods type -1 and empty strings. Type 2 items take name and cover from the
            // ContentItem and keep an empty identifier.
            if (qrEntity.ignoreUserLogin) {
                int goodsType = -1;
                String itemName = "";
                String itemIdentifier = "";
                String courseImageUrl = "";
                if (ItemTypes.isTypeTwo(qrEntity.itemType)) {
                    ContentItem contentItem = LocalDbAccess.getInstance().getContentItem(dbSession, dbWrapper, qrEntity.itemId, true, true, null, false, 0);
                    if (contentItem != null) {
                        itemName = contentItem.name;
                        courseImageUrl = contentItem.coverUrl;
                    }
                } else {
                    if (courseDetail != null) {
                        goodsType = courseDetail.type;
                        itemName = courseDetail.name;
                        itemIdentifier = courseDetail.identifier;
                        courseImageUrl = courseDetail.coverUrl;
                    }
                }

                PurchaseDao.getInstance().insert(dbSession, qrEntity, goodsType, itemIdentifier, itemName, courseImageUrl, "");

                QrScanNotifier.notifyScanned(qrEntity.webId);
            }

            sendQrSuccess(qrEntity, courseDetail);
        } catch (Exception e) {
            AppLog.log(e);
            sendQrFail(null, Integer.MIN_VALUE);
        }
    }

    /**
     * 处理QRCode
     */
    public static void handleQrEntity(final QrEntity qrEntity) {
        // The server request needs both a user and a non-empty code. Otherwise, for example when a
        // logged-out user scans a code, the scan is processed locally with ignoreUserLogin false.
        if (VVPApplication.instance.user != null && !TextUtils.isEmpty(qrEntity.code)) {
            ProductCodeRequester.request(qrEntity.code,
                    VVPApplication.instance.user.id,
                    qrEntity.itemId, qrEntity.itemType, qrEntity.companyId, qrEntity.companyIdentifier, qrEntity.itemIdentifier, qrEntity);
        } else {
            processQrAsync(qrEntity, false);
        }
    }

    /**
     * 处理QRCode
     */
    public static void processQrAsync(final QrEntity qrEntity, final boolean ignoreUserLogin) {

        // Set before the task is queued, so handleQrScan on the executor reads the new value.
        qrEntity.ignoreUserLogin = ignoreUserLogin;

        //打开类型为3或4时不需要登录
        final boolean needUserLogin = (qrEntity.openType != 3 && qrEntity.openType != 4);

        // Both databases are opened on the executor thread and closed in finally, so they are
        // released on failure too.
        VVPApplication.instance.executor.execute(() -> {
            final DbSession dbSession = DbManager.getInstance().openDatabase();
            final DatabaseWrapper dbWrapper = DatabaseWrapperManager.getInstance().openDatabase();
            try {
                final boolean result = SyncHelper.fetchItemInfo(dbSession, qrEntity.itemId, qrEntity.itemType, qrEntity.companyId, qrEntity.companyIdentifier, qrEntity.itemIdentifier, qrEntity, true);

                // A failed fetch stops the flow only when login is needed. For open types 3 and 4
                // the scan is handled even if the fetch returned false.
                if (needUserLogin && !result) {
                    handleNotLoggedIn();
                } else {
                    handleQrScan(dbSession, dbWrapper, qrEntity);
                }
            } catch (Exception e) {
                sendQrFail(null, Integer.MIN_VALUE);
            } finally {
                DbManager.getInstance().closeDatabase();
                DatabaseWrapperManager.getInstance().closeDatabase();
            }
        });
    }

    /**
     * Matches "qr_code" anywhere in the string, not only as a parameter key.
     */
    public static boolean containsQrCode(String data) {
        return data.contains("qr_code");
    }

    /**
     * Returns everything after the first "=", so "a=b=c" gives "b=c". With no "=", indexOf is -1
     * and the whole string comes back.
     */
    private static String valueAfterEquals(String s) {
        return s.substring(s.indexOf("=") + 1);
    }

    /**
     * Only a promotion that passes isValid is saved and set on the application object.
     */
    private static void savePromotion(QrEntity qrEntity) {
        if (qrEntity != null &&
                qrEntity.promotion != null && qrEntity.promotion.isValid()) {

            DistributorDao.getInstance().save(qrEntity.promotion);

            VVPApplication.instance.distributorInfo = qrEntity.promotion;
        }
    }

    /**
     * Keys are matched by prefix including "=", so "itemid=" does not catch "itemidentifier=",
     * "code=" does not catch "qr_code=" and "c_id=" does not catch "c_u_id=". Numeric fields
     * become -1 when the value is empty. A non-numeric value throws and is logged, and only this
     * parameter is skipped; the loop in parseQrCode goes on.
     */
    private static void applyQrParam(QrEntity qrEntity, String s) {
        try {
            String value = valueAfterEquals(s);

            boolean hasValue = !TextUtils.isEmpty(value);

            if (s.startsWith("itemid=")) {//书籍/课程ID
                qrEntity.itemId = hasValue ? Integer.parseInt(value) : -1;
            } else if (s.startsWith("itemtype=")) { //书籍/课程类型
                int type = hasValue ? Integer.parseInt(value) : -1;

                // Example: itemtype=11 gives item type 1 and detail type 11, itemtype=2 keeps 2
                // for both, and an empty value gives -1 for both.
                qrEntity.itemType = ItemTypes.toBaseType(type);
                qrEntity.detailType = ItemTypes.normalizeType(type);
            } else if (s.startsWith("itemidentifier=")) {//书籍/课程identifier
                qrEntity.itemIdentifier = value;
            } else if (s.startsWith("compyid=")) {//公司ID
                qrEntity.companyId = hasValue ? Integer.parseInt(value) : -1;
            } else if (s.startsWith("compyidentifier=")) {//公司identifier
                qrEntity.companyIdentifier = value;
            } else if (s.startsWith("opentype=")) {//打开类型
                qrEntity.openType = hasValue ? Integer.parseInt(value) : -1;
            } else if (s.startsWith("code=")) {
                qrEntity.code = value;
            } else if (s.startsWith("lessonid=")) {//章节id
                qrEntity.lessonId = hasValue ? Integer.parseInt(value) : -1;
            } else if (s.startsWith("status=")) {
                qrEntity.status = hasValue ? Integer.parseInt(value) : -1;
            } else if (s.startsWith("messagecode=")) {
                qrEntity.messageCode = hasValue ? Integer.parseInt(value) : -1;
            } else if (s.startsWith("qr_code=")) {
                qrEntity.qrCode = value;
                //优惠券
            } else if (s.startsWith("c_id=")) {
                qrEntity.coupon.couponId = value;
            } else if (s.startsWith("c_u_id=")) {
                qrEntity.coupon.couponUserId = value;
            } else if (s.startsWith("d_id=")) {
                qrEntity.coupon.discountId = value;
            } else if (s.startsWith("start_time=")) {
                qrEntity.coupon.startTime = value;
            } else if (s.startsWith("end_time=")) {
                qrEntity.coupon.endTime = value;
                //推广
            } else if (s.startsWith("distributor_id=")) {
                qrEntity.promotion.distributorId = value;
            } else if (s.startsWith("promotion_id=")) {
                qrEntity.promotion.promotionId = value;
            }
        } catch (Exception e) {
            AppLog.log(e);
        }

    }

    /**
     * QR_DATA is an int here but a Serializable in sendQrSuccess, so receivers must read it by the
     * broadcast action's type.
     */
    public static void sendQrFail(QrEntity qrEntity, int message) {
        Intent broadcast = new Intent("qr_worker_fail");
        broadcast.putExtra("QR_ENTITY", qrEntity);
        broadcast.putExtra("QR_DATA", message);
        BroadcastHelper.sendBroadcast(broadcast);
    }

    private static void sendQrSuccess(QrEntity qrEntity, Serializable serializable) {
        Intent broadcast = new Intent("qr_worker_success");
        broadcast.putExtra("QR_ENTITY", qrEntity);
        broadcast.putExtra("QR_DATA", serializable);
        BroadcastHelper.sendBroadcast(broadcast);
    }

    /**
     * Nothing is broadcast from here when checkLogin returns true.
     */
    private static void handleNotLoggedIn() {
        //没有登录
        if (!PayRequester.checkLogin()) {
            sendQrFail(null, Integer.MIN_VALUE);
        }
    }

    /**
     * Applies the same rule as savePromotion to coupons. A valid coupon is saved through PromoDao,
     * which getPromoCache later loads from, and is set on the application object.
     */
    private static void saveCoupon(QrEntity qrEntity) {
        if (qrEntity != null &&
                qrEntity.coupon != null && qrEntity.coupon.isValid()) {

            PromoDao.getInstance().save(qrEntity.coupon);

            VVPApplication.instance.couponInfo = qrEntity.coupon;
        }
    }
}
