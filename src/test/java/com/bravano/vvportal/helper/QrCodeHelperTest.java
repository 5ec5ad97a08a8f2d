package com.bravano.vvportal.helper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.bravano.vvportal.StubServer;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.activity.QrScanNotifier;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.entity.CourseDetail;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.entity.QrEntity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.bravano.vvportal.StubServer.broadcast;
import static com.bravano.vvportal.StubServer.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class QrCodeHelperTest {

    @Rule
    public StubServer stub = new StubServer();

    /**
     * The bitmap's ARGB pixels are copied row by row into a luminance source, then binarized and
     * decoded with ZXing's QR reader.
     */
    private static String decode(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void encodedImageDecodesToItsText() throws Exception {
        Bitmap plain = QrCodeHelper.encodeQrCode("vvp://qr?itemid=30", null);
        // The image is 250 dp square, converted to pixels with the display density.
        int size = Math.round(250 * VVPApplication.instance.getResources().getDisplayMetrics().density);
        assertEquals(size + "x" + size, plain.getWidth() + "x" + plain.getHeight());
        assertEquals("vvp://qr?itemid=30", decode(plain));
        // Passing a 20 by 20 red logo still gives a code that decodes to its text.
        Bitmap logo = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        assertEquals("vvp://qr?itemid=31", decode(QrCodeHelper.encodeQrCode("vvp://qr?itemid=31", logo)));
    }

    @Test
    public void scannedLinkFillsTheEntityAndKeepsItsPromotion() {
        // Parameters are chained with '?' rather than '&'. The second argument becomes webId and
        // the third becomes elsePaying.
        QrEntity qr = QrCodeHelper.parseQrCode("vvp://qr?itemid=30?itemtype=13?itemidentifier=c30?compyid=2?compyidentifier=acme"
                + "?opentype=3?code=ABC?lessonid=x?status=1?messagecode=7?qr_code=Q1?c_id=C1?c_u_id=U1?d_id=D1?start_time=10"
                + "?end_time=20?distributor_id=DI?promotion_id=P1", 9, true);
        // itemtype 13 lands in detailType while itemType reads 1. The non-numeric lessonid "x"
        // gives 0.
        assertEquals("30 1 13 c30 2 acme 3 ABC 0 1 7 Q1 9 true", qr.itemId + " " + qr.itemType + " " + qr.detailType + " "
                + qr.itemIdentifier + " " + qr.companyId + " " + qr.companyIdentifier + " " + qr.openType + " " + qr.code + " "
                + qr.lessonId + " " + qr.status + " " + qr.messageCode + " " + qr.qrCode + " " + qr.webId + " " + qr.elsePaying);
        // The coupon and discount fields go to one cache and the distributor and promotion ids to
        // another. The app's couponInfo and distributorInfo are filled as well.
        assertEquals("C1 U1 D1 10 20", QrCodeHelper.getPromoCache().couponId + " " + QrCodeHelper.getPromoCache().couponUserId + " "
                + QrCodeHelper.getPromoCache().discountId + " " + QrCodeHelper.getPromoCache().startTime + " " + QrCodeHelper.getPromoCache().endTime);
        assertEquals("DI P1", QrCodeHelper.getPromoDb().distributorId + " " + QrCodeHelper.getPromoDb().promotionId);
        assertEquals("C1 P1", VVPApplication.instance.couponInfo.couponId + " " + VVPApplication.instance.distributorInfo.promotionId);
        // Text without a link gives null. containsQrCode is true only when qr_code appears.
        assertNull(QrCodeHelper.parseQrCode("no link here", 9, false));
        assertTrue(QrCodeHelper.containsQrCode("vvp://x?qr_code=1"));
        assertFalse(QrCodeHelper.containsQrCode("vvp://x?itemid=1"));
    }

    @Test
    public void scansRedeemFetchAndFail() throws Exception {
        stub.server.addCourse(30, 2, "Atlas", "c30", 2, "acme");
        stub.server.addLesson(30, 301, 1, "Intro", "a.mp3");
        stub.server.addRedeemCode("ABC", 1, 30);
        VVPApplication.instance.user = new Member(5);
        // Logged in as member 5 with a code and company id, the scan succeeds with the course and
        // its one lesson. A scanned broadcast carries web id 9, and a buy_record row is stored for
        // member 5.
        QrCodeHelper.handleQrEntity(QrCodeHelper.parseQrCode("vvp://qr?itemid=30?itemtype=1?code=ABC?compyid=2", 9, false));
        CourseDetail course = (CourseDetail) broadcast("qr_worker_success").getSerializableExtra("QR_DATA");
        assertEquals("Atlas c30 acme 1", course.name + " " + course.identifier + " " + course.companyIdentifier + " " + course.lessons.size());
        assertEquals(9, broadcast(QrScanNotifier.ACTION_QR_SCANNED).getIntExtra("web_id", 0));
        assertEquals("30,1,5,Atlas,2;", rows(DbManager.getInstance().openDatabase(), "SELECT id, type, member_id, name, goods_type FROM buy_record"));
        DbManager.getInstance().closeDatabase();

        // The same code again, this time without a company id, fails with 4004.
        QrCodeHelper.handleQrEntity(QrCodeHelper.parseQrCode("vvp://qr?itemid=30?itemtype=1?code=ABC", 9, false));
        Intent fail = broadcast("qr_worker_fail");
        assertEquals(4004, fail.getIntExtra("QR_DATA", 0));
        // Without a code the course is returned on success.
        QrCodeHelper.handleQrEntity(QrCodeHelper.parseQrCode("vvp://qr?itemid=30?itemtype=1", 9, false));
        assertEquals("Atlas", ((CourseDetail) broadcast("qr_worker_success").getSerializableExtra("QR_DATA")).name);

        // Logged out, for item 99 that the server lacks: open type 4 gives a success broadcast
        // with no course, and open type 1 gives a failure carrying Integer.MIN_VALUE.
        VVPApplication.instance.user = null;
        QrCodeHelper.handleQrEntity(QrCodeHelper.parseQrCode("vvp://qr?itemid=99?itemtype=1?opentype=4", 9, false));
        assertNull(broadcast("qr_worker_success").getSerializableExtra("QR_DATA"));
        QrCodeHelper.handleQrEntity(QrCodeHelper.parseQrCode("vvp://qr?itemid=99?itemtype=1?opentype=1", 9, false));
        assertEquals(Integer.MIN_VALUE, broadcast("qr_worker_fail").getIntExtra("QR_DATA", 0));
    }
}
