/*
 * Builds the category_child_new table in two ways that end with the same columns: the plain create
 * followed by addCompanyAndAppColumns, or createCategoryChildNewTableAppFirst in one step. The two
 * paths differ in column order and in the defaults of the four company/app columns. In the
 * one-step create those defaults are 0 and '', while the ALTER path takes them from the arguments
 * plus a fixed app id. Both creates use the same index name, so only one of them can run against a
 * database.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * category_child_new 表 schema 集中于此：
 *   - createCategoryChildNewTable：建表（不含 company / app 字段）+ 索引
 *   - addCompanyAndAppColumns：补 company / app 相关的 4 个字段
 *   - createCategoryChildNewTableAppFirst：建表（含 company / app 字段，app 字段在前）+ 索引
 * ======================================================================================
 */
public class CategoryChildNewTable {
    /**
     * 创建不含 company / app 字段的 category_child_new 表 + 索引。
     */
    public static void createCategoryChildNewTable(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE category_child_new(" +
                        "category_child_id INTEGER DEFAULT 0," +
                        "category_channel_id INTEGER DEFAULT 0," +
                        "category_parent_id INTEGER DEFAULT 0," +
                        "category_name TEXT DEFAULT ''," +
                        "category_book_count INTEGER DEFAULT 0," +
                        "category_open_book_count INTEGER DEFAULT 0," +
                        "category_order INTEGER DEFAULT 0," +
                        "category_cover_url TEXT DEFAULT '')");
        // The index leads with category_child_id, then channel, parent and order. A lookup by
        // child id, optionally narrowed by the others, can use it.
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }

    /**
     * 补 company / app 相关的 4 个字段，默认值取自参数（app id 为固定值）。
     */
    public static void addCompanyAndAppColumns(SQLiteDatabase db, int companyId, String companyIdentifier, String appIdentifier) {
        // companyId is an int, so concatenation yields a plain numeric literal as the default, and
        // existing rows read that company id.
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_id INTEGER  DEFAULT " + companyId);
        // companyIdentifier and appIdentifier are appended to the statement text as given. Their
        // text must therefore already be a valid SQLite default expression, such as a quoted
        // string.
        db.execSQL("ALTER TABLE category_child_new ADD category_child_company_identifier TEXT  DEFAULT " + companyIdentifier);
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_id INTEGER  DEFAULT 1482209019");
        db.execSQL("ALTER TABLE category_child_new ADD category_child_app_identifier TEXT  DEFAULT " + appIdentifier);
    }

    /**
     * 创建含 company / app 字段的 category_child_new 表 + 索引（app 字段在 company 字段之前）。
     */
    public static void createCategoryChildNewTableAppFirst(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE category_child_new(" +
                        "category_child_id INTEGER DEFAULT 0," +

                        "category_child_app_id INTEGER DEFAULT 0," +
                        "category_child_app_identifier TEXT DEFAULT ''," +

                        "category_child_company_id INTEGER DEFAULT 0," +
                        "category_child_company_identifier TEXT DEFAULT ''," +

                        "category_channel_id INTEGER DEFAULT 0," +
                        "category_parent_id INTEGER DEFAULT 0," +
                        "category_name TEXT DEFAULT ''," +
                        "category_book_count INTEGER DEFAULT 0," +
                        "category_open_book_count INTEGER DEFAULT 0," +
                        "category_order INTEGER DEFAULT 0," +
                        "category_cover_url TEXT DEFAULT '')");
        db.execSQL("CREATE INDEX tbl_category_child_new_id_ci_pi_or ON category_child_new(category_child_id,category_channel_id,category_parent_id,category_order)");
    }
}
