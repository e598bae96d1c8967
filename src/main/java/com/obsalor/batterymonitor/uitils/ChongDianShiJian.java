/*
 * Maps a voltage reading to a charging duration in seconds through fixed thresholds.
 */
package com.obsalor.batterymonitor.uitils;

public class ChongDianShiJian {
    // Maps a voltage reading to a charging time in seconds
    public static int getChongDianTimes(float voltage) {
        int totalTimes = 0;
        // This test is strict, so exactly 2.9 falls to the next branch and yields 5 hours
        // (18000s).
        if (voltage > 2.9f) {
            totalTimes = 6 * 3600;
        } else if (voltage >= 2.5) {
            totalTimes = 5 * 3600;
        } else if (voltage >= 2.0) {
            totalTimes = 4 * 3600;
        } else if (voltage >= 1.5) {
            totalTimes = 3 * 3600;
        } else if (voltage >= 1.0) {
            totalTimes = 2 * 3600;
        } else if (voltage >= 0.7f) {
            totalTimes = 1 * 3600;
        } else if (voltage >= 0.5) {
            // 0.5 up to 0.7 gives half an hour, 1800s; 0.3 up to 0.5 gives 0.2 x 3600 = 720s.
            totalTimes = (int) (0.5 * 3600);
        } else if (voltage >= 0.3) {
            totalTimes = (int) (0.2 * 3600);
        } else if (voltage < 0.3) {
            totalTimes = 0;
        }
        return totalTimes;
    }
}
