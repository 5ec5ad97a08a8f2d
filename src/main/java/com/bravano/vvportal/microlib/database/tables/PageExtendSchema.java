/*
 * Creates micro_lib_page_extend, which holds colour, logo and background settings per channel, app
 * and page, and indexes those three ids.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class PageExtendSchema {
    public static void createTable(SQLiteDatabase db) {
        // nav_icon_color and bg_color_type are INTEGER while theme_color, bg_color and
        // history_color are TEXT, so a value left out of an insert reads back as 0 for the first
        // two and as '' for the others.
        String SQL_CREATE_TABLE = "CREATE TABLE micro_lib_page_extend(" +
                "theme_color TEXT DEFAULT ''," +
                "color_phone TEXT DEFAULT ''," +
                "logo TEXT DEFAULT ''," +
                "nav_icon_color INTEGER DEFAULT 0," +
                "bg_color_type INTEGER DEFAULT 0," +
                "bg_color TEXT DEFAULT ''," +
                "history_color TEXT DEFAULT ''," +
                "channel_id INTEGER DEFAULT 0," +
                "app_id INTEGER DEFAULT 0," +
                "page_id INTEGER DEFAULT 0" +
                ")";

        // channel_id leads, so a lookup by app_id and page_id without channel_id cannot seek
        // through this index.
        String SQL_CREATE_INDEX = "CREATE INDEX tbl_micro_lib_page_extend_ids ON micro_lib_page_extend(" +
                "channel_id," +
                "app_id," +
                "page_id" +
                ")";

        db.execSQL(SQL_CREATE_TABLE);
        db.execSQL(SQL_CREATE_INDEX);
    }
}
