/*
 * Creates micro_lib_user in its current shape, or in an earlier shape that addFirstTimeColumn
 * later widens; both paths end with first_time as the last column. They differ in its default:
 * createTable uses 0, while addFirstTimeColumn uses the time of the upgrade.
 */
package com.bravano.vvportal.microlib.database.tables;

import net.sqlcipher.database.SQLiteDatabase;

public class UserSchema {
    public static void createTable(SQLiteDatabase db) {
        // user_id is indexed but not unique, so nothing stops two rows for one user; each counter
        // and time starts at 0 when an insert omits it.
        String CREATE_TABLE = "CREATE TABLE micro_lib_user(" +
                "user_id INTEGER DEFAULT 0," +
                "search_count INTEGER DEFAULT 0," +
                "search_total_count INTEGER DEFAULT 0," +
                "search_time INTEGER DEFAULT 0," +
                "item_count INTEGER DEFAULT 0," +
                "item_total_count INTEGER DEFAULT 0," +
                "item_time INTEGER DEFAULT 0," +
                "first_time INTEGER DEFAULT 0" +
                ")";

        String INDEX_USER = "CREATE INDEX tbl_micro_lib_user_ids ON micro_lib_user(" +
                "user_id" +
                ")";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_USER);
    }

    /**
     * Matches createTable without first_time; use it only together with addFirstTimeColumn, or the
     * later shape is never reached.
     */
    public static void createTableV1(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE micro_lib_user(" +
                "user_id INTEGER DEFAULT 0," +
                "search_count INTEGER DEFAULT 0," +
                "search_total_count INTEGER DEFAULT 0," +
                "search_time INTEGER DEFAULT 0," +
                "item_count INTEGER DEFAULT 0," +
                "item_total_count INTEGER DEFAULT 0," +
                "item_time INTEGER DEFAULT 0" +
                ")";

        String INDEX_USER = "CREATE INDEX tbl_micro_lib_user_ids ON micro_lib_user(" +
                "user_id" +
                ")";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_USER);
    }

    public static void addFirstTimeColumn(SQLiteDatabase db) {
        // existing rows get the current time in seconds as their first_time
        String SQL = "ALTER TABLE micro_lib_user ADD first_time INTEGER  DEFAULT " + (int)(System.currentTimeMillis() / 1000L);

        db.execSQL(SQL);
    }
}
