/*
 * Creates and migrates the SQLite table epubx_compute_record and its composite index
 * tbl_epubx_compute_record_bi_mi. create builds the current seven-column table with a five-column
 * index, and createLegacy builds the older five-column shape with a three-column index. upgrade
 * turns the legacy shape into the current one. Every statement goes through execSQL, which throws
 * on any SQL error.
 */
package com.bravano.vvportal.epubx.compute;

import android.database.sqlite.SQLiteDatabase;

public class ComputeRecordSchema {

    public static void upgrade(SQLiteDatabase db) {
        // Assumes the legacy table: adding a column that already exists fails, so running upgrade
        // on a table built by create throws. Existing rows get 0 in both new columns.
        db.execSQL("ALTER TABLE epubx_compute_record ADD compute_record_line_height REAL DEFAULT 0");
        db.execSQL("ALTER TABLE epubx_compute_record ADD compute_record_font_kind INTEGER DEFAULT 0");

        // The old index must be dropped first because createIndex reuses the same name, and CREATE
        // INDEX fails while that name exists.
        db.execSQL(" DROP INDEX tbl_epubx_compute_record_bi_mi");

        createIndex(db);
    }

    public static void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epubx_compute_record(compute_record_book_id INTEGER DEFAULT 0," +
                "compute_record_fontsize INTEGER DEFAULT 0," +
                "compute_record_line_height REAL DEFAULT 0," +
                "compute_record_font_kind INTEGER DEFAULT 0," +
                "compute_record_island INTEGER DEFAULT 0," +
                "compute_record_result TEXT DEFAULT ''," +
                "compute_record_last_read_time INTEGER DEFAULT 0)");
        createIndex(db);
    }

    public static void createLegacy(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE epubx_compute_record(compute_record_book_id INTEGER DEFAULT 0," +
                "compute_record_fontsize INTEGER DEFAULT 0," +
                "compute_record_island INTEGER DEFAULT 0," +
                "compute_record_result TEXT DEFAULT ''," +
                "compute_record_last_read_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_epubx_compute_record_bi_mi " +
                "ON epubx_compute_record(compute_record_book_id,compute_record_fontsize,compute_record_island)");
    }

    /**
     * Shared by create and upgrade so both end with the same five-column index under the legacy
     * name.
     */
    private static void createIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_epubx_compute_record_bi_mi " +
                "ON epubx_compute_record(compute_record_book_id,compute_record_fontsize,compute_record_line_height,compute_record_font_kind,compute_record_island)");
    }
}
