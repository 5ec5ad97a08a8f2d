/*
 * Builds the server base addresses from one host, read from the vvportal.host system property with
 * a fixed default, once when the class first loads.
 */
package com.bravano.vvportal.config;

public final class ServerUrls {
    public static final String HOST = host();

    public static final String TEMP_URL = tempUrl();

    public static final String TEMP_LOG_URL = tempLogUrl();

    /**
     * HOST must stay declared above this field, since static fields initialize in textual order
     * and it would otherwise still be null here.
     */
    public static final String MANAGER_URL = "http://" + HOST + "/index.php/manager";

    public static final String SECURE_MANAGER_URL = "https://" + HOST + "/index.php/manager";

    private static String host() {
        return System.getProperty("vvportal.host", "api.vendor.example");
    }

    private static String tempUrl() {
        return "http://" + host() + "/temp/";
    }

    private static String tempLogUrl() {
        return "http://" + host() + "/templog/";
    }

}
