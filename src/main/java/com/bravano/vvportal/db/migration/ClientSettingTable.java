/*
 * Creates the client_setting table with eight text and integer columns and no index, or adds
 * speed_oss_url to an older one. speed_oss_url is already in the full CREATE, so
 * addSpeedOssUrlColumn applies only to a table made without it. On a table from
 * createClientSettingTable, SQLite rejects the duplicate column.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * client_setting 表（应用配置表）schema 集中于此
 *   - createClientSettingTable：完整建表
 *   - addSpeedOssUrlColumn：补 speed_oss_url 列
 * ======================================================================================
 */
public class ClientSettingTable {
    /**
     * 创建完整的 client_setting 表（8 列）。
     */
    public static void createClientSettingTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE client_setting(" +
                        "app_type INTEGER DEFAULT 0," +
                        "app_identifier TEXT DEFAULT ''," +
                        "company_id INTEGER DEFAULT 0," +
                        "company_identifier TEXT DEFAULT ''," +
                        "coin_name TEXT DEFAULT ''," +
                        "speed_url TEXT DEFAULT ''," +
                        "share_url TEXT DEFAULT ''," +
                        "speed_oss_url TEXT DEFAULT '')");
    }

    /**
     * 给 client_setting 加 speed_oss_url 列。
     */
    public static void addSpeedOssUrlColumn(SQLiteDatabase db) {
        // Existing rows read '' for the new column.
        db.execSQL("ALTER TABLE client_setting ADD speed_oss_url TEXT DEFAULT ''");
    }
}
