/*
 * For each of the three databases, the test deletes the file, writes a version-1 file from a SQL
 * script in test resources and lets the app open and upgrade it. It then checks that the changed
 * tables match a fresh install in their column and index names, and that rows were carried over or
 * rewritten as expected. While the main database upgrades, it fetches series and channel names
 * from the local test server run by the StubServer rule, so that test waits for those rows to
 * appear.
 */
package com.bravano.vvportal.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.StubServer;
import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.database.core.db.DatabaseWrapperManager;
import com.bravano.vvportal.database.helper.base.DbHelper;
import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.promo.database.PromoDatabase;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.util.Scanner;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Each database is written in its version-1 layout, then opened by the app, and compared with a
 * fresh install.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    /**
     * The rule starts the test server before each test and stops it afterwards.
     */
    @Rule
    public StubServer stub = new StubServer();

    /** Makes a version-1 database file from a script of test data, then closes it. */
    private static void writeVersionOne(String name, String script) {
        // getDatabasePath gives the file that the app's managers open by name. The parent folder
        // is made first so that opening the file cannot fail on a missing folder.
        File file = VVPApplication.instance.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        if (script != null) {
            InputStream in = UpgradeTest.class.getResourceAsStream("/upgrade/" + script);
            // The "\A" delimiter makes next() return the whole script. Splitting on ";\n" then
            // gives one statement per execSQL call, so every statement in the script must end with
            // a semicolon and a newline; the empty piece after the last one is dropped by split.
            for (String statement : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";\n")) {
                db.execSQL(statement);
            }
        }
        // user_version is set to 1, so the app treats the file as version 1 and runs its upgrade.
        // With a null script, the file is empty apart from that version.
        db.setVersion(1);
        db.close();
    }

    /** A line for each table: its column names and index names, each sorted. */
    static String layout(DbHelper db, String... tables) {
        StringBuilder layout = new StringBuilder();
        for (String table : tables) {
            layout.append(table).append(sorted(db, "PRAGMA table_info(" + table + ")")).append(sorted(db, "PRAGMA index_list(" + table + ")")).append('\n');
        }
        return layout.toString();
    }

    private static TreeSet<String> sorted(DbHelper db, String pragma) {
        TreeSet<String> names = new TreeSet<>();
        Cursor cursor = db.rawQuery(pragma, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(1));
        }
        db.closeCursor(cursor);
        return names;
    }

    private static String tablesOf(DbHelper db) {
        return DatabaseCreateTest.names(db, "table");
    }

    /**
     * Returns the first column of the first row as a string. The query must return at least one
     * row.
     */
    private static String one(DbHelper db, String sql) {
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        String value = cursor.getString(0);
        db.closeCursor(cursor);
        return value;
    }

    @Test
    public void mainDatabaseFromVersionOne() throws Exception {
        DbHelper fresh = DbManager.getInstance().openDatabase();
        // The fresh install's layout is recorded before its file is deleted, so the next open
        // starts from the version-1 file.
        String expected = layout(fresh, tablesOf(fresh).split(" "));
        DbManager.getInstance().closeDatabase();
        VVPApplication.instance.deleteDatabase("vvportal.db");

        writeVersionOne("vvportal.db", "main-v1.sql");
        // The server gets a series and a channel name before the database is opened, so the
        // upgrade has something to fetch.
        stub.server.addSeries(0, 70, "World atlas", "30");
        stub.server.setChannelName(0, 9, "Maps");
        DbHelper upgraded = DbManager.getInstance().openDatabase();
        // series_channel_name is filled in the background after the open, so the test polls for up
        // to ten seconds.
        StubServer.await(() -> !StubServer.rows(upgraded, "SELECT name_text FROM series_channel_name").isEmpty());
        assertEquals("70,World atlas;", StubServer.rows(upgraded, "SELECT series_id, series_name FROM series"));
        // Only the tables that the upgrade changes are compared. Each of their lines must appear
        // exactly in the fresh layout, and a mismatch fails with that line as the message.
        String[] touched = ("book buy_record channel client_setting member message series service alipay category_new"
                + " category_child_new news_praise web_url series_channel_api_time_new micro_lib_book_extend series_channel_name").split(" ");
        String layout = layout(upgraded, touched);
        for (String line : layout.split("\n")) {
            assertTrue(line, expected.contains(line));
        }
        // The names are padded with spaces, so " category " only matches a whole table name and
        // not category_new.
        assertFalse((" " + tablesOf(upgraded) + " ").contains(" category "));
        assertFalse((" " + tablesOf(upgraded) + " ").contains(" category_child "));
        // Channel row 3 must hold the company and app values that the upgrade writes, joined by
        // '|'.
        assertEquals("7|acme|1482209019|acmereader|News", one(upgraded,
                "SELECT channel_company || '|' || channel_company_identifier || '|' || channel_app_id || '|' || channel_app_identifier || '|' || channel_name FROM channel WHERE channel_id = 3"));
        assertEquals("7|'acme'|'acmereader'", one(upgraded, "SELECT group_concat(d, '|') FROM (SELECT dflt_value AS d FROM pragma_table_info('category_new')"
                + " WHERE name IN ('category_company_id', 'category_company_identifier', 'category_app_identifier') ORDER BY cid)"));
        assertEquals("Atlas", one(upgraded, "SELECT book_name FROM book WHERE book_id = 5"));
        assertEquals("0,1,2,3,4,5,6,7,8,9,10", one(upgraded, "SELECT group_concat(api_id) FROM (SELECT api_id FROM api_request ORDER BY api_id)"));
        DbManager.getInstance().closeDatabase();
    }

    @Test
    public void mainDatabaseWithoutClientSettingUpgradesAndTheAppStarts() {
        // Here the version-1 file has no client_setting rows when the app starts on it.
        VVPApplication.instance.deleteDatabase("vvportal.db");
        writeVersionOne("vvportal.db", "main-v1.sql");
        SQLiteDatabase v1 = SQLiteDatabase.openDatabase(VVPApplication.instance.getDatabasePath("vvportal.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        v1.delete("client_setting", null, null);
        v1.close();
        // onCreate runs on the version-1 file, and the test fails if the start throws.
        VVPApplication.instance.onCreate();
        DbHelper upgraded = DbManager.getInstance().openDatabase();
        // user_version 2 shows that the upgrade completed.
        assertEquals("2", one(upgraded, "PRAGMA user_version"));
        // With no client_setting rows, the channel columns get 0 and empty strings as defaults.
        assertEquals("0|''|''", one(upgraded, "SELECT group_concat(d, '|') FROM (SELECT dflt_value AS d FROM pragma_table_info('channel')"
                + " WHERE name IN ('channel_company', 'channel_company_identifier', 'channel_app_identifier') ORDER BY cid)"));
        DbManager.getInstance().closeDatabase();
    }

    @Test
    public void contentDatabaseFromVersionOneResetsTypeZeroBooks() {
        DbHelper fresh = DatabaseWrapperManager.getInstance().openDatabase();
        // As with the main database, the fresh layout is taken first and then the file is deleted.
        String expected = layout(fresh, tablesOf(fresh).split(" "));
        DatabaseWrapperManager.getInstance().closeDatabase();
        VVPApplication.instance.deleteDatabase("vvportal_content.db");

        writeVersionOne("vvportal_content.db", "content-v1.sql");
        DbHelper upgraded = DatabaseWrapperManager.getInstance().openDatabase();
        String touched = layout(upgraded, "book_info book_link file_info media_list lesson_info course_info epub_bookmark epubx_compute_record".split(" "));
        for (String line : touched.split("\n")) {
            assertTrue(line, expected.contains(line));
        }
        // Book 1 ends with both timestamps at 0 and the shown auth URL, while book 2 keeps a
        // nonzero update time and a different URL.
        assertEquals("1:0:0:/data/getAuthKey 2:0:1600:/kept/auth", one(upgraded,
                "SELECT group_concat(book_id || ':' || read_auth_ts || ':' || book_update_time || ':' || book_big_auth_url, ' ') FROM book_info"));
        DatabaseWrapperManager.getInstance().closeDatabase();
    }

    @Test
    public void encryptedDatabaseFromVersionOneGainsFirstTime() {
        // With a null script, an empty version-1 file is written under the encrypted database's
        // name.
        writeVersionOne("vvportal_promo.db", null);
        net.sqlcipher.database.SQLiteDatabase db = PromoDatabase.getInstance().getSession(PromoDatabase.getKeyName());
        Cursor cursor = db.rawQuery("SELECT name FROM pragma_table_info('micro_lib_user') WHERE name = 'first_time'", null);
        // One row means that the column first_time now exists in micro_lib_user.
        assertEquals(1, cursor.getCount());
        cursor.close();
        PromoDatabase.getInstance().closeSession();
    }
}
