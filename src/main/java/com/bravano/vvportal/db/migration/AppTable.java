/*
 * Creates the app table with app_token, app_create_time and send_check, each defaulting to empty
 * or 0, and with no key or index.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

public class AppTable {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app(" +
                "app_token TEXT DEFAULT ''," +
                "app_create_time INTEGER DEFAULT 0," +
                "send_check INTEGER DEFAULT 0" +
                ")");
    }
}
