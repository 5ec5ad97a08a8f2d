/*
 * Stand-in for SQLCipher's SQLiteException (net.zetetic:android-database-sqlcipher). SQLCipher
 * ships only Android native libraries, which cannot load under Robolectric; see SQLiteDatabase.
 */
package net.sqlcipher.database;

public class SQLiteException extends android.database.SQLException {

    public SQLiteException(String error, Throwable cause) {
        super(error, cause);
    }
}
