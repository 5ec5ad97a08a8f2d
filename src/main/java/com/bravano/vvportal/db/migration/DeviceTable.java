/*
 * Creates the device table, holding a token, its creation time and a send_check integer, without
 * an index.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * device 表 schema 集中于此
 * ======================================================================================
 */
public class DeviceTable {
    public static void createDeviceTable(SQLiteDatabase db) {
        // There is no IF NOT EXISTS, so this throws if device already exists.
        db.execSQL(
                "CREATE TABLE device(" +
                        "device_token TEXT DEFAULT ''," +
                        "device_create_time INTEGER DEFAULT 0," +
                        "send_check INTEGER DEFAULT 0)");
    }
}
