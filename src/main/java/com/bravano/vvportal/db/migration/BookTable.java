/*
 * Creates the book table with its indexes and adds columns to it. createTable builds the full
 * column set in one step, including every column the add methods append. Each add method runs
 * ALTER TABLE ADD, which SQLite rejects for a column that already exists, so these methods apply
 * only to a book table built without those columns. No CREATE INDEX here uses IF NOT EXISTS, so
 * each index can be created only once per table.
 */
package com.bravano.vvportal.db.migration;

import android.database.sqlite.SQLiteDatabase;

public class BookTable {

    public static void addSaleNumColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book ADD book_sale_num INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE book ADD book_base_sale_num INTEGER DEFAULT 0");
    }

    public static void addIntroColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book ADD book_simple_intro TEXT DEFAULT ''");
        db.execSQL("ALTER TABLE book ADD book_show_detail INTEGER DEFAULT 0");
    }

    public static void addShortNameColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book ADD book_short_name TEXT DEFAULT ''");
    }

    /**
     * Goes through createBookIdIndex so the index name matches the one createTable makes. It
     * throws on a table that already has tbl_book_book_id.
     */
    public static void addBookIdIndex(SQLiteDatabase db) {
        createBookIdIndex(db);
    }

    public static void addViewTypeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book ADD book_view_type INTEGER DEFAULT 0");
    }

    public static void addValidPeriodColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book ADD book_valid_period INTEGER DEFAULT 0");
    }

    public static void addTrialPageAndTypeColumns(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE book ADD book_trial_page INTEGER DEFAULT 0");
        db.execSQL("ALTER TABLE book ADD book_type INTEGER DEFAULT 0");
    }

    /**
     * Every column the add methods append has the same type and default here, so a table built
     * either way holds the same values in those columns.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE book(" +
                //id
                "book_id INTEGER DEFAULT 0," +
                //标识符
                "book_identifier TEXT DEFAULT ''," +
                //公司id
                "book_company_id INTEGER DEFAULT 0," +
                //公司标识符
                "book_company_identifier TEXT DEFAULT ''," +
                //总页数
                "book_page INTEGER DEFAULT 0," +
                //名称
                "book_name TEXT DEFAULT ''," +

                "book_short_name TEXT DEFAULT ''," +

                "book_author TEXT DEFAULT ''," +
                "book_copyright TEXT DEFAULT ''," +
                "book_open INTEGER DEFAULT 0," +
                "book_charge INTEGER DEFAULT 0," +
                "book_current_price REAL DEFAULT 0," +
                "book_original_price REAL DEFAULT 0," +
                "book_cover TEXT DEFAULT ''," +
                "book_intro TEXT DEFAULT ''," +
                "update_time INTEGER DEFAULT 0," +
                //discount start time
                "discount_start INTEGER DEFAULT 0," +
                //discount end time
                "discount_end INTEGER DEFAULT 0," +
                //discount price
                "discount_price REAL DEFAULT 0," +

                "book_trial_page INTEGER DEFAULT 0," +
                "book_type INTEGER DEFAULT 0," +

                "book_valid_period INTEGER DEFAULT 0," +

                "book_view_type INTEGER DEFAULT 0," +

                "book_simple_intro TEXT DEFAULT ''," +

                "book_show_detail INTEGER DEFAULT 0," +

                "book_base_sale_num INTEGER DEFAULT 0," +
                "book_sale_num INTEGER DEFAULT 0" +

                ")");
        // Composite index on book_open, then book_id, for filtering by book_open. book_id also
        // gets its own index from the next call.
        db.execSQL("CREATE INDEX tbl_book_bo_bi ON book(book_open,book_id)");
        createBookIdIndex(db);
    }

    private static void createBookIdIndex(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX tbl_book_book_id ON book(book_id)");
    }

}
