/*
 * Creates the micro_lib_category table on a SQLCipher database and then a two-column index over
 * it.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class CategorySchema {

    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE micro_lib_category(" +
                "cate_id INTEGER DEFAULT 0," +
                "parent_id INTEGER DEFAULT 0," +
                "kind_id INTEGER DEFAULT 0," +
                "code TEXT DEFAULT ''," +
                "name TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0," +
                "has_child INTEGER DEFAULT 0," +
                "cate_order INTEGER DEFAULT 0" +
                ")";

        // Because update_time leads, SQLite can use this index to filter or sort by update_time,
        // or by update_time then cate_order, but not by cate_order alone.
        String INDEX_CATE = "CREATE INDEX tbl_micro_lib_category_or_ut ON micro_lib_category(" +
                "update_time," +
                "cate_order" +
                ")";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_CATE);
    }
}
