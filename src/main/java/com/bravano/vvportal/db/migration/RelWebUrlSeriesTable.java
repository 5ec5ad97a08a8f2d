/*
 * Creates rel_web_url_series, which links a web_url_id to a series_id with an order and a service
 * type and id, plus an index over every column except web_order.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * rel_web_url_series 表 schema 集中于此
 *   - createRelWebUrlSeriesTable：创建 rel_web_url_series 表 + 索引
 * ======================================================================================
 */
public class RelWebUrlSeriesTable {
    /**
     * 创建 rel_web_url_series 表 + 索引
     */
    public static void createRelWebUrlSeriesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE rel_web_url_series(web_url_id INTEGER DEFAULT 0,series_id INTEGER DEFAULT 0,web_order INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0)");
        // The leftmost indexed column is web_url_id, so lookups by series_id alone cannot use this
        // index as a prefix.
        db.execSQL("CREATE INDEX tbl_rel_web_url_series_id_ty_or_st_si ON rel_web_url_series(web_url_id,series_id,service_id,service_type)");
    }
}
