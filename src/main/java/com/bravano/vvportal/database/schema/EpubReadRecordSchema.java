/*
 * Creates epub_read_record, which holds a member's last section, reading percentage and last read
 * time per book, with an index on the (book, member) pair.
 */
package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

public class EpubReadRecordSchema {
    public static void createEpubReadRecordTable(SQLiteDatabase db) {
        // read_record_percent is REAL, so fractional percentages keep their precision.
        db.execSQL("CREATE TABLE epub_read_record(read_record_book_id INTEGER DEFAULT 0,read_record_member_id INTEGER DEFAULT 0,read_record_section_no INTEGER DEFAULT 0,read_record_percent REAL DEFAULT 0,read_record_last_read_time INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_epub_read_record_bi_mi ON epub_read_record(read_record_book_id,read_record_member_id)");
    }
}
