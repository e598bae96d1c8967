/*
 * Callback that reports whether Bluetooth is on, as a boolean.
 */
package com.obsalor.batterymonitor.ble;

public interface OnBleOpenListener {
    void onBleOpen(boolean open);
}
