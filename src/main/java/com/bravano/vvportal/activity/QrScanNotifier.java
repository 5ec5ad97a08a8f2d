package com.bravano.vvportal.activity;

import android.content.Intent;

import com.bravano.vvportal.util.BroadcastHelper;

/**
 * Tells the screens that the scan of a web page has been handled.
 */
public class QrScanNotifier {

    public static final String ACTION_QR_SCANNED = "com.bravano.vvportal.QR_SCANNED";

    public static void notifyScanned(int webId) {
        Intent intent = new Intent(ACTION_QR_SCANNED);
        // Receivers read the page id as an int extra under the key web_id.
        intent.putExtra("web_id", webId);
        BroadcastHelper.sendBroadcast(intent);
    }
}
