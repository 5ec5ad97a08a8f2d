/*
 * Creates book_link, which stores per-book, per-page link rows with a position, size, show
 * settings and event settings. Also adds link_image_show_icon to older tables.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class BookLinkSchema {

    /**
     * Appends link_image_show_icon with default 0. createBookLinkTable already includes this
     * column, so this applies only to tables built without it.
     */
    public static void addImageShowIconColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book_link ADD link_image_show_icon INTEGER DEFAULT 0");
    }

    public static void createBookLinkTable(SQLiteDatabase db) {
        // There is no primary key, so nothing enforces a unique link_id. The index leads with
        // link_book_id, which serves lookups by book.
        db.execSQL("CREATE TABLE book_link(link_id INTEGER DEFAULT 0,link_book_id INTEGER DEFAULT 0,link_page INTEGER DEFAULT 0,link_pos_x INTEGER DEFAULT 0,link_pos_y INTEGER DEFAULT 0,link_pos_w INTEGER DEFAULT 0,link_pos_h INTEGER DEFAULT 0,link_show_type INTEGER DEFAULT 0,link_show_value TEXT DEFAULT '',link_event_type INTEGER DEFAULT 0,link_event_value TEXT DEFAULT '',link_show_font_color TEXT DEFAULT '',link_show_font_size INTEGER DEFAULT 0,link_event_font_color TEXT DEFAULT '',link_event_font_size INTEGER DEFAULT 0,link_audio_order INTEGER DEFAULT 0,link_image_show_icon INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_book_link_lbi_lst_let_lp ON book_link(link_book_id,link_show_type,link_event_type,link_page)");
    }

}
