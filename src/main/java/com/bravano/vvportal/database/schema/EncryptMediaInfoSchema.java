/*
 * Creates encrypt_media_info, which maps a book's video id, format and definition to a local save
 * path.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class EncryptMediaInfoSchema {

    public static void createEncryptMediaInfoTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE encrypt_media_info(book_id INTEGER DEFAULT 0,video_id TEXT DEFAULT '',service_id INTEGER DEFAULT 0,format INTEGER DEFAULT 0,definition INTEGER DEFAULT 0,local_save_path TEXT DEFAULT '')");
        // The index leads with format, so it helps most for queries that constrain format first.
        db.execSQL("CREATE INDEX tbl_encrypt_media_info_bi_vi_fo_de ON encrypt_media_info(format,book_id,definition,video_id)");
    }
}
