/*
 * Creates rel_web_url_book, which links a web_url_id to a book_id with an order and a service type
 * and id, plus an index.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * rel_web_url_book 表 schema 集中于此
 *   - createRelWebUrlBookTable：创建 rel_web_url_book 表 + 索引
 * ======================================================================================
 */
public class RelWebUrlBookTable {
    /**
     * 创建 rel_web_url_book 表 + 索引
     */
    public static void createRelWebUrlBookTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_book(web_url_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,web_order INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0)");
        // web_order is not in the index. The indexed columns are web_url_id, book_id, service_id
        // and service_type, in that order.
        db.execSQL("CREATE INDEX tbl_rel_web_url_book_id_ty_or_st_si ON rel_web_url_book(web_url_id,book_id,service_id,service_type)");
    }
}
