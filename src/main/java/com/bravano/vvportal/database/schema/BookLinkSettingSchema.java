/*
 * Creates book_link_setting, which holds per-book link appearance values, with an index on
 * link_book_id for lookups by book.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class BookLinkSettingSchema {

    public static void createBookLinkSettingTable(SQLiteDatabase db) {
        // Colors are stored as TEXT and opacities as INTEGER, defaulting to an empty string and 0.
        db.execSQL("CREATE TABLE book_link_setting(link_book_id INTEGER DEFAULT 0,link_type INTEGER DEFAULT 0,link_display INTEGER DEFAULT 0,link_border_color TEXT DEFAULT '',link_fill_color TEXT DEFAULT '',link_border_opacity INTEGER DEFAULT 0,link_fill_opacity INTEGER DEFAULT 0,link_blink INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_book_link_setting_lbi ON book_link_setting(link_book_id)");
    }

}
