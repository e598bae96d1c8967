/*
 * Opens the app-private SharedPreferences file with this fixed name; each call, from any Context
 * of the app, reaches the same stored values.
 */
package com.obsalor.batterymonitor.uitils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The charging-management settings, in their own preferences file.
 */
public class SharedPreferencesUtils {

    private static final String NAME = "chongdianguanli";

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
