package com.bravano.vvportal.promo.database;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * The coupon and the promotion that the last QR links brought, one row each at most.
 */
public class PromoSchema {

    /**
     * Neither table has a key. The DAOs keep one row per table by deleting all rows before each
     * insert. The '' defaults apply only to columns an insert leaves out.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE promo_coupon(coupon_id TEXT DEFAULT '',coupon_user_id TEXT DEFAULT '',discount_id TEXT DEFAULT '',start_time TEXT DEFAULT '',end_time TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE promo_distributor(distributor_id TEXT DEFAULT '',promotion_id TEXT DEFAULT '')");
    }
}
