/*
 * Creates page_column, which stores a column count and an is-over flag per channel and book. Its
 * index on (channel_id, book_id) lets lookups by channel, or by channel and book, use it.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * page_column 表 schema 集中于此。
 * ======================================================================================
 */
public class PageColumnTable {
    public static void createPageColumnTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE page_column(channel_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,column_count INTEGER DEFAULT 0,column_is_over INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl__id ON page_column(channel_id,book_id)");
    }
}
