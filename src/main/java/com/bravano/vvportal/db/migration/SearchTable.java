/*
 * Creates the search table with a single text column, search_keyword, and no index or constraint,
 * so duplicate keywords are allowed.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * search 表（搜索关键字）schema 集中于此
 * ======================================================================================
 */
public class SearchTable {
    public static void createSearchTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search(search_keyword TEXT DEFAULT '')");
    }
}
