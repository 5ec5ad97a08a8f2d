/*
 * Creates download_info, which tracks per book and member the progress and status of separate
 * media and PDF downloads. It also holds book-info and update statuses, an offline flag and a
 * download time.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class DownloadInfoSchema {

    public static void createDownloadInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download_info(download_book_id INTEGER DEFAULT 0,download_member_id INTEGER DEFAULT 0,download_media_progress INTEGER DEFAULT 0,download_pdf_progress INTEGER DEFAULT 0,download_media_status INTEGER DEFAULT 0,download_pdf_status INTEGER DEFAULT 0,download_book_info_status INTEGER DEFAULT 0,download_update_status INTEGER DEFAULT 0,download_is_offline INTEGER DEFAULT 0,download_time INTEGER DEFAULT 0)");
        // Nothing enforces one row per (book, member) pair; the index only speeds up lookups by
        // that pair.
        db.execSQL("CREATE INDEX tbl_download_info_bi_mi ON download_info(download_book_id,download_member_id)");
    }

}
