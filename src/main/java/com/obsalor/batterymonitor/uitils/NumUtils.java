package com.obsalor.batterymonitor.uitils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Number and date texts. The number formats use '.' and ASCII digits in every language, because
 * their output is parsed back with Float.parseFloat and Integer.parseInt.
 */
public class NumUtils {

    public static DecimalFormat getDecimalFormat() {
        return new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US));
    }

    public static String getIntNumPoint(float value) {
        return new DecimalFormat("#0", DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    public static String stampToDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static String stampToyyyyMMdd(long millis) {
        return stampToDate(millis, "yyyy-MM-dd");
    }

    public static long yyyyMMddToStamp(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }
}
