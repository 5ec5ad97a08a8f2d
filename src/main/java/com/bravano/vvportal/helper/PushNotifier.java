/*
 * Turns a JSON push payload into a system notification. showPushNotification parses the payload on
 * the application's executor and passes title and content to postNotification. postNotification
 * stores the message on the application object, then reads the application's stored title and
 * content lists to choose between a single message and an inbox summary. The same notification id
 * is used every time, so each push replaces the one shown before. The badge number is set from the
 * stored title count.
 */
package com.bravano.vvportal.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import androidx.palette.graphics.Palette;

import cn.touchv.aFFtxi2.R;

import com.bravano.vvportal.VVPApplication;

import java.util.ArrayList;

import org.json.JSONObject;

public final class PushNotifier {

    /**
     * optString gives an empty string for a missing key. Malformed JSON throws in the constructor
     * and is only printed, so no notification is posted.
     */
    public static void showPushNotification(final String data) {
        //string转jsonObject
        VVPApplication.instance.executor.execute(() -> {
            try {
                JSONObject json = new JSONObject(data);
                String title = json.optString("title");
                String content = json.optString("content");

                postNotification(title, content);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
    }

    private static void postNotification(String title, String content) {
        // Runs before pushTitles and pushContents are read below, so whatever it stores is
        // included in the count and the summary.
        VVPApplication.instance.savePushMessage(title, content);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(VVPApplication.instance);

        Intent openIntent = new Intent();
        VVPApplication.instance.prepareLaunchIntent(openIntent);

        openIntent.putExtra("START_FROM_NOTIFICATION", true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across pushes and
        // refreshes its extras. Tapping therefore opens the app with START_FROM_NOTIFICATION set.
        PendingIntent openPendingIntent = PendingIntent.getActivity(VVPApplication.instance, 0, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent delIntent = new Intent("com.bravano.vvportal.notification.del");
        PendingIntent delPendingIntent = PendingIntent.getBroadcast(VVPApplication.instance, 0, delIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.InboxStyle style = null;

        ArrayList<String> pushTitle = VVPApplication.instance.pushTitles;
        ArrayList<String> pushContent = VVPApplication.instance.pushContents;

        // Both lists must hold more than one entry. Example with 3 stored titles: the new title
        // becomes the content text, the title becomes the sts_20011 string formatted with 3, and
        // all 3 titles are added as inbox lines. The number of lines follows the title list only.
        if ((pushTitle != null && pushTitle.size() > 1) && (pushContent != null && pushContent.size() > 1)) {
            int size = pushTitle.size();
            content = title;
            title = VVPApplication.instance.getString(R.string.sts_20011, size);
            style = new NotificationCompat.InboxStyle();
            style.setBigContentTitle(title);

            for (int i = 0; i < size; i++) {
                style.addLine(pushTitle.get(i));
            }
        }

        if (style != null) builder.setStyle(style);

        //设置小图标
        if (Build.VERSION.SDK_INT < 21) {
            builder.setSmallIcon(R.mipmap.ic_launcher);
        } else {
            builder.setSmallIcon(R.mipmap.ic_notification);
        }
        Bitmap bitmap = BitmapFactory.decodeResource(VVPApplication.instance.getResources(), R.mipmap.ic_launcher);
        builder.setLargeIcon(bitmap);

        //用图标的取色结果作为通知颜色
        Palette palette = Palette.from(bitmap).generate();

        Palette.Swatch darkVibrantSwatch = palette.getDarkVibrantSwatch();
        Palette.Swatch vibrantSwatch = palette.getVibrantSwatch();

        // The vibrant swatch wins and dark vibrant is the fallback; with neither, no color is set.
        if (vibrantSwatch != null) {
            builder.setColor(vibrantSwatch.getRgb());
        } else if (darkVibrantSwatch != null) {
            builder.setColor(darkVibrantSwatch.getRgb());
        }

        // A full-screen intent is attached only when the app is not in the foreground.
        if (!VVPApplication.isForeground()) builder.setFullScreenIntent(openPendingIntent, true);

        //设置标题
        builder.setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentIntent(openPendingIntent)
                .setDeleteIntent(delPendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);

        NotificationManager nm = (NotificationManager) VVPApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);

        // With no NotificationManager nothing is shown, although the message was already stored.
        if (nm != null) {
            Notification notification = builder.build();
            //设置notification的数量
            VVPApplication.setBadgeNumber(VVPApplication.instance.pushTitles.size(), notification);
            nm.notify(R.id.push_notification_id, notification);
        }
    }

}
