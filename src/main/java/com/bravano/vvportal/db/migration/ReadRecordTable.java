/*
 * Creates read_record, whose rows pair a member and a book with the last page read and the read
 * time.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * read_record 表（本地阅读记录）schema 集中于此
 *   - createReadRecordTable：创建 read_record 表 + 索引
 * ======================================================================================
 */
public class ReadRecordTable {
    /**
     * 创建 read_record 表 + 索引
     */
    public static void createReadRecordTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE read_record(" +
                        "member_id INTEGER DEFAULT 0," +
                        "book_id INTEGER DEFAULT 0," +
                        "last_page_no INTEGER DEFAULT 0," +
                        "last_read_time INTEGER DEFAULT 0)");
        // The index order book_id, member_id, last_read_time lets a lookup by book and member also
        // read its rows already sorted by time.
        db.execSQL("CREATE INDEX tbl_read_rec_id_mem_id_time ON read_record(book_id,member_id,last_read_time)");
    }
}
