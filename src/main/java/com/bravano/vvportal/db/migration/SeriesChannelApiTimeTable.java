/*
 * Creates either series_channel_api_time or series_channel_api_time_new. The two tables have
 * identical columns (page_id, target_app_id, time) and differ only in name. Neither gets an index
 * or a unique constraint, so repeated page and app pairs can be stored. Each create throws if its
 * table already exists.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * series_channel_api_time / series_channel_api_time_new 表 schema 集中于此
 *   - createSeriesChannelApiTimeNewTable：创建 series_channel_api_time_new 表
 *   - createSeriesChannelApiTimeTable：创建 series_channel_api_time 表
 * ======================================================================================
 */
public class SeriesChannelApiTimeTable {
    /**
     * 创建 series_channel_api_time_new 表（无索引）
     */
    public static void createSeriesChannelApiTimeNewTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_api_time_new(page_id INTEGER DEFAULT 0,target_app_id INTEGER DEFAULT 0,time INTEGER DEFAULT 0)");
    }

    /**
     * 创建 series_channel_api_time 表（无索引）
     */
    public static void createSeriesChannelApiTimeTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_api_time(page_id INTEGER DEFAULT 0,target_app_id INTEGER DEFAULT 0,time INTEGER DEFAULT 0)");
    }
}
