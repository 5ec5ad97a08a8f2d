/*
 * Creates and extends the web_url table and keeps its main index in step with the columns.
 * createLegacyTable builds a smaller table indexed by tbl_web_url. addDisplayColumns drops that
 * index and creates tbl_web_url_id_ty_or_st_si, then addBookIdAndBgmUrl drops that index and
 * rebuilds it through createIdIndex with book_id included. createTable builds all columns and the
 * same final index directly. Each drop names an index that the step before it created, so these
 * index-changing steps work only in that order.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

public class WebUrlTable {

    public static void createTable(SQLiteDatabase db) {
        // book_id defaults to -1, unlike the other integer columns, and that is the same default
        // addBookIdAndBgmUrl gives it.
        db.execSQL("CREATE TABLE web_url("
                + "id INTEGER DEFAULT 0,"
                + "series_id INTEGER DEFAULT 0,"
                + "title TEXT DEFAULT '',"
                + "summary TEXT DEFAULT '',"
                + "web_order INTEGER DEFAULT 0,"
                + "service_type INTEGER DEFAULT 0,"
                + "service_id INTEGER DEFAULT 0,"
                + "type INTEGER DEFAULT 0,"
                + "item_type INTEGER DEFAULT 0,"
                + "extend INTEGER DEFAULT 0,"
                + "up_count INTEGER DEFAULT 0,"
                + "url TEXT DEFAULT '',"
                + "web_from TEXT DEFAULT '',"
                + "image_url TEXT DEFAULT '',"

                + "start_time INTEGER DEFAULT 0,"
                + "start_time_str TEXT DEFAULT '',"

                + "end_time INTEGER DEFAULT 0,"
                + "end_time_str TEXT DEFAULT '',"

                + "show_title INTEGER DEFAULT 0,"
                + "show_praise INTEGER DEFAULT 0,"
                + "show_comment INTEGER DEFAULT 0,"
                + "show_share INTEGER DEFAULT 0,"

                + "image_position INTEGER DEFAULT 0,"

                + "comment_count INTEGER DEFAULT 0,"
                + "share_count INTEGER DEFAULT 0,"

                + "journal_img_url TEXT DEFAULT '',"

                + "create_time INTEGER DEFAULT 0,"

                + "book_id INTEGER DEFAULT -1,"
                + "bgm_url TEXT DEFAULT '',"

                + "bgm_name TEXT DEFAULT '',"
                + "bgm_time TEXT DEFAULT ''"

                + ")");

        createIdIndex(db);
    }

    public static void addBgmColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE web_url ADD bgm_name TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE web_url ADD bgm_time TEXT DEFAULT ''");
    }

    /**
     * Requires the index made by addDisplayColumns, because DROP INDEX without IF EXISTS throws
     * when the index is missing. The index is dropped and rebuilt so that book_id joins its column
     * list after web_order.
     */
    public static void addBookIdAndBgmUrl(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE web_url ADD book_id INTEGER DEFAULT -1");
        db.execSQL("ALTER TABLE web_url ADD bgm_url TEXT DEFAULT ''");

        db.execSQL(" DROP INDEX tbl_web_url_id_ty_or_st_si");
        createIdIndex(db);
    }

    public static void addCreateTimeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE web_url ADD create_time INTEGER DEFAULT 0");
    }

    /**
     * Requires tbl_web_url from createLegacyTable. It replaces that two-column index with one over
     * id, web_order, series_id, service_id and service_type.
     */
    public static void addDisplayColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE web_url ADD start_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD start_time_str TEXT DEFAULT ''");

        db.execSQL("ALTER TABLE web_url ADD end_time INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD end_time_str TEXT DEFAULT ''");

        db.execSQL("ALTER TABLE web_url ADD show_title INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD show_praise INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD show_comment INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD show_share INTEGER DEFAULT 0");

        db.execSQL("ALTER TABLE web_url ADD image_position INTEGER DEFAULT 0");

        db.execSQL("ALTER TABLE web_url ADD comment_count INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE web_url ADD share_count INTEGER DEFAULT 0");

        db.execSQL("ALTER TABLE web_url ADD journal_img_url TEXT DEFAULT ''");

        db.execSQL(" DROP INDEX tbl_web_url");

        // Uses the same name as createIdIndex but leaves out book_id, which the table does not
        // have at this step.
        db.execSQL("CREATE INDEX tbl_web_url_id_ty_or_st_si " +
                "ON web_url(" +
                "id,web_order,series_id,service_id,service_type" +
                ")");
    }

    /**
     * Builds the first fourteen columns and an index on service_id and service_type. The add
     * methods together append the remaining seventeen columns that createTable includes.
     */
    public static void createLegacyTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE web_url(" +
                "id INTEGER DEFAULT 0," +
                "series_id INTEGER DEFAULT 0," +
                "title TEXT DEFAULT ''," +
                "summary TEXT DEFAULT ''," +
                "web_order INTEGER DEFAULT 0," +
                "service_type INTEGER DEFAULT 0," +
                "service_id INTEGER DEFAULT 0," +
                "type INTEGER DEFAULT 0," +
                "item_type INTEGER DEFAULT 0," +
                "extend INTEGER DEFAULT 0," +
                "up_count INTEGER DEFAULT 0," +
                "url TEXT DEFAULT ''," +
                "web_from TEXT DEFAULT ''," +
                "image_url TEXT DEFAULT ''" +
                ")");
        db.execSQL("CREATE INDEX tbl_web_url ON web_url(service_id,service_type)");
    }

    /**
     * Shared by createTable and addBookIdAndBgmUrl, so both end with the same six-column index.
     * book_id must already exist when it runs.
     */
    private static void createIdIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_web_url_id_ty_or_st_si " +
                "ON web_url(" +
                "id,web_order,book_id,series_id,service_id,service_type" +
                ")");
    }
}
