/*
 * Defines the channel table for both Android SQLite and SQLCipher databases from one shared CREATE
 * string. It also holds four groups of ALTER statements that bring an older channel table up to
 * that same column set. The full CREATE already contains every column the ALTER methods add, so a
 * given table gets either the CREATE or the ALTERs. Each ALTER group can run only once, because
 * SQLite rejects duplicate column names. Both create methods run the table statement before the
 * index statement, since the index needs the table.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * channel 表 + 索引的 SQL 以及各次补字段的 ALTER 集中于此。
 * ======================================================================================
 */
public class ChannelTable {
    /**
     * 在 SQLCipher 加密数据库中创建完整的 channel 表 + 索引。
     */
    public static void createChannelTable(net.sqlcipher.database.SQLiteDatabase db) {
        db.execSQL(channelTableSql());
        db.execSQL(channelIndexSql());
    }

    /**
     * Every column defaults to 0 or '', including the company and app columns that
     * addCompanyAndAppColumns instead defaults from its arguments. Rows inserted without those
     * values therefore differ between a freshly created table and an altered one.
     */
    private static String channelTableSql() {
        return "CREATE TABLE channel(" +
                "channel_id INTEGER DEFAULT 0," +
                "channel_company INTEGER DEFAULT 0," +
                "channel_app_id INTEGER DEFAULT 0," +
                "channel_app_identifier TEXT DEFAULT ''," +
                "channel_company_identifier TEXT DEFAULT ''," +
                "channel_name TEXT DEFAULT ''," +
                "channel_show_type INTEGER DEFAULT 0," +
                "channel_show_in_client INTEGER DEFAULT 0," +
                "channel_type INTEGER DEFAULT 0," +
                "channel_order INTEGER DEFAULT 0," +
                "channel_series_id TEXT DEFAULT ''," +
                "channel_location INTEGER DEFAULT 0," +
                "channel_identifier TEXT DEFAULT ''," +
                "channel_page_line_count INTEGER DEFAULT 0," +

                "channel_second_name TEXT DEFAULT ''," +
                "channel_inside_split INTEGER DEFAULT 0," +
                "channel_top_split_phone INTEGER DEFAULT 0," +
                "channel_top_split_pad INTEGER DEFAULT 0," +
                "channel_top_split_pad_land INTEGER DEFAULT 0," +

                "channel_inside_split_phone INTEGER DEFAULT 0," +
                "channel_inside_split_pad INTEGER DEFAULT 0," +
                "channel_inside_split_pad_land INTEGER DEFAULT 0," +

                "view_count INTEGER DEFAULT 0," +
                "view_count_status INTEGER DEFAULT 0," +
                "channel_show_style INTEGER DEFAULT 0," +

                "in_page INTEGER DEFAULT 0," +
                "top_split INTEGER DEFAULT 0," +
                "model_pc INTEGER DEFAULT 0," +
                "model_phone INTEGER DEFAULT 0," +
                "color_phone INTEGER DEFAULT 0," +
                "logo_phone TEXT DEFAULT '')";
    }

    private static String channelIndexSql() {
        // The index orders by channel_location, then channel_order, then channel_id, which fits
        // queries that filter by location and sort by order.
        return "CREATE INDEX tbl_channel_l_o_ci ON channel(channel_location,channel_order,channel_id)";
    }

    /**
     * 在普通数据库中创建完整的 channel 表 + 索引。
     */
    public static void recreateChannelTables(SQLiteDatabase db) {
        // Runs the same SQL as createChannelTable, only on the Android database class, so the two
        // schemas stay identical.
        db.execSQL(channelTableSql());
        db.execSQL(channelIndexSql());
    }

    // ---------- 针对已存在 channel 表的 ALTER（按字段分组） ----------

    /**
     * 补 in_page / top_split / model / color / logo 共 6 个字段。
     */
    public static void addPageAndSplitColumns(SQLiteDatabase db) {
        // If any of these columns already exists, execSQL throws and the statements after it are
        // not run.
        db.execSQL("ALTER TABLE channel ADD in_page INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD top_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_pc INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD model_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD color_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD logo_phone TEXT DEFAULT ''");
    }

    /**
     * 补 Company + App 字段（共 4 个），默认值取自参数（app id 为固定值）。
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, String appIdentifier, String companyIdentifier, int companyId) {
        // companyId becomes a numeric literal default, so existing rows take that company id
        // instead of 0.
        db.execSQL("ALTER TABLE channel ADD channel_company INTEGER  DEFAULT " + companyId);
        // The string arguments are inserted into the SQL text as given, so the caller passes
        // them as quoted SQL literals.
        db.execSQL("ALTER TABLE channel ADD channel_company_identifier TEXT  DEFAULT " + companyIdentifier);
        // Existing rows receive this fixed app id rather than a value from the arguments.
        db.execSQL("ALTER TABLE channel ADD channel_app_id INTEGER  DEFAULT 1482209019");
        db.execSQL("ALTER TABLE channel ADD channel_app_identifier TEXT  DEFAULT " + appIdentifier);
    }

    /**
     * 补 channel_page_line_count 字段。
     */
    public static void addPageLineCountColumn(SQLiteDatabase db) {
        // Adds a single column, and existing rows read 0 for it.
        db.execSQL("ALTER TABLE channel ADD channel_page_line_count INTEGER DEFAULT 0");
    }

    /**
     * 补二级名称及 split 相关的 5 个字段。
     */
    public static void addSecondNameAndSplitColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE channel ADD channel_second_name TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_top_split_pad_land INTEGER DEFAULT 0");
    }

    /**
     * 补 inside_split 及 view_count / show_style 共 6 个字段。
     */
    public static void addInsideSplitAndViewColumns(SQLiteDatabase db) {
        // Adds three per-device inside-split columns and three view/style columns, matching the
        // columns the full CREATE lists after the top-split group.
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_phone INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_inside_split_pad_land INTEGER DEFAULT 0");

        db.execSQL("ALTER TABLE channel ADD view_count INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD view_count_status INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE channel ADD channel_show_style INTEGER DEFAULT 0");
    }
}
