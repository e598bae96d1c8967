package com.obsalor.batterymonitor.ble.model;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One advertisement seen by the scan: the device, its RSSI, the raw scan record and when it was
 * received. The scan record is parsed into AD structures (AdRecordStore). Parcelable only (not
 * Serializable, or putExtra would be ambiguous); the parcel carries the raw scan record and the
 * records are parsed again on the other side.
 */
public class BluetoothLeDevice implements Parcelable {
    private final BluetoothDevice device;
    private final int rssi;
    private final byte[] scanRecord;
    private final long timestamp;
    private final AdRecordStore adRecordStore;

    public BluetoothLeDevice(BluetoothDevice device, int rssi, byte[] scanRecord, long timestamp) {
        this.device = device;
        this.rssi = rssi;
        this.scanRecord = scanRecord;
        this.timestamp = timestamp;
        this.adRecordStore = new AdRecordStore(parseScanRecord(scanRecord));
    }

    protected BluetoothLeDevice(Parcel in) {
        this(in.<BluetoothDevice>readParcelable(BluetoothDevice.class.getClassLoader()), in.readInt(), in.createByteArray(), in.readLong());
    }

    /**
     * Reads [length][type][data...] structures until a zero length (the padding after the last
     * one) or a structure that runs past the end of the record.
     */
    private static List<AdRecord> parseScanRecord(byte[] scanRecord) {
        List<AdRecord> records = new ArrayList<>();
        int index = 0;
        while (scanRecord != null && index < scanRecord.length) {
            int length = scanRecord[index] & 0xff;
            if (length == 0 || index + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[index + 1] & 0xff;
            byte[] data = Arrays.copyOfRange(scanRecord, index + 2, index + 1 + length);
            records.add(new AdRecord(type, data));
            index += length + 1;
        }
        return records;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getRssi() {
        return rssi;
    }

    public AdRecordStore getAdRecordStore() {
        return adRecordStore;
    }

    /**
     * The name the system knows for the device; may be null. The advertised name is the 0x09
     * record.
     */
    public String getName() {
        return device.getName();
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(device, flags);
        dest.writeInt(rssi);
        dest.writeByteArray(scanRecord);
        dest.writeLong(timestamp);
    }

    public static final Creator<BluetoothLeDevice> CREATOR = new Creator<BluetoothLeDevice>() {
        @Override
        public BluetoothLeDevice createFromParcel(Parcel in) {
            return new BluetoothLeDevice(in);
        }

        @Override
        public BluetoothLeDevice[] newArray(int size) {
            return new BluetoothLeDevice[size];
        }
    };
}
