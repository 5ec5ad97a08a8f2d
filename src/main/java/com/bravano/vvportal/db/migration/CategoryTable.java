/*
 * Alters the category table, either by adding a cover URL text column to the existing table or by
 * dropping the table outright.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * category 表的 schema 语句集中于此。
 * ======================================================================================
 */
public class CategoryTable {
    /**
     * 给 category 表加 category_cover_url 字段。
     */
    public static void addCategoryCoverUrlColumn(SQLiteDatabase db) {
        // Throws if category_cover_url already exists; otherwise existing rows read '' for it.
        db.execSQL("ALTER TABLE category ADD category_cover_url TEXT DEFAULT ''");
    }

    /**
     * 删除 category 表。
     */
    public static void dropCategoryTable(SQLiteDatabase db) {
        db.execSQL(" DROP TABLE category");
    }
}
