package com.obsalor.batterymonitor.ble;

import com.obsalor.batterymonitor.ble.model.BluetoothLeDevice;

/**
 * Scan results from BleService; onScanSuccess runs once for every advertisement received.
 */
public interface OnDeviceScanListener {
    void onScanSuccess(BluetoothLeDevice device);

    void onScanFailed(int errorCode, String errorMsg);

    void onScanTimeOut(long timeout);
}
