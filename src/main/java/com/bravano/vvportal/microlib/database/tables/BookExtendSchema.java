/*
 * Creates the micro_lib_book_extend table through Android's SQLiteDatabase, either in its current
 * shape or in an earlier shape that addTryUseColumns later widens. Calling createTableV1 and then
 * addTryUseColumns gives the same columns in the same order as createTable, because ALTER TABLE
 * ADD appends each new column at the end.
 */
package com.bravano.vvportal.microlib.database.tables;

import android.database.sqlite.SQLiteDatabase;

public class BookExtendSchema {

    public static void createTable(SQLiteDatabase db) {
        // No column is a key and the index is not UNIQUE, so several rows may share one book_id;
        // an insert that omits a column stores its default of 0 or '' rather than NULL.
        String CREATE_TABLE = "CREATE TABLE micro_lib_book_extend(" +
                "book_id INTEGER DEFAULT 0," +
                "book_kind INTEGER DEFAULT 0," +
                "trial_type INTEGER DEFAULT 0," +
                "search_limit INTEGER DEFAULT 0," +
                "item_limit INTEGER DEFAULT 0," +
                "theme_color TEXT DEFAULT ''," +
                "try_use_type INTEGER DEFAULT 0," +
                "try_use_time INTEGER DEFAULT 0," +
                "try_use_start INTEGER DEFAULT 0," +
                "try_use_end INTEGER DEFAULT 0" +
                ")";

        String INDEX_BOOK = "CREATE INDEX tbl_micro_lib_book_extend_ids ON micro_lib_book_extend(book_id)";

        // The table must exist before its index can be built; CREATE TABLE has no IF NOT EXISTS,
        // so this throws if micro_lib_book_extend is already there.
        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_BOOK);
    }

    public static void createTableV1(SQLiteDatabase db) {
        String CREATE_TABLE = "CREATE TABLE micro_lib_book_extend(" +
                "book_id INTEGER DEFAULT 0," +
                "book_kind INTEGER DEFAULT 0," +
                "trial_type INTEGER DEFAULT 0," +
                "search_limit INTEGER DEFAULT 0," +
                "item_limit INTEGER DEFAULT 0," +
                "theme_color TEXT DEFAULT ''" +
                ")";

        String INDEX_BOOK = "CREATE INDEX tbl_micro_lib_book_extend_ids ON micro_lib_book_extend(book_id)";

        db.execSQL(CREATE_TABLE);
        db.execSQL(INDEX_BOOK);
    }

    /**
     * Each ALTER is a separate statement: on a table that already has try_use_type the first one
     * throws, and a failure partway leaves the earlier columns added unless the caller wraps this
     * in a transaction. Existing rows read 0 in all four new columns.
     */
    public static void addTryUseColumns(SQLiteDatabase db) {
        String SQL_ADD_TRY_USE_TYPE = "ALTER TABLE micro_lib_book_extend ADD try_use_type INTEGER DEFAULT 0";
        String SQL_ADD_TRY_USE_TIME = "ALTER TABLE micro_lib_book_extend ADD try_use_time INTEGER DEFAULT 0";
        String SQL_ADD_TRY_USE_START = "ALTER TABLE micro_lib_book_extend ADD try_use_start INTEGER DEFAULT 0";
        String SQL_ADD_TRY_USE_END = "ALTER TABLE micro_lib_book_extend ADD try_use_end INTEGER DEFAULT 0";

        db.execSQL(SQL_ADD_TRY_USE_TYPE);
        db.execSQL(SQL_ADD_TRY_USE_TIME);
        db.execSQL(SQL_ADD_TRY_USE_START);
        db.execSQL(SQL_ADD_TRY_USE_END);
    }
}
