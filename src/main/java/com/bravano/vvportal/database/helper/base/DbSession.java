/*
 * Lets the open SQLiteDatabase take the DatabaseWrapper query, insert, update, delete and cursor
 * calls the shelf classes make.
 */
package com.bravano.vvportal.database.helper.base;

import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;

/**
 * The open main database.
 */
public class DbSession extends DatabaseWrapper {

    public DbSession(SQLiteDatabase database) {
        super(database);
    }
}
