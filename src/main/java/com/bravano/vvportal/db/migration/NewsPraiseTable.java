/*
 * Creates news_praise with one of two index names over the same three columns, and can swap the
 * older name for the newer one. createNewsPraiseTableWithIndex yields tbl_news_praise, which
 * dropNewsPraiseIndex later replaces. createNewsPraiseTable already yields
 * tbl_news_praise_si_st_ui, so calling dropNewsPraiseIndex on that table throws because
 * tbl_news_praise does not exist.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * news_praise 表（赞记录）schema 集中于此
 * ======================================================================================
 */
public class NewsPraiseTable {
    /**
     * DROP 索引 tbl_news_praise，再创建 tbl_news_praise_si_st_ui 索引
     */
    public static void dropNewsPraiseIndex(SQLiteDatabase db) {
        // Dropping first leaves one index on these columns instead of two with the same key.
        db.execSQL(" DROP INDEX tbl_news_praise");
        createNewsPraiseIndex(db);
    }

    /**
     * 创建 news_praise 表 + tbl_news_praise_si_st_ui 索引
     */
    public static void createNewsPraiseTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news_praise(user_id INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0)");
        createNewsPraiseIndex(db);
    }

    /**
     * 创建 news_praise 表 + tbl_news_praise 索引
     */
    public static void createNewsPraiseTableWithIndex(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE news_praise(user_id INTEGER DEFAULT 0,service_id INTEGER DEFAULT 0,service_type INTEGER DEFAULT 0)");
        db.execSQL("CREATE INDEX tbl_news_praise ON news_praise(service_id,service_type,user_id)");
    }

    private static void createNewsPraiseIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_news_praise_si_st_ui ON news_praise(service_id,service_type,user_id)");
    }
}
