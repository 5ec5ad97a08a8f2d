/*
 * Creates the bookmark table, one row per saved page for a book and member, indexed on the (book,
 * member) pair. No uniqueness constraint stops duplicate rows.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class BookmarkSchema {

    public static void createBookmarkTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE bookmark(bookmark_book_id INTEGER DEFAULT 0,bookmark_member_id INTEGER DEFAULT 0,bookmark_book_page INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_bookmark_bi_mi ON bookmark(bookmark_book_id,bookmark_member_id)");
    }

}
