/*
 * Creates rel_group_item, which links group ids to item ids with an order value, and indexes it by
 * group and then item.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupItemRelSchema {

    public static void createTable(SQLiteDatabase db) {
        // SQLite matches column names regardless of case, so ITEM_id can be queried as item_id.
        String SQL = "CREATE TABLE rel_group_item(" +
                "group_id INTEGER DEFAULT 0," +
                "ITEM_id INTEGER DEFAULT 0," +
                "item_order INTEGER DEFAULT 0" +
                ")";

        // With group_id first, the index can find all rows of one group without a full scan.
        String SQL_INDEX = "CREATE INDEX tbl_rel_group_item_ids ON rel_group_item(" +
                "group_id," +
                "ITEM_id" +
                ")";

        db.execSQL(SQL);
        db.execSQL(SQL_INDEX);
    }
}
