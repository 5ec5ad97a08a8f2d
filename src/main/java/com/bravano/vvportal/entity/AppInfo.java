package com.bravano.vvportal.entity;

/**
 * What identifies this run of the app: a new open-app id at each start, and the app's version.
 */
public class AppInfo {
    public String openAppId;
    public String appVersion;

    /**
     * Both values are kept as given; null is not checked.
     */
    public AppInfo(String openAppId, String appVersion) {
        this.openAppId = openAppId;
        this.appVersion = appVersion;
    }
}
