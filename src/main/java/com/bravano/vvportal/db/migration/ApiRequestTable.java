/*
 * Creates the api_request table, one row per api_id holding an interval and a local_time, and
 * seeds it with rows for ids 0 through 10.
 */
package com.bravano.vvportal.db.migration;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class ApiRequestTable {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE api_request(" +
                "api_id INTEGER DEFAULT 0 PRIMARY KEY," +
                "api_interval_time INTEGER DEFAULT 0," +
                "local_time INTEGER DEFAULT 0" +
                ")");
    }

    /**
     * local_time is left out, so each seeded row starts with the column default of 0.
     */
    private static void insertRow(SQLiteDatabase db, int id, int time) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("api_id", id);
        contentValues.put("api_interval_time", time);
        db.insert("api_request", null, contentValues);
    }

    // every interval is one hour, in milliseconds
    public static void insertDefaultRows(SQLiteDatabase db) {
        insertRow(db, 8, 3600000);
        insertRow(db, 0, 3600000);
        insertRow(db, 1, 3600000);
        insertRow(db, 2, 3600000);
        insertRow(db, 3, 3600000);
        insertRow(db, 4, 3600000);
        insertRow(db, 5, 3600000);
        insertRow(db, 6, 3600000);
        insertRow(db, 7, 3600000);
        insertRow(db, 9, 3600000);
        insertRow(db, 10, 3600000);
    }

    /**
     * Adds only the id-10 row. Where that id already exists the primary key rejects the row, and
     * db.insert returns -1, which insertRow does not check.
     */
    public static void insertRefreshRow(SQLiteDatabase db) {
        insertRow(db, 10, 3600000);
    }
}
