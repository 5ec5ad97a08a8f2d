/*
 * Creates micro_lib_item, in which each row stores an item's fields together with one group_id,
 * rel_type and rel_order, and indexes it by item, library, group and company.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class ItemSchema {
    public static void createTable(SQLiteDatabase db) {
        // Each row holds a single group_id and there is no key, so linking one item_id to two
        // groups takes two rows.
        String CREATE_TABLE = "CREATE TABLE micro_lib_item(" +
                "item_id INTEGER DEFAULT 0," +
                "item_identify TEXT DEFAULT ''," +
                "item_number INTEGER DEFAULT 0," +
                "item_name TEXT DEFAULT ''," +
                "item_desc TEXT DEFAULT ''," +
                "library_id INTEGER DEFAULT 0," +
                "sub_id INTEGER DEFAULT 0," +
                "item_online INTEGER DEFAULT 0," +
                "item_deleted INTEGER DEFAULT 0," +
                "create_time INTEGER DEFAULT 0," +
                "update_time INTEGER DEFAULT 0," +
                "company_id INTEGER DEFAULT 0," +
                "group_id INTEGER DEFAULT 0," +
                "rel_type INTEGER DEFAULT 0," +
                "rel_order INTEGER DEFAULT 0" +
                ")";

        // group_id is third in the index, so a lookup on item_id and group_id without library_id
        // can use only the item_id part.
        String INDEX_ITEM = "CREATE INDEX tbl_micro_lib_item_id_groupid ON micro_lib_item(" +
                "item_id," +
                "library_id," +
                "group_id," +
                "company_id" +
                ")";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_ITEM);
    }
}
