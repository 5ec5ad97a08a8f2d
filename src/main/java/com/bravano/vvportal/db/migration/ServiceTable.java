/*
 * Creates the service table, and separately can append its service_type column. createTable
 * already includes that column, so addTypeColumn is only for a service table built without it.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

public class ServiceTable {

    public static void addTypeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE service ADD service_type INTEGER DEFAULT 0");
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE service(" +
                "service_id INTEGER DEFAULT 0," +
                "service_member_id INTEGER DEFAULT 0," +
                "service_title TEXT DEFAULT ''," +
                "service_date INTEGER DEFAULT 0," +
                "service_content TEXT DEFAULT ''," +
                "service_url TEXT DEFAULT ''," +
                "service_read_type INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0" +
                ")");
        // Composite index on service_id, then service_member_id, serving lookups by id alone or by
        // id and member.
        db.execSQL("CREATE INDEX tbl_service_id_mi ON service(service_id,service_member_id)");
    }
}
