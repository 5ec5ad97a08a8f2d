/*
 * Creates micro_lib_fav, which records an item, library, company and member per row with an
 * add_time, and indexes the four ids.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class FavSchema {
    public static void createTable(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE micro_lib_fav(" +
                "item_id INTEGER DEFAULT 0," +
                "library_id INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0," +
                "member_id INTEGER DEFAULT 0," +
                "add_time INTEGER DEFAULT 0" +
                ")";

        // member_id comes before company_id here, unlike in the table, so a lookup on item_id,
        // library_id and member_id uses three index columns without company_id. The index is not
        // UNIQUE, so adding the same favourite twice stores two rows.
        String INDEX_FAV = "CREATE INDEX tbl_micro_lib_fav_id_lib_com_mem_id ON micro_lib_fav(" +
                "item_id," +
                "library_id," +
                "member_id," +
                "company_id" +
                ")";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_FAV);
    }
}
