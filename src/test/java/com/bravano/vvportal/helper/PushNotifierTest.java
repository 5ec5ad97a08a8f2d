/*
 * Robolectric tests of PushNotifier. showPushNotification turns a JSON message into a notification
 * posted under the push_notification_id id, and post() reads it back from the shadow
 * NotificationManager. A single message shows its own title and text. A second message turns the
 * same notification into an inbox summary with a message count.
 */
package com.bravano.vvportal.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravano.vvportal.VVPApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import cn.touchv.aFFtxi2.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotifierTest {

    private static Notification post(String data) throws Exception {
        PushNotifier.showPushNotification(data);
        // Waiting on an empty task submitted after the notification work lets that work finish.
        // Idling the main looper then runs anything it posted there.
        VVPApplication.instance.executor.submit(() -> null).get(10, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
        NotificationManager manager = (NotificationManager) VVPApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getNotification(R.id.push_notification_id);
    }

    @Test
    public void oneMessagePostsItsTitleAndContent() throws Exception {
        // Text that is not JSON posts no notification.
        assertEquals(null, post("not json"));
        Notification notification = post("{\"title\": \"Sale\", \"content\": \"Half price today\"}");
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Half price today", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, notification.number);
        assertEquals(R.mipmap.ic_notification, notification.getSmallIcon().getResId());
        assertNotNull(notification.deleteIntent);
        // Tapping opens this package's launcher entry with START_FROM_NOTIFICATION set to true.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_MAIN, open.getAction());
        assertTrue(open.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(VVPApplication.instance.getPackageName(), open.getPackage());
        assertTrue(open.getBooleanExtra("START_FROM_NOTIFICATION", false));
    }

    @Test
    public void severalMessagesPostAnInbox() throws Exception {
        post("{\"title\": \"First\", \"content\": \"one\"}");
        // The title counts the messages and the text is the newest title. The inbox lines list
        // each title oldest first, and number is 2.
        Notification notification = post("{\"title\": \"Second\", \"content\": \"two\"}");
        assertEquals("2 new messages", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Second", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("[First, Second]", Arrays.toString(notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES)));
        assertEquals(2, notification.number);
    }
}
