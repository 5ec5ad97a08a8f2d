package com.bravano.vvportal;

import android.app.Application;
import android.content.pm.PackageManager;
import android.database.Cursor;

import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.AppInfo;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.logs.AppLog;

import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's start, named by the manifest.
 */
public class VVPApplication extends Application {

    public static VVPApplication instance;

    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ExecutorService databaseExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();
    public final ExecutorService networkExecutor = Executors.newFixedThreadPool(3);

    /**
     * The logged-in account, or null.
     */
    public Member user;
    public AppInfo appInfo;

    public boolean bookTypeSaved;
    public int currentBookType;

    @Override
    public void onCreate() {
        instance = this;
        super.onCreate();
        appInfo = new AppInfo(UUID.randomUUID().toString(), versionName());
        user = loadLoggedInMember();
    }

    private String versionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.log(e);
            return "";
        }
    }

    private static Member loadLoggedInMember() {
        DbSession session = DbManager.getInstance().openDatabase();
        Cursor cursor = null;
        try {
            cursor = session.query("member", new String[]{"member_id"}, "member_login_status =?",
                    new String[]{"1"}, null, null, null);
            return cursor.moveToFirst() ? new Member(cursor.getInt(0)) : null;
        } finally {
            session.closeCursor(cursor);
            DbManager.getInstance().closeDatabase();
        }
    }
}
