/*
 * Creates book_menu, one row per menu entry of a book with its level, page and order, indexed by
 * menu_book_id so a book's entries can be fetched together.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class BookMenuSchema {

    public static void createBookMenuTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_menu(menu_book_id INTEGER DEFAULT 0,menu_level INTEGER DEFAULT 0,menu_page INTEGER DEFAULT 0,menu_order INTEGER DEFAULT 0,menu_value TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_book_menu_mbi ON book_menu(menu_book_id)");
    }

}
