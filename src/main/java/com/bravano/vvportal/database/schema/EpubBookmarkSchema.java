/*
 * Creates epub_bookmark in an older or a newer shape, and upgrades the older shape by adding
 * bookmark_is_land. Both shapes use the same index name on the (book, member) pair.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class EpubBookmarkSchema {

    /**
     * ALTER TABLE appends the column last, after bookmark_add_time. The newer create method places
     * it before that column, so column positions differ between upgraded and fresh tables.
     */
    public static void addBookmarkIsLandColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE epub_bookmark ADD bookmark_is_land INTEGER DEFAULT 0");
    }

    public static void createEpubBookmarkTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epub_bookmark(bookmark_book_id INTEGER DEFAULT 0,bookmark_member_id INTEGER DEFAULT 0,bookmark_section_no INTEGER DEFAULT 0,bookmark_percent INTEGER DEFAULT 0,bookmark_text TEXT DEFAULT '',bookmark_add_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_epub_bookmark_bi_mi ON epub_bookmark(bookmark_book_id,bookmark_member_id)");
    }

    public static void createEpubBookmarkTableWithIsLand(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epub_bookmark(bookmark_book_id INTEGER DEFAULT 0,bookmark_member_id INTEGER DEFAULT 0,bookmark_section_no INTEGER DEFAULT 0,bookmark_percent INTEGER DEFAULT 0,bookmark_text TEXT DEFAULT '',bookmark_is_land INTEGER DEFAULT 0,bookmark_add_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_epub_bookmark_bi_mi ON epub_bookmark(bookmark_book_id,bookmark_member_id)");
    }

}
