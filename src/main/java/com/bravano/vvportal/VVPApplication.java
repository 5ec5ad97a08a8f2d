/*
 * Holds process-wide state that other code reaches through the static instance: worker executors,
 * the logged-in member read from the main database at start, the last scanned coupon and
 * promotion, and unread push messages. onCreate must run before anything opens a database, because
 * DbManager builds its open helper with this instance as the Context. A lifecycle callback counts
 * started activities so that isForeground can tell whether any screen is showing.
 */
package com.bravano.vvportal;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;

import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;
import com.bravano.vvportal.entity.AppInfo;
import com.bravano.vvportal.entity.Member;
import com.bravano.vvportal.logs.AppLog;
import com.bravano.vvportal.promo.model.CouponInfo;
import com.bravano.vvportal.promo.model.DistributorInfo;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's start, named by the manifest.
 */
public class VVPApplication extends Application {

    /**
     * This is null until the top of onCreate assigns it. DatabaseWrapperManager.openDatabase
     * passes it as the Context of the open helper.
     */
    public static VVPApplication instance;

    /**
     * Each single-thread executor runs its tasks one at a time in submission order, so two tasks
     * on the same executor never overlap. networkExecutor runs up to three tasks at once.
     */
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

    /**
     * The coupon and promotion of the last scanned QR links.
     */
    public CouponInfo couponInfo;
    public DistributorInfo distributorInfo;

    /**
     * The push messages not yet seen, in arrival order.
     */
    public final ArrayList<String> pushTitles = new ArrayList<>();
    public final ArrayList<String> pushContents = new ArrayList<>();

    /**
     * onActivityStarted raises this count and onActivityStopped lowers it. When screen A opens
     * screen B, B starts before A stops, so the count goes 1, 2, 1 and never reaches zero in
     * between.
     */
    private static int startedActivities;

    @Override
    public void onCreate() {
        // This must come before loadLoggedInMember below, which opens the main database with this
        // instance as its Context.
        instance = this;
        super.onCreate();
        // A new random UUID is made on each process start, so this id does not survive a restart.
        appInfo = new AppInfo(UUID.randomUUID().toString(), versionName());
        user = loadLoggedInMember();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public void savePushMessage(String title, String content) {
        pushTitles.add(title);
        pushContents.add(content);
    }

    /**
     * Makes the intent start this app as its launcher icon does.
     */
    public void prepareLaunchIntent(Intent intent) {
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(getPackageName());
        // This flag is needed when the intent is started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /**
     * True while an activity of the app is started.
     */
    public static boolean isForeground() {
        return startedActivities > 0;
    }

    public static void setBadgeNumber(int count, Notification notification) {
        notification.number = count;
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
            // Only the first row whose member_login_status is 1 is used; with no such row the
            // result is null.
            cursor = session.query("member", new String[]{"member_id"}, "member_login_status =?",
                    new String[]{"1"}, null, null, null);
            return cursor.moveToFirst() ? new Member(cursor.getInt(0)) : null;
        } finally {
            // The finally block runs even when the query throws, and closeCursor accepts the
            // still-null cursor. closeDatabase balances the openDatabase above, so the open count
            // returns to its earlier value.
            session.closeCursor(cursor);
            DbManager.getInstance().closeDatabase();
        }
    }
}
