/*
 * Holds one first wake or sleep event in final fields, set only by the constructor, matching the
 * first_wake_sleep_app columns by name.
 */
package com.bravano.vvportal.statistic.entity;

public class FirstWakeSleepApp {
    public final String openAppId;
    public final int userId;
    public final long actionTime;
    public final int openOrClose;
    public final String oldVersion;

    public FirstWakeSleepApp(String openAppId, int userId, long actionTime, int openOrClose, String oldVersion) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.actionTime = actionTime;
        this.openOrClose = openOrClose;
        this.oldVersion = oldVersion;
    }
}
