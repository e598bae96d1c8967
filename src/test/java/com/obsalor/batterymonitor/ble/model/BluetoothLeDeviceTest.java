/*
 * Checks that a BluetoothLeDevice written to a Parcel and read back keeps its address, its RSSI
 * and its advertising records.
 */
package com.obsalor.batterymonitor.ble.model;

import android.bluetooth.BluetoothAdapter;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BluetoothLeDeviceTest {

    /** The picker gets the device through a parcel: the name record must survive it, and the padding after it is no record. */
    @Test
    public void parcelKeepsTheNameRecord() {
        byte[] record = new byte[62];
        // Two length-prefixed records, the rest of the 62 bytes left as zero padding.
        byte[] head = {2, 0x01, 0x06, 4, 0x09, 'L', 'A', '1'};
        System.arraycopy(head, 0, record, 0, head.length);
        BluetoothLeDevice sent = new BluetoothLeDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("C8:FD:19:4A:10:01"), -60, record, 1L);
        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        // Rewinds so reading starts at the first written byte.
        parcel.setDataPosition(0);
        BluetoothLeDevice got = BluetoothLeDevice.CREATOR.createFromParcel(parcel);

        List<String> types = new ArrayList<>();
        for (AdRecord r : got.getAdRecordStore().getRecordsAsCollection()) {
            types.add(r.getHumanReadableType().replace(" ", "") + new String(r.getData()));
        }
        // Exactly two means the zero padding ends parsing instead of producing records.
        assertEquals(2, types.size());
        // Each entry is the record's type name with spaces removed followed by its data, so the
        // second must be the name record carrying its three bytes.
        assertEquals("Completelocaldevicename.LA1", types.get(1));
        assertEquals("C8:FD:19:4A:10:01", got.getAddress());
        assertEquals(-60, got.getRssi());
    }
}
