/*
 * Thin static wrappers over one SharedPreferences file. Every call opens the file through the
 * given context, and every setter saves with apply, which does not wait for the disk write.
 */
package com.obsalor.batterymonitor.uitils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, in one preferences file. Missing keys read as "", -1 and false.
 */
public class PreferenceUtils {

    /**
     * Name of the private preferences file that every getter and setter here uses.
     */
    private static final String NAME = "batterymonitor";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void setString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return get(context).getString(key, "");
    }

    public static void setInt(Context context, String key, int value) {
        get(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // A missing key and a stored -1 read the same, so code that takes -1 as "unset" must never
        // store -1.
        return get(context).getInt(key, -1);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        return get(context).getBoolean(key, false);
    }
}
