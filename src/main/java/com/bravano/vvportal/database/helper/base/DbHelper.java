/*
 * Lists the query, insert, delete and cursor-closing calls that DAOs make on an open database.
 * Update and transactions are not part of it, so code typed against this interface cannot call
 * them.
 */
package com.bravano.vvportal.database.helper.base;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * What the DAOs need of an open database.
 */
public interface DbHelper {

    Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy);

    Cursor rawQuery(String sql, String[] selectionArgs);

    long insert(String table, String nullColumnHack, ContentValues values);

    int delete(String table, String whereClause, String[] whereArgs);

    void closeCursor(Cursor cursor);
}
