/*
 * Creates the series table with its indexes and adds columns to it. createTable already includes
 * every column the add methods append. SQLite's ALTER TABLE ADD fails on a column that already
 * exists, so those methods apply only to a series table built without them.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

public class SeriesTable {

    public static void addAppIdColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_app_id INTEGER  DEFAULT 0");
    }

    public static void addShortNameColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_short_name TEXT DEFAULT ''");
    }

    /**
     * Adds series_page_id without an index on it; createPageIndex builds that index separately.
     */
    public static void addIntroAndPageIdColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_intro TEXT DEFAULT ''");

        db.execSQL("ALTER TABLE series ADD series_page_id INTEGER DEFAULT 0");
    }

    public static void addValidPeriodColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE series ADD series_valid_period INTEGER DEFAULT 0");
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series(" +
                "series_id INTEGER DEFAULT 0," +
                "series_app_id INTEGER DEFAULT 0," +

                "series_identifier TEXT DEFAULT ''," +
                "series_company_id INTEGER DEFAULT 0," +
                "series_company_identifier TEXT DEFAULT ''," +
                "series_name TEXT DEFAULT ''," +

                "series_short_name TEXT DEFAULT ''," +

                "series_type INTEGER DEFAULT 0," +
                "series_cover TEXT DEFAULT ''," +
                "series_book_id TEXT DEFAULT ''," +
                "series_sell_status INTEGER DEFAULT 0," +
                "series_current_price REAL DEFAULT 0," +
                "series_original_price REAL DEFAULT 0," +
                "series_url TEXT DEFAULT ''," +
                "series_channel_cover TEXT DEFAULT ''," +
                "series_thumb TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0," +

                "series_valid_period INTEGER DEFAULT 0," +

                "series_intro TEXT DEFAULT ''," +

                "series_page_id INTEGER DEFAULT 0" +

                ")");
        // Index on series_id. The page index comes from createPageIndex, so every path that builds
        // it uses the name tbl_series_pi.
        db.execSQL("CREATE INDEX tbl_series_si ON series(series_id)");

        createPageIndex(db);
    }

    /**
     * Public so it can run apart from createTable. It has no IF NOT EXISTS, so it throws if
     * tbl_series_pi already exists, and series_page_id must exist before it runs.
     */
    public static void createPageIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_series_pi ON series(series_page_id)");
    }
}
