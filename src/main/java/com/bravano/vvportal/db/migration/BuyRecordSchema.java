/*
 * Holds the buy_record schema steps: one full CREATE with its index, and three ALTER groups that
 * add columns to an older table. The full create already has every column the ALTER methods add
 * (buy_record_period_goods_id, start_time, valid_period, expiration_time, goods_type). On a table
 * from createBuyRecordTable none of them may run. On an older table each may run once, because
 * SQLite rejects a column name that already exists.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * buy_record 表的 schema 语句集中于此。
 * ======================================================================================
 */
public class BuyRecordSchema {
    /**
     * buy_record 表新增 buy_record_period_goods_id、start_time 字段
     */
    public static void addPeriodGoodsIdAndStartTime(SQLiteDatabase db) {
        // Existing rows read 0 in both new columns, the same default the full create uses.
        db.execSQL("ALTER TABLE buy_record ADD buy_record_period_goods_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE buy_record ADD start_time INTEGER DEFAULT 0");
    }

    /**
     * buy_record 表新增 valid_period、expiration_time 字段
     */
    public static void addValidPeriodAndExpirationTime(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE buy_record ADD valid_period INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE buy_record ADD expiration_time INTEGER DEFAULT 0");
    }

    /**
     * buy_record 表新增 goods_type 字段
     */
    public static void addGoodsType(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE buy_record ADD goods_type INTEGER DEFAULT 0");
    }

    /**
     * 创建完整的 buy_record 表及索引
     */
    public static void createBuyRecordTable(SQLiteDatabase db) {
        // There is no IF NOT EXISTS, so this throws if buy_record is already present.
        db.execSQL(
                "CREATE TABLE buy_record(" +
                        "id INTEGER DEFAULT 0," +
                        "type INTEGER DEFAULT 0," +
                        "company_id INTEGER DEFAULT 0," +
                        "company_identifier TEXT DEFAULT ''," +
                        "identifier TEXT DEFAULT ''," +
                        "member_id INTEGER DEFAULT 0," +
                        "price REAL DEFAULT 0," +
                        "name TEXT DEFAULT ''," +
                        "author TEXT DEFAULT ''," +
                        "cover TEXT DEFAULT ''," +
                        "category_name TEXT DEFAULT ''," +
                        "buy_company_id INTEGER DEFAULT 0," +
                        "goods_type INTEGER DEFAULT 0," +
                        "valid_period INTEGER DEFAULT 0," +
                        "buy_record_period_goods_id INTEGER DEFAULT 0," +
                        "time INTEGER DEFAULT 0," +
                        "expiration_time INTEGER DEFAULT 0," +
                        "start_time INTEGER DEFAULT 0)");
        // The index leads with id, then type, member_id and buy_company_id, so lookups that skip
        // id cannot use it as a prefix.
        db.execSQL("CREATE INDEX tbl_buy_record_i_t_mi_bci ON buy_record(id,type,member_id,buy_company_id)");
    }
}
