/*
 * Creates the series_channel_name table, which keys name text by a page_id and target_app_id pair,
 * and starts a series sync in the background. syncSeries runs SeriesSync.sync with argument 0 on
 * an RxJava io thread, inside its own database session, and returns at once.
 */
package com.bravano.vvportal.db.migration;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;

import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.loader.SeriesSync;
import com.bravano.vvportal.logs.AppLog;

import io.reactivex.Completable;
import io.reactivex.schedulers.Schedulers;

public class SeriesChannelNameTable {

    @SuppressLint("CheckResult")
    public static void syncSeries() {
        // The sync runs on the scheduler given to subscribeOn, and both outcomes are handled, so the
        // subscription result can be ignored.
        Completable.create(emitter -> {
            // The open and the close both happen on the io thread. Exceptions from the sync are
            // logged here, not passed to the subscriber's error handler.
            DbSession session = DbManager.getInstance().openDatabase();
            try {
                SeriesSync.sync(session, 0);
            } catch (Exception e) {
                AppLog.log(e);
            } finally {
                DbManager.getInstance().closeDatabase();
            }
        }).subscribeOn(Schedulers.io())
                .subscribe(() -> {
                }, AppLog::log);
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE series_channel_name(" +
                "page_id INTEGER DEFAULT 0," +
                "target_app_id INTEGER DEFAULT 0," +
                "name_text TEXT DEFAULT ''" +
                ")");

        // The index leads with page_id, so it serves lookups by page_id alone or by page_id and
        // target_app_id together.
        db.execSQL("CREATE INDEX tbl_series_channel_name_pi_tai ON series_channel_name(" +
                "page_id,target_app_id" +
                ")");
    }
}
