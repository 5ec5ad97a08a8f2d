/*
 * Creates the message table with its index, or adds message_period_goods_id to an older one. The
 * full CREATE already has that column, so addPeriodGoodsIdColumn fails with a duplicate column on
 * a table from createMessageTable.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * message 表（用户消息表）schema 集中于此
 * ======================================================================================
 */
public class MessageTable {
    /**
     * message 表补 message_period_goods_id 列
     */
    public static void addPeriodGoodsIdColumn(SQLiteDatabase db) {
        // Existing rows read 0 for message_period_goods_id.
        db.execSQL("ALTER TABLE message ADD message_period_goods_id INTEGER DEFAULT 0");
    }

    /**
     * 创建完整的 message 表 + tbl_msg_mem_id_msg_status_msg_id 索引。
     */
    public static void createMessageTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE message(" +
                        "member_id INTEGER DEFAULT 0," +
                        "member_type INTEGER DEFAULT 0," +
                        "message_read_status INTEGER DEFAULT 0," +
                        "message_content TEXT DEFAULT ''," +
                        "message_title TEXT DEFAULT ''," +
                        "message_id INTEGER DEFAULT 0," +
                        "message_time INTEGER DEFAULT 0," +
                        "accessory_type INTEGER DEFAULT 0," +
                        "message_period_goods_id INTEGER DEFAULT 0," +
                        "accessory_content TEXT DEFAULT ''," +
                        "accessory_accessory TEXT DEFAULT '')");
        // The index column order is message_id, message_read_status, member_id. SQLite can use it
        // only for queries that constrain message_id first.
        db.execSQL("CREATE INDEX tbl_msg_mem_id_msg_status_msg_id ON message(message_id,message_read_status,member_id)");
    }
}
