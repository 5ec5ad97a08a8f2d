package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

/**
 * The state of each downloadable font, one row per font type.
 */
public class FontStatusSchema {

    public static void createFontStatusTable(SQLiteDatabase db) {
        // font_type is the primary key, so there is at most one row per font type; both columns
        // default to 0.
        db.execSQL("CREATE TABLE font_status(font_type INTEGER DEFAULT 0 PRIMARY KEY,font_status INTEGER DEFAULT 0)");
    }
}
