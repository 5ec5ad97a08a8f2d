/*
 * Creates file_info, one row per file of a book with its type, page, order, size, URL and download
 * status. Also upgrades older tables with two e_video columns.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class FileInfoSchema {

    public static void addEVideoColumns(SQLiteDatabase db) {
        // Appends e_video_service_id before e_video_id, the reverse of their order in
        // createFileInfoTable, which already contains both.
        db.execSQL("ALTER TABLE file_info ADD e_video_service_id INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE file_info ADD e_video_id TEXT DEFAULT ''");
    }

    public static void createFileInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE file_info(file_book_id INTEGER DEFAULT 0,file_type INTEGER DEFAULT 0,file_page_no INTEGER DEFAULT 0,file_order_no INTEGER DEFAULT 0,file_media_id INTEGER DEFAULT 0,file_size INTEGER DEFAULT 0,file_url TEXT DEFAULT '',file_download_status INTEGER DEFAULT 0,e_video_id TEXT DEFAULT '',e_video_service_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_file_info_fbi_fon_ft_fds ON file_info(file_book_id,file_order_no,file_type,file_download_status)");
    }

}
