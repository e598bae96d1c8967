package com.obsalor.batterymonitor.uitils;

import android.app.Activity;
import android.os.Build;

/**
 * Gives the status bar a translucent dark colour; the content stays below it.
 */
public class StatusBarUtil {

    public static void setActivityTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(0x66000000);
        }
    }
}
