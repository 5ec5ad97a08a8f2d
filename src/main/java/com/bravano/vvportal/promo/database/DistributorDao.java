/*
 * Stores and reads back one distributor and promotion pair in the promo_distributor table of the
 * encrypted promo database. Each method opens a counted PromoDatabase session with the per-install
 * key and closes it in a finally block, so every getSession is matched by one closeSession even
 * when a call throws.
 */
package com.bravano.vvportal.promo.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravano.vvportal.promo.model.DistributorInfo;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The one stored promotion, in the encrypted database.
 */
public class DistributorDao {

    /**
     * Volatile so that a thread that sees it non-null in the double-checked getInstance also sees
     * a fully constructed object.
     */
    private static volatile DistributorDao instance;

    private DistributorDao() {
    }

    public static DistributorDao getInstance() {

        if (instance == null) {
            synchronized (DistributorDao.class) {
                if (instance == null) {
                    instance = new DistributorDao();
                }
            }
        }
        return instance;
    }

    public void save(DistributorInfo promotion) {
        SQLiteDatabase db = PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName());
        try {
            ContentValues values = new ContentValues();
            values.put("distributor_id", promotion.distributorId);
            values.put("promotion_id", promotion.promotionId);
            // Deleting every row before the insert keeps the table to at most one row.
            db.delete("promo_distributor", null, null);
            db.insert("promo_distributor", null, values);
        } finally {
            PromoDatabase.getInstance().closeSession();
        }
    }

    public DistributorInfo load() {
        SQLiteDatabase db = PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName());
        // The try-with-resources closes the cursor before the finally block gives the session
        // back.
        try (Cursor c = db.rawQuery("SELECT distributor_id, promotion_id FROM promo_distributor", null)) {
            // An empty table, as before any save, gives null rather than an object with empty
            // fields.
            if (!c.moveToFirst()) {
                return null;
            }
            DistributorInfo promotion = new DistributorInfo();
            promotion.distributorId = c.getString(0);
            promotion.promotionId = c.getString(1);
            return promotion;
        } finally {
            PromoDatabase.getInstance().closeSession();
        }
    }
}
