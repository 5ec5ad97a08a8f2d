package com.bravano.vvportal.util;

import android.content.Intent;

import com.bravano.vvportal.VVPApplication;

/**
 * Sends broadcasts that only this app receives.
 */
public class BroadcastHelper {

    public static void sendBroadcast(Intent intent) {
        // setPackage limits delivery to this app's receivers, and it changes the caller's own
        // intent too.
        intent.setPackage(VVPApplication.instance.getPackageName());
        VVPApplication.instance.sendBroadcast(intent);
    }
}
