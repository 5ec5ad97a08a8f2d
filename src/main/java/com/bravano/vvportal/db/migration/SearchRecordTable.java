/*
 * Creates search_record, which stores each member's search words with their times, plus an index
 * over member and time.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * search_record 表（用户搜索记录）schema 集中于此
 *   - createSearchRecordTable：创建 search_record 表 + 索引
 * ======================================================================================
 */
public class SearchRecordTable {
    /**
     * 创建 search_record 表 + 索引
     */
    public static void createSearchRecordTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE search_record(" +
                        "member_id INTEGER DEFAULT 0," +
                        "search_word TEXT DEFAULT ''," +
                        "search_time INTEGER DEFAULT 0)");
        // An index on (member_id, search_time) lets a query filtered by member and ordered by time
        // read rows in index order instead of sorting them.
        db.execSQL("CREATE INDEX tbl_search_record_mem_id_search_time ON search_record(member_id,search_time)");
    }
}
