/*
 * Gives the display metrics of the running VVPApplication's resources.
 */
package com.bravano.vvportal.device;

import android.util.DisplayMetrics;

import com.bravano.vvportal.VVPApplication;

public class DeviceInfo {

    public static DisplayMetrics getDisplayMetrics() {
        return VVPApplication.instance.getResources().getDisplayMetrics();
    }
}
