/*
 * Creates micro_lib_keyword, which holds search words per member with a search count, hot_index
 * and upd_time, scoped by library and company, and indexes the id columns.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class KeywordSchema {
    public static void createTable(SQLiteDatabase db) {
        // The time column is named upd_time here, not update_time as in the other tables.
        String CREATE_TABLE = "CREATE TABLE micro_lib_keyword(" +
                "keyword_id INTEGER DEFAULT 0," +
                "member_id INTEGER DEFAULT 0," +
                "word TEXT DEFAULT ''," +
                "search_count INTEGER DEFAULT 0," +
                "upd_time INTEGER DEFAULT 0," +
                "hot_index INTEGER DEFAULT 0," +
                "library_id INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0" +
                ")";

        // keyword_id leads, so fetching a member's keywords without keyword_id cannot seek through
        // this index; word is not indexed, so finding a row by its text scans the table.
        String INDEX_KEYWORD = "CREATE INDEX tbl_micro_lib_keyword_keyword_id ON micro_lib_keyword(" +
                "keyword_id," +
                "member_id," +
                "library_id," +
                "company_id" +
                ")";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_KEYWORD);
    }
}
