/*
 * Adapts an SQLiteDatabase to DbHelper by passing each call straight through, and adds update and
 * transaction control on top. It holds no state besides the database, so everyone sharing one
 * wrapper shares one connection.
 */
package com.bravano.vvportal.database.core.wrapper;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.helper.base.DbHelper;

/**
 * An open database, as the DAOs use it.
 */
public class DatabaseWrapper implements DbHelper {

    private final SQLiteDatabase database;

    public DatabaseWrapper(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return database.insert(table, nullColumnHack, values);
    }

    /**
     * This returns the number of rows changed, which FontStatusDao uses to decide whether to
     * insert a row.
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    @Override
    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    @Override
    public void closeCursor(Cursor cursor) {
        // Null is accepted, so callers can pass a cursor that was never assigned.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Callers pair this with endTransaction in a finally block and call setTransactionSuccessful
     * only after every step succeeds. Otherwise SQLite rolls the work back.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }
}
