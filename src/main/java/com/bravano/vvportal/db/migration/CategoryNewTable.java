package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * category_new 表 schema 集中于此
 *   - createCategoryNewTable：建表（不含 company / app 字段）+ 索引
 *   - addCompanyAndAppColumns：补 company / app 相关的 4 个字段
 *   - createCategoryNewTableCompanyFirst：建表（含 company / app 字段，company 字段在前）+ 索引
 * ======================================================================================
 */
public class CategoryNewTable {
    /**
     * 创建不含 company / app 字段的 category_new 表 + 索引。
     */
    public static void createCategoryNewTable(SQLiteDatabase db) {
        // This throws if category_new exists. It builds the layout without company or app columns,
        // which addCompanyAndAppColumns is meant to extend.
        db.execSQL("CREATE TABLE category_new(category_id INTEGER DEFAULT 0,category_channel_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '')");
        // Index lookups must lead with category_id to use this index.
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }

    /**
     * 补 company / app 相关的 4 个字段，默认值取自参数（app id 为固定值）。
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        // companyId becomes the value that every row already in category_new holds.
        db.execSQL("ALTER TABLE category_new ADD category_company_id INTEGER  DEFAULT " + companyId);
        // The string argument is placed into the SQL text unchanged.
        db.execSQL("ALTER TABLE category_new ADD category_company_identifier TEXT  DEFAULT " + companyIdentifier);
        // The app id default is a fixed literal, not taken from the arguments.
        db.execSQL("ALTER TABLE category_new ADD category_app_id INTEGER  DEFAULT 1482209019");
        // The appended columns sit after category_cover_url, unlike the CompanyFirst layout.
        db.execSQL("ALTER TABLE category_new ADD category_app_identifier TEXT  DEFAULT " + appIdentifier);
    }

    /**
     * 创建含 company / app 字段的 category_new 表 + 索引（company 与 app 字段在 channel 之前）。
     */
    public static void createCategoryNewTableCompanyFirst(SQLiteDatabase db) {
        // This layout puts company and app columns right after category_id. It must not be
        // followed by addCompanyAndAppColumns, whose ADDs would fail on the existing columns.
        db.execSQL("CREATE TABLE category_new(category_id INTEGER DEFAULT 0,category_company_id INTEGER DEFAULT 0,category_company_identifier TEXT DEFAULT '',category_app_id INTEGER DEFAULT 0,category_app_identifier TEXT DEFAULT '',category_channel_id INTEGER DEFAULT 0,category_name TEXT DEFAULT '',category_book_count INTEGER DEFAULT 0,category_open_book_count INTEGER DEFAULT 0,category_order INTEGER DEFAULT 0,category_cover_url TEXT DEFAULT '')");
        // This has the same index name as createCategoryNewTable, so only one of the two can run
        // on a database.
        db.execSQL("CREATE INDEX tbl_category_new_id_ci_or ON category_new(category_id,category_channel_id,category_order)");
    }
}
