/*
 * Creates the book_shelf table of member, item id, type, count, add time and sort order, all
 * integers defaulting to 0.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

public class BookShelfTable {

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book_shelf(" +
                //会员id
                "member_id INTEGER DEFAULT 0," +
                //id
                "id INTEGER DEFAULT 0," +
                //类型
                "type INTEGER DEFAULT 0," +
                //个数
                "item_add_book_count INTEGER DEFAULT 0," +
                //添加时间
                "add_time INTEGER DEFAULT 0," +
                //排序顺序
                "order_no INTEGER DEFAULT 0" +
                ")");
        // Despite its name, the index leaves out type. It covers id, member_id and add_time in
        // that order, so it serves lookups that lead with id.
        db.execSQL("CREATE INDEX tbl_bs_id_mem_id_type_add_time ON book_shelf(id,member_id,add_time)");
    }
}
