/*
 * Owns the one SQLCipher connection to vvportal_promo.db that the promo DAOs share. The first
 * outstanding getSession opens the file and runs prepare, and later calls get the same connection
 * until closeSession brings the count back to zero. prepare builds every table on a new file or
 * upgrades a version-1 file, inside one transaction. getKeyName supplies the key, keeping a random
 * one in private shared preferences after first use. Each getSession must be paired with exactly
 * one closeSession: a missing close keeps the file open, and an extra one can close it under
 * another caller.
 */
package com.bravano.vvportal.promo.database;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravano.vvportal.VVPApplication;
import com.bravano.vvportal.db.migration.ChannelCoverTable;
import com.bravano.vvportal.db.migration.ChannelTable;
import com.bravano.vvportal.logs.AppLog;
import com.bravano.vvportal.microlib.database.tables.CategorySchema;
import com.bravano.vvportal.microlib.database.tables.ChannelGroupRelSchema;
import com.bravano.vvportal.microlib.database.tables.ComponentSchema;
import com.bravano.vvportal.microlib.database.tables.FavSchema;
import com.bravano.vvportal.microlib.database.tables.GroupItemRelSchema;
import com.bravano.vvportal.microlib.database.tables.GroupSchema;
import com.bravano.vvportal.microlib.database.tables.ItemSchema;
import com.bravano.vvportal.microlib.database.tables.KeywordSchema;
import com.bravano.vvportal.microlib.database.tables.KindSchema;
import com.bravano.vvportal.microlib.database.tables.PageApiSchema;
import com.bravano.vvportal.microlib.database.tables.PageExtendSchema;
import com.bravano.vvportal.microlib.database.tables.PageInfoSchema;
import com.bravano.vvportal.microlib.database.tables.UserSchema;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteException;

import java.io.File;
import java.util.UUID;

/**
 * The encrypted database. Sessions are counted: the first getSession opens the file, the last
 * closeSession closes it. Its layout version is kept in the database's user version.
 */
public class PromoDatabase {

    private static final String DATABASE_NAME = "vvportal_promo.db";
    private static final int DATABASE_VERSION = 2;
    private static final String PREFERENCES_NAME = "promo_database";
    private static final String KEY_NAME = "key_name";

    /**
     * Read and written only inside the synchronized getInstance, so it is not volatile.
     */
    private static PromoDatabase instance;

    private SQLiteDatabase database;
    /**
     * Number of getSession calls not yet matched by closeSession; database is non-null exactly
     * while this is above zero.
     */
    private int openCount;

    private PromoDatabase() {
    }

    public static synchronized PromoDatabase getInstance() {
        if (instance == null) {
            instance = new PromoDatabase();
        }
        return instance;
    }

    /**
     * The key the database is opened with: made at random once per install.
     */
    public static synchronized String getKeyName() {
        SharedPreferences preferences = VVPApplication.instance.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        String key = preferences.getString(KEY_NAME, null);
        if (key == null) {
            key = UUID.randomUUID().toString();
            // apply writes to disk in the background but updates the in-memory preferences at
            // once, so the next call in this process gets the same key.
            preferences.edit().putString(KEY_NAME, key).apply();
        }
        return key;
    }

    public synchronized SQLiteDatabase getSession(String key) {
        // The key is used only here, on the first open; while a session is outstanding, later
        // calls ignore their key and get the open connection.
        if (openCount == 0) {
            SQLiteDatabase opened = SQLiteDatabase.openOrCreateDatabase(databaseFile(), key, null);
            try {
                prepare(opened);
            } catch (RuntimeException e) {
                opened.close();
                throw e;
            }
            database = opened;
        }
        openCount++;
        return database;
    }

    public synchronized void closeSession() {
        // The openCount > 0 guard makes a closeSession with no session open do nothing, instead of
        // driving the count below zero.
        if (openCount > 0 && --openCount == 0) {
            database.close();
            database = null;
        }
    }

    /**
     * Deletes a database file that cannot be read, so that the next getSession makes it anew.
     */
    public static void recoverFromCorruption(SQLiteException e) {
        AppLog.log(e);
        android.database.sqlite.SQLiteDatabase.deleteDatabase(databaseFile());
    }

    private static File databaseFile() {
        return VVPApplication.instance.getDatabasePath(DATABASE_NAME);
    }

    private static void prepare(SQLiteDatabase db) {
        int version = db.getVersion();
        // A file already at version 2 skips all setup; a newly created file reads as version 0 and
        // goes to onCreate, and version 1 goes to onUpgrade.
        if (version == DATABASE_VERSION) {
            return;
        }
        // If any step throws, endTransaction rolls back the table changes and the version
        // together, so the file is left as it was for the next open.
        db.beginTransaction();
        try {
            if (version == 0) {
                onCreate(db);
            } else {
                onUpgrade(db);
            }
            db.setVersion(DATABASE_VERSION);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void onCreate(SQLiteDatabase db) {
        CategorySchema.createTable(db);
        ChannelGroupRelSchema.createTable(db);
        ComponentSchema.createTable(db);
        FavSchema.createTable(db);
        GroupItemRelSchema.createTable(db);
        GroupSchema.createTable(db);
        ItemSchema.createTable(db);
        KeywordSchema.createTable(db);
        KindSchema.createTable(db);
        PageApiSchema.createTable(db);
        PageExtendSchema.createTable(db);
        PageInfoSchema.createTable(db);
        UserSchema.createTable(db);
        ChannelTable.createChannelTable(db);
        ChannelCoverTable.recreateChannelCoverTable(db);
        PromoSchema.createTables(db);
    }

    /**
     * Takes a version-1 database to version 2.
     */
    private static void onUpgrade(SQLiteDatabase db) {
        UserSchema.createTableV1(db);
        UserSchema.addFirstTimeColumn(db);
    }
}
