/*
 * Checks the app's start under Robolectric: that the four executors run work, that the app version
 * and open-app id are set, and that no user exists on a fresh install. After it inserts a
 * logged-in member, it runs onCreate again and expects that member to become the user and a new
 * open-app id to be issued.
 */
package com.bravano.vvportal;

import android.content.ContentValues;

import com.bravano.vvportal.database.helper.base.DbManager;
import com.bravano.vvportal.database.helper.base.DbSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startSetsExecutorsAppInfoAndLoggedInUser() throws Exception {
        VVPApplication app = VVPApplication.instance;
        // Each executor must run a task within five seconds, so a shut-down or stuck executor
        // fails here.
        for (ExecutorService executor : new ExecutorService[]{app.executor, app.databaseExecutor, app.backgroundExecutor, app.networkExecutor}) {
            assertEquals("ran", executor.submit(() -> "ran").get(5, TimeUnit.SECONDS));
        }
        assertEquals("1.0.0", app.appInfo.appVersion);
        assertNull(app.user);
        String firstOpenAppId = app.appInfo.openAppId;

        DbSession session = DbManager.getInstance().openDatabase();
        // Members 41 and 42 are inserted, but only 42 has login status 1, so onCreate must pick 42
        // and not the first row.
        for (int memberId : new int[]{41, 42}) {
            ContentValues values = new ContentValues();
            values.put("member_id", memberId);
            values.put("member_login_status", memberId == 42 ? 1 : 0);
            session.insert("member", null, values);
        }
        DbManager.getInstance().closeDatabase();

        app.onCreate();
        assertEquals(42, app.user.id);
        // A second start gives a new open-app id instead of keeping the first one.
        assertNotEquals(firstOpenAppId, app.appInfo.openAppId);
    }
}
