/*
 * Creates the channel_cover table and its channel_id index for either the Android SQLite database
 * or an SQLCipher one. Both entry points execute the same two statements, so the schema matches
 * across the two database types. Table creation runs before the index, which needs the table to
 * exist.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * channel_cover 表 schema 集中于此，建表与索引 SQL 由私有方法统一返回。
 * ======================================================================================
 */
public class ChannelCoverTable {
    /**
     * 在普通数据库中创建 channel_cover 表 + 索引。
     */
    public static void createChannelCoverTable(SQLiteDatabase db) {
        db.execSQL(channelCoverTableSql());
        db.execSQL(channelCoverIndexSql());
    }

    /**
     * 在 SQLCipher 加密数据库中创建 channel_cover 表 + 索引。
     */
    public static void recreateChannelCoverTable(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(channelCoverTableSql());
        db.execSQL(channelCoverIndexSql());
    }

    private static String channelCoverTableSql() {
        return "CREATE TABLE channel_cover(channel_id INTEGER DEFAULT 0,series_channel_cover TEXT DEFAULT '',cover_order INTEGER DEFAULT 0)";
    }

    private static String channelCoverIndexSql() {
        return "CREATE INDEX tbl_channel_cover_channel_id ON channel_cover(channel_id)";
    }
}
