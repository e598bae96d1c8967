package com.obsalor.batterymonitor.ble;

import android.bluetooth.BluetoothGatt;

/**
 * Link state from BleService's GATT callback and its reset time-out.
 */
public interface OnDeviceConnectListener {
    void onConnectSuccess(BluetoothGatt gatt, int status);

    void onConnectFailed(BluetoothGatt gatt, int errorCode);

    void onSelfConnectFailed();
}
