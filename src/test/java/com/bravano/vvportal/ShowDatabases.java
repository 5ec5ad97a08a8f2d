/*
 * Prints, without asserting anything, the started app's package, version, open-app id and user,
 * then the table names in each of its three databases. Each database is opened through its own
 * manager, queried and then closed before the next one is opened.
 */
package com.bravano.vvportal;

import android.database.Cursor;

import com.bravano.vvportal.database.core.db.DatabaseWrapperManager;
import com.bravano.vvportal.database.core.wrapper.DatabaseWrapper;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.promo.database.PromoDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example, not a test: Robolectric starts the app from the manifest, then this opens
 * the three databases and prints the tables that each holds.
 * Run it with: mvn -q test -Dtest=ShowDatabases
 */
@RunWith(RobolectricTestRunner.class)
public class ShowDatabases {

    /**
     * The query leaves out android_metadata and sqlite_sequence, which Android and SQLite add
     * themselves, so only the app's tables are listed, in alphabetical order.
     */
    private static final String TABLES = "SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name";

    @Test
    public void show() {
        System.out.println("started " + VVPApplication.instance.getPackageName() + " " + VVPApplication.instance.appInfo.appVersion
                + ", open-app id " + VVPApplication.instance.appInfo.openAppId + ", user " + VVPApplication.instance.user);
        // Arguments are evaluated first, so print reads and closes the cursor before closeDatabase
        // on the next line shuts the session.
        print("main DB", DbManager.getInstance().openDatabase().rawQuery(TABLES, null));
        DbManager.getInstance().closeDatabase();
        DatabaseWrapper content = DatabaseWrapperManager.getInstance().openDatabase();
        print("content DB", content.rawQuery(TABLES, null));
        DatabaseWrapperManager.getInstance().closeDatabase();
        // The encrypted database is opened with the key name from PromoDatabase and released
        // through closeSession, not closeDatabase.
        print("encrypted DB", PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName()).rawQuery(TABLES, null));
        PromoDatabase.getInstance().closeSession();
    }

    /**
     * Gathers the first column of each row with a space before it, then prints the row count and
     * the names. The cursor is closed here because callers pass it straight from rawQuery.
     */
    private static void print(String name, Cursor cursor) {
        StringBuilder tables = new StringBuilder();
        while (cursor.moveToNext()) {
            tables.append(' ').append(cursor.getString(0));
        }
        System.out.println(name + " (" + cursor.getCount() + " tables):" + tables);
        cursor.close();
    }
}
