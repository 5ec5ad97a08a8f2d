/*
 * Stores and reads back one coupon in the promo_coupon table of the encrypted promo database. Each
 * method takes a counted PromoDatabase session with the per-install key and returns it in a
 * finally block, so the count stays balanced when a call throws. A getSession that throws needs no
 * close, because it sits outside the try.
 */
package com.bravano.vvportal.promo.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.promo.model.CouponInfo;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The one stored coupon, in the encrypted database.
 */
public class PromoDao {

    /**
     * Volatile so that the unlocked first check in getInstance never sees a half-built object.
     */
    private static volatile PromoDao instance;

    private PromoDao() {
    }

    public static PromoDao getInstance() {

        if (instance == null) {
            synchronized (PromoDao.class) {
                if (instance == null) {
                    instance = new PromoDao();
                }
            }
        }
        return instance;
    }

    public void save(CouponInfo coupon) {
        SQLiteDatabase db = PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName());
        try {
            ContentValues values = new ContentValues();
            // A null field is written as SQL NULL, not as the column's '' default, so load can
            // return it as null.
            values.put("coupon_id", coupon.couponId);
            values.put("coupon_user_id", coupon.couponUserId);
            values.put("discount_id", coupon.discountId);
            values.put("start_time", coupon.startTime);
            values.put("end_time", coupon.endTime);
            // Clearing the table first leaves only the coupon just saved.
            db.delete("promo_coupon", null, null);
            db.insert("promo_coupon", null, values);
        } finally {
            PromoDatabase.getInstance().closeSession();
        }
    }

    public CouponInfo load() {
        SQLiteDatabase db = PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName());
        try (Cursor c = db.rawQuery("SELECT coupon_id, coupon_user_id, discount_id, start_time, end_time FROM promo_coupon", null)) {
            // With no saved row the result is null.
            if (!c.moveToFirst()) {
                return null;
            }
            CouponInfo coupon = new CouponInfo();
            coupon.couponId = c.getString(0);
            coupon.couponUserId = c.getString(1);
            coupon.discountId = c.getString(2);
            coupon.startTime = c.getString(3);
            coupon.endTime = c.getString(4);
            return coupon;
        } finally {
            PromoDatabase.getInstance().closeSession();
        }
    }
}
