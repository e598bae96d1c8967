package com.obsalor.batterymonitor.uitils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtil {

    /**
     * 计算 currentTime * 100 / pasttime（先乘后除，结果取整）
     * @param currentTime
     * @param pasttime
     * @return
     */
    public static int countdown(int currentTime,int pasttime ){

        // Throws ArithmeticException when pasttime is 0.
        int percent = (int) (currentTime * 100L / pasttime);

        return percent;
    }



    /**
     * Date转String格式化
     *
     * @param date    日期
     * @param pattern 格式化字符串
     * @return 返回格式化后的字符串
     */
    public static String dateToString(Date date, String pattern) {
        // A new formatter per call, since SimpleDateFormat instances are not safe to share between
        // threads.
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * Always formats as 24-hour "HH:mm", e.g. 14:05 gives "14:05"; the date part is dropped.
     */
    public static String dateToStamp(Date date) {
        return new SimpleDateFormat("HH:mm").format(date);
    }

    /**
     * String转Date
     *
     * @param dateString 日期格式字符串
     * @param pattern    格式化字符串
     * @return 返回Date实例
     */
    public static Date stringToDate(String dateString, String pattern) throws ParseException {
        // Throws ParseException when the start of dateString does not match pattern.
        return new SimpleDateFormat(pattern).parse(dateString);

    }

    /**
     * 计算 totaltime 相对 currentime 的百分比
     *
     * @param currentime 当前时间（分母）
     * @param totaltime  总时间（分子）
     * @return 返回 totaltime / currentime * 100 的整数部分
     */
    public static int percent(long currentime, long totaltime) {
        double current = currentime;
        double total = totaltime;
        // Floating division, so no truncation before scaling: currentime 200, totaltime 50 gives
        // 25. A currentime of 0 yields Infinity or NaN, which the cast turns into
        // Integer.MAX_VALUE or 0.
        return (int) (total / current * 100);
    }


    /**
     * time is in seconds and the result is "HH:MM" with seconds dropped, e.g. 3725 gives "01:02"
     * and 125 gives "00:02". Hours of 100 or more print with three digits.
     */
    public static String formatTimeS(long time){
        StringBuffer stringBuffer = new StringBuffer();
        if(time >=3600){
            long h = time / 3600;
            int m = (int) (time % 3600 / 60);

            stringBuffer.append(h < 10 ? "0"+(int) h+":": (int) h+":");
            appendMinutes(time, m, stringBuffer);
        }else{
            int  m = (int) (time % 3600 / 60);
            stringBuffer.append("00:");

            appendMinutes(time, m, stringBuffer);
        }

        return stringBuffer.toString();
    }

    private static void appendMinutes(long time, int m, StringBuffer stringBuffer) {
        // Pads m to two digits; time is not read here.
        stringBuffer.append(m < 10 ? "0"+m: m+"");
    }


}
