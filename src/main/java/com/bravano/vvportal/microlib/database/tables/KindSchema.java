/*
 * Creates micro_lib_kind and a two-column index on update_time and kind_order.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class KindSchema {

    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE micro_lib_kind(" +
                "kind_id INTEGER DEFAULT 0," +
                "kind_code TEXT DEFAULT ''," +
                "kind_name TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0," +
                "kind_order INTEGER DEFAULT 0" +
                ")";

        // As with the category index, this serves filters or sorts that start with update_time,
        // not kind_order on its own.
        String INDEX_KIND = "CREATE INDEX tbl_micro_lib_kind_or_ut ON micro_lib_kind(" +
                "update_time," +
                "kind_order" +
                ")";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_KIND);
    }
}
