package com.obsalor.batterymonitor.uitils;

/**
 * Language hooks of the splash screen. The splash applies the stored or system language itself
 * (initSetLanguagechar), so there is nothing global left to prepare here.
 */
public class LanguageUtils {

    public static void setLanguage() {
    }

    public static void setEnternalLanguage() {
    }
}
