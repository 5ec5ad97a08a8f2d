/*
 * Creates micro_lib_page_info, which holds page names, order, display and type settings per
 * company and library, and indexes it by company_id only.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class PageInfoSchema {
    public static void createTable(SQLiteDatabase db) {
        String SQL_CREATE_TABLE = "CREATE TABLE micro_lib_page_info(" +
                "page_id INTEGER DEFAULT 0," +
                "page_name TEXT DEFAULT ''," +
                "page_name_en TEXT DEFAULT ''," +
                "page_order INTEGER DEFAULT 0," +
                "page_display INTEGER DEFAULT 0," +
                "page_type INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0," +
                "library_id INTEGER DEFAULT 0" +
                ")";

        // Only company_id is indexed, so lookups by page_id or library_id scan the table, and
        // results ordered by page_order are sorted after the rows are found.
        String SQL_CREATE_INDEX = "CREATE INDEX tbl_micro_lib_page_info_ids ON micro_lib_page_info(" +
                "company_id" +
                ")";

        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }
}
