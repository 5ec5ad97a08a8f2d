/*
 * Creates the member table with its index, or adds member_is_canvasser to an older member table.
 * The full CREATE already includes member_is_canvasser, so addCanvasserColumn only fits a table
 * made before that column existed. After createMemberTable it fails as a duplicate column.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * member 表（用户信息表）schema 集中于此
 * ======================================================================================
 */
public class MemberTable {
    /**
     * 创建完整的 member 表 + tbl_member_t_ls_mi 索引。
     */
    public static void createMemberTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE member(" +
                        "member_id INTEGER DEFAULT 0," +
                        "member_type INTEGER DEFAULT 0," +
                        "member_gender INTEGER DEFAULT 0," +
                        "member_birthday INTEGER DEFAULT 0," +
                        "member_yue REAL DEFAULT 0," +
                        "member_identifier TEXT DEFAULT ''," +
                        "member_login_token TEXT DEFAULT ''," +
                        "member_nickname TEXT DEFAULT ''," +
                        "member_account TEXT DEFAULT ''," +
                        "member_mobile TEXT DEFAULT ''," +
                        "member_mail TEXT DEFAULT ''," +
                        "member_logo_url TEXT DEFAULT ''," +
                        "member_province INTEGER DEFAULT 0," +
                        "member_login_status INTEGER DEFAULT 0," +
                        "member_login_time INTEGER DEFAULT 0," +
                        "member_is_canvasser INTEGER DEFAULT 0)");
        // The index leads with member_type and member_login_status before member_id. A lookup of
        // the logged-in member of a given type can therefore use it without knowing the id.
        db.execSQL("CREATE INDEX tbl_member_t_ls_mi ON member(member_type,member_login_status,member_id)");
    }

    /**
     * member 表补 member_is_canvasser 列
     */
    public static void addCanvasserColumn(SQLiteDatabase db) {
        // Existing rows read 0 for the new column.
        db.execSQL("ALTER TABLE member ADD member_is_canvasser INTEGER DEFAULT 0");
    }
}
