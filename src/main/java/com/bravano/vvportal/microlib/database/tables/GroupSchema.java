/*
 * Creates micro_lib_group, whose rows hold descriptive text, online and deleted flags, cover URLs
 * and the library, company and channel ids they belong to. It then indexes the table by those ids.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class GroupSchema {

    public static void createTable(SQLiteDatabase db) {
        // group_online and group_deleted are plain INTEGER columns defaulting to 0; SQLite has no
        // boolean type, so any integer value can be stored in them.
        String SQL = "CREATE TABLE micro_lib_group(" +
                "group_id INTEGER DEFAULT 0," +
                "group_identify TEXT DEFAULT ''," +
                "library_id INTEGER DEFAULT 0," +
                "group_name TEXT DEFAULT ''," +
                "group_desc TEXT DEFAULT ''," +
                "group_online INTEGER DEFAULT 0," +
                "group_deleted INTEGER DEFAULT 0," +
                "create_time INTEGER DEFAULT 0," +
                "update_time INTEGER DEFAULT 0," +
                "group_filter_type INTEGER DEFAULT 0," +
                "group_param TEXT DEFAULT ''," +
                "group_cover_url TEXT DEFAULT ''," +
                "group_cover_pad_x_url TEXT DEFAULT ''," +
                "group_cover_pad_y_url TEXT DEFAULT ''," +
                "company_id INTEGER DEFAULT 0," +
                "intr1 TEXT DEFAULT ''," +
                "intr2 TEXT DEFAULT ''," +
                "channel_id INTEGER DEFAULT 0," +
                "group_order INTEGER DEFAULT 0," +
                "channel_cover_url TEXT DEFAULT ''" +
                ")";

        // The index leads with group_id, so WHERE group_id = ? AND library_id = ? seeks on two
        // columns, while WHERE company_id = ? alone cannot use it. group_order is not indexed.
        String SQL_INDEX = "CREATE INDEX tbl_micro_lib_group_group_id ON micro_lib_group(" +
                "group_id," +
                "library_id," +
                "company_id," +
                "channel_id" +
                ")";

        db.execSQL(SQL);
        db.execSQL(SQL_INDEX);
    }
}
