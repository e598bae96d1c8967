/*
 * Reports whether external storage is mounted with read and write access.
 */
package com.obsalor.batterymonitor.uitils;

import android.os.Environment;

public class PhotoUtils {

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
