package com.bravano.vvportal.database.schema;

import android.database.sqlite.SQLiteDatabase;

/**
 * The question tables of a book, kept per book so that a book's rows can be cleaned with it.
 */
public class QuestionSchema {

    public static void createQuestionTables(SQLiteDatabase db) {
        // These tables hold only book_id, defaulting to 0, with no key, so one book may have many
        // rows.
        db.execSQL("CREATE TABLE question(book_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE check_status(book_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE answer(book_id INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE member_answer(book_id INTEGER DEFAULT 0)");
    }
}
