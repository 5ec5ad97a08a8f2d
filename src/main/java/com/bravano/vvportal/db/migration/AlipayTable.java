/*
 * Defines the alipay table in an SQLite database, either created whole with its index or, for an
 * older table, widened by two integer columns. The full create already contains
 * pay_order_period_goods_id and pay_method, so the two paths are alternatives for one table.
 * Running addPayOrderColumns after createAlipayTable makes SQLite reject the duplicate column.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * alipay 表 schema 集中于此
 *   - createAlipayTable：创建 alipay 表 + 索引
 *   - addPayOrderColumns：给 alipay 补 pay_order_period_goods_id、pay_method 字段
 * ======================================================================================
 */
public class AlipayTable {
    /**
     * 创建完整的 alipay 表 + 索引
     */
    public static void createAlipayTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE alipay(" +
                        "id INTEGER DEFAULT 0," +
                        "type INTEGER DEFAULT 0," +
                        "company_id INTEGER DEFAULT 0," +
                        "company_identifier TEXT DEFAULT ''," +
                        "identifier TEXT DEFAULT ''," +
                        "member_id INTEGER DEFAULT 0," +
                        "pay_status INTEGER DEFAULT 0," +
                        "price REAL DEFAULT 0," +
                        "order_no TEXT DEFAULT ''," +
                        "time INTEGER DEFAULT 0," +
                        "pay_order_period_goods_id INTEGER DEFAULT 0," +
                        "pay_method INTEGER DEFAULT 0," +
                        "name TEXT DEFAULT '')");
        // The index must come after the CREATE TABLE. SQLite uses it only for queries that
        // constrain its leftmost columns, starting with pay_status and then order_no.
        db.execSQL("CREATE INDEX tbl_alipay_status_order_type_mem_id ON alipay(pay_status,order_no,type,member_id)");
    }

    /**
     * 给 alipay 表补 pay_order_period_goods_id、pay_method 两个字段
     */
    public static void addPayOrderColumns(SQLiteDatabase db) {
        // Each ALTER adds one column, and existing rows read the default 0 for it.
        db.execSQL("ALTER TABLE alipay ADD pay_order_period_goods_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE alipay ADD pay_method INTEGER DEFAULT 0");
    }
}
