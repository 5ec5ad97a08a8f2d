/*
 * Holds one wake_sleep_app event in final fields set only by the constructor.
 */
package com.bravano.vvportal.statistic.entity;

public class WakeSleepApp {
    public final String openAppId;
    public final int userId;
    public final long actionTime;
    public final int openOrClose;

    public WakeSleepApp(String openAppId, int userId, long actionTime, int openOrClose) {
        this.openAppId = openAppId;
        this.userId = userId;
        this.actionTime = actionTime;
        this.openOrClose = openOrClose;
    }
}
