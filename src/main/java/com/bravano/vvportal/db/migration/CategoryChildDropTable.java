/*
 * Drops the category_child table. With no IF EXISTS clause, the statement throws an SQLException
 * when that table is absent.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

/**
 * ======================================================================================
 * 删除 category_child 表的 SQL 集中于此。
 * ======================================================================================
 */
public class CategoryChildDropTable {
    /**
     * 删除旧版 category_child 表
     */
    public static void dropCategoryChildTable(SQLiteDatabase db) {
        db.execSQL(" DROP TABLE category_child");
    }
}
