/*
 * Creates the SQLite book_info table, one row per book keyed by book_id, and appends later columns
 * to an older table with ALTER TABLE. createBookInfoTable already holds every column the add
 * methods append. Running an add method on a table made by it, or running any method twice, fails
 * with a duplicate column, table or index error.
 */
package com.bravano.vvportal.database.schema;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

public class BookInfoSchema {

    /**
     * Appends five INTEGER display and playback settings. Existing rows read 0 for each of them.
     */
    public static void addBookPlaybackColumns(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE book_info ADD book_orientation INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE book_info ADD book_type_setting INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE book_info ADD book_page_show_type INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE book_info ADD ppt_page_show_type INTEGER DEFAULT 0");
        database.execSQL("ALTER TABLE book_info ADD bgm_play_state INTEGER DEFAULT 0");
    }

    /**
     * Adds read_auth_ts, then rewrites the existing rows whose book_type is 0. Their
     * book_update_time becomes 0 and their book_big_auth_url becomes the relative path
     * "/data/getAuthKey". Rows of other types keep their values.
     */
    public static void addReadAuthColumn(SQLiteDatabase database) {
        database.execSQL("ALTER TABLE book_info ADD read_auth_ts INTEGER DEFAULT 0");

        // 重置类型为 0 的书籍的更新时间和授权地址
        String[] args = {String.valueOf(0)};
        ContentValues cv = new ContentValues();
        cv.put("book_update_time", 0L);
        cv.put("book_big_auth_url", "/data/getAuthKey");
        // The bound string "0" is compared against an INTEGER column. SQLite applies the column's
        // numeric affinity to it, so it matches rows that store the integer 0.
        database.update("book_info", cv, "book_type =?", args);
    }

    public static void addUpdateStatusColumn(SQLiteDatabase database){
        database.execSQL("ALTER TABLE book_info ADD book_update_status INTEGER DEFAULT 0");
    }

    public static void addQuestionTextSizeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book_info ADD question_text_size INTEGER DEFAULT 0");
    }

    public static void createBookInfoTable(SQLiteDatabase db) {
        // book_id is the primary key, so it is unique per row. The index is created right after
        // the table and has a fixed name, so neither may already exist.
        db.execSQL("CREATE TABLE book_info(book_id INTEGER DEFAULT 0 PRIMARY KEY,book_page INTEGER DEFAULT 0,book_free_page INTEGER DEFAULT 0,book_size INTEGER DEFAULT 0,book_width INTEGER DEFAULT 0,book_height INTEGER DEFAULT 0,book_bgm INTEGER DEFAULT 0,book_bgm_start TEXT DEFAULT '',book_bgm_end TEXT DEFAULT '',book_bgm_loop INTEGER DEFAULT 0,book_page_bgm_loop INTEGER DEFAULT 0,book_display INTEGER DEFAULT 0,book_menu_visible INTEGER DEFAULT 0,book_font_url TEXT DEFAULT '',book_file_url TEXT DEFAULT '',book_type INTEGER DEFAULT 0,book_update_time INTEGER DEFAULT 0,book_big_zip_url TEXT DEFAULT '',book_big_pdf_url TEXT DEFAULT '',book_first_pdf_url TEXT DEFAULT '',book_big_pdf_map_url TEXT DEFAULT '',book_big_auth_url TEXT DEFAULT '',book_big_auth_map_url TEXT DEFAULT '',book_orientation INTEGER DEFAULT 0,book_type_setting INTEGER DEFAULT 0,book_page_show_type INTEGER DEFAULT 0,ppt_page_show_type INTEGER DEFAULT 0,bgm_play_state INTEGER DEFAULT 0,read_auth_ts INTEGER DEFAULT 0,book_update_status INTEGER DEFAULT 0,question_text_size INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_book_info_bi_bb ON book_info(book_id,book_bgm)");
    }

}
