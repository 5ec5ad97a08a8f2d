/*
 * Creates tbl_book_detail, which holds two intro texts per book_id, together with an index on
 * book_id.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

public class BookDetailTable {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE tbl_book_detail(" +
                "book_id INTEGER DEFAULT 0," +
                "book_intro TEXT DEFAULT ''," +
                "book_intro_2 TEXT DEFAULT ''" +
                ")");
        // book_id has no unique constraint, so several rows may share one book_id.
        db.execSQL("CREATE INDEX tbl_tbl_book_detail_bi ON tbl_book_detail(book_id)");
    }
}
