/*
 * Creates the period_goods table, with integer times and flags and REAL prices, plus its
 * four-column index.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * period_goods 表 schema 集中于此
 *   - createPeriodGoodsTable：创建 period_goods 表 + 索引
 * ======================================================================================
 */
public class PeriodGoodsTable {
    /**
     * 创建 period_goods 表 + 索引
     */
    public static void createPeriodGoodsTable(SQLiteDatabase db) {
        // Prices are REAL, so they hold floating-point values rather than exact decimals.
        db.execSQL(
                "CREATE TABLE period_goods(" +
                        "period_goods_id INTEGER DEFAULT 0," +
                        "period_goods_item_id INTEGER DEFAULT 0," +
                        "period_goods_item_type INTEGER DEFAULT 0," +
                        "period_goods_status INTEGER DEFAULT 0," +
                        "period_goods_days INTEGER DEFAULT 0," +
                        "period_goods_start INTEGER DEFAULT 0," +
                        "period_goods_end INTEGER DEFAULT 0," +
                        "period_goods_is_active INTEGER DEFAULT 0," +
                        "period_goods_enable INTEGER DEFAULT 0," +
                        "period_goods_discount_start INTEGER DEFAULT 0," +
                        "period_goods_discount_end INTEGER DEFAULT 0," +
                        "period_goods_discount_price REAL DEFAULT 0," +
                        "period_goods_cur_price REAL DEFAULT 0," +
                        "period_goods_ori_price REAL DEFAULT 0)");
        // The index leads with period_goods_id and then period_goods_is_active, so it serves
        // lookups by goods id with or without the active flag. A query by item id and type alone
        // skips the leading column and cannot use the index as a prefix.
        db.execSQL("CREATE INDEX tbl_period_goods_gi_ii_it ON period_goods(period_goods_id,period_goods_is_active,period_goods_item_id,period_goods_item_type)");
    }
}
