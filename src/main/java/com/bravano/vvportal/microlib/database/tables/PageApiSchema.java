/*
 * Creates micro_lib_page_api, which maps app, api and page ids to a time value, and indexes the
 * three ids.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class PageApiSchema {
    public static void createTable(SQLiteDatabase db) {
        String SQL_CREATE_TABLE = "CREATE TABLE micro_lib_page_api(" +
                "app_id INTEGER DEFAULT 0," +
                "api_id INTEGER DEFAULT 0," +
                "page_id INTEGER DEFAULT 0," +
                "time INTEGER DEFAULT 0" +
                ")";

        // app_id leads, so a query by page_id alone cannot use this index; time is not indexed.
        String SQL_CREATE_INDEX = "CREATE INDEX tbl_micro_lib_page_api_ids ON micro_lib_page_api(" +
                "app_id," +
                "api_id," +
                "page_id" +
                ")";

        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }
}
