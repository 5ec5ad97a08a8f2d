/*
 * Creates the twelve event tables of the usage statistics, in a plain Android SQLite database
 * rather than the SQLCipher one used by the promo code. Every table starts with open_app_id,
 * user_id and action_time, and all but the two wake_sleep tables add target_company_id. No table
 * has a primary key, and each column defaults to '' or 0, so an insert that leaves a column out
 * stores that default.
 */
package com.bravano.vvportal.statistic;

import android.database.sqlite.SQLiteDatabase;

/**
 * The usage statistic tables of the main database. Each row is one event, kept until it is
 * uploaded and deleted.
 */
public class StatisticSchema {

    /**
     * Plain CREATE TABLE with no IF NOT EXISTS: run it once, on a database without these tables,
     * since a second run throws at the first table that already exists.
     */
    public static void createTables(SQLiteDatabase db) {
        // add_to_shelf and browse_detail share one layout, with a target id and type instead of a
        // book id.
        db.execSQL("CREATE TABLE add_to_shelf(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,target_id INTEGER DEFAULT 0,target_type_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE browse_detail(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,target_id INTEGER DEFAULT 0,target_type_id INTEGER DEFAULT 0)");
        // flow_download is the only table with a file type, a file size and a media id.
        db.execSQL("CREATE TABLE flow_download(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,book_file_type INTEGER DEFAULT 0,book_file_size INTEGER DEFAULT 0,book_media_id INTEGER DEFAULT 0,book_item_type INTEGER DEFAULT 0,flow_log_type INTEGER DEFAULT 0)");
        // One table holds both directions, told apart by open_or_close.
        db.execSQL("CREATE TABLE open_close_book(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,aciont_page_no INTEGER DEFAULT 0,book_view_serial_no INTEGER DEFAULT 0,is_purchase INTEGER DEFAULT 0,open_or_close INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE view_page(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,book_view_serial_no INTEGER DEFAULT 0,is_purchase INTEGER DEFAULT 0,page_no INTEGER DEFAULT 0)");
        // click_audio and click_video have identical columns.
        db.execSQL("CREATE TABLE click_audio(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,book_view_serial_no INTEGER DEFAULT 0,aciont_page_no INTEGER DEFAULT 0,action_mp3_mov_id INTEGER DEFAULT 0,book_item_type INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE click_video(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,book_view_serial_no INTEGER DEFAULT 0,aciont_page_no INTEGER DEFAULT 0,action_mp3_mov_id INTEGER DEFAULT 0,book_item_type INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE click_link(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,book_view_serial_no INTEGER DEFAULT 0,aciont_page_no INTEGER DEFAULT 0,action_link_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE share(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,book_view_serial_no INTEGER DEFAULT 0,aciont_page_no INTEGER DEFAULT 0,share_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE bookmark(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,target_company_id INTEGER DEFAULT 0,book_id INTEGER DEFAULT 0,book_view_serial_no INTEGER DEFAULT 0,aciont_page_no INTEGER DEFAULT 0,action_status INTEGER DEFAULT 0)");
        // Same columns as wake_sleep_app plus the text column old_version.
        db.execSQL("CREATE TABLE first_wake_sleep_app(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,open_or_close INTEGER DEFAULT 0,old_version TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE wake_sleep_app(open_app_id TEXT DEFAULT '',user_id INTEGER DEFAULT 0,action_time INTEGER DEFAULT 0,open_or_close INTEGER DEFAULT 0)");
    }
}
