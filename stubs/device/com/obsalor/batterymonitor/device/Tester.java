/*
 * A plain stand-in for the hardware battery tester (the Bluetooth LE device this app is the phone
 * side of), for the tests and the start example. It is not a rebuild of the device or its
 * firmware: over Robolectric's Bluetooth shadows it advertises its name, accepts the GATT link,
 * offers service 0x2800 with FF00..FF0A and answers the commands and reads the app uses (as
 * ble.BleService sends them). Every reply is encoded from the battery model below with the
 * inverse of the app's own decoding in ble.CmdUtils; nothing is canned.
 *
 * Robolectric's readCharacteristic hands back a characteristic's current value, so the tester
 * sets the reply values when a command is written (the app sets the value, then writes it).
 * Radio events (connected, link lost, advertisements) arrive on the main looper, so they need the
 * looper to run (TestBench.waitFor).
 */
package com.obsalor.batterymonitor.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;
import java.util.function.IntToDoubleFunction;

import static org.robolectric.Shadows.shadowOf;

public class Tester {
    private static final UUID SERVICE = UUID.fromString("00002800-0000-1000-8000-00805f9b34fb");
    private static final int SAMPLES = 250;
    /** The unit's calibration, read from FF01: vrate makes one ADC count about 1 mV. */
    private static final int VRATE = 9668;
    private static final int SRATE = 1650;
    /** Voltage drop (ADC counts) the load pulse reports; the CCA is then carried by the load sense. */
    private static final int DROP = 500;
    private static final long ADVERTISE_MS = 300;
    private static final long RESTART_MS = 1500;
    /** How long a phone's direct connection attempt stays pending. */
    private static final long PENDING_MS = 30000;

    public final String address;
    /** Advertised name (AD type 0x09), at most 15 ASCII characters; the first letter is the model: L, V, C, B, T or S. */
    public volatile String name;
    public volatile int rssi = -60;

    // The battery model.
    /** Terminal voltage (V) with the engine off. */
    public volatile double voltage = 12.6;
    /** Current (A). */
    public volatile double current = 0.1;
    /** Cold cranking amps (A) the load pulse measures; 0 = no battery. */
    public volatile double cca = 600;
    /** Terminal voltage (V) while the engine runs; 0 = engine off. Above 0 every voltage reading is this one. */
    public volatile double engineVoltage;
    /** Voltage (V) of each of the 250 samples of an engine crank, captured on `01 01`; all 0 = no crank seen. */
    public volatile double[] crankCurve = new double[SAMPLES];
    /** The tester's stored voltage log (V, 250 samples), read by pages with `01 04 i`, cleared by `01 08`. */
    public volatile double[] log = new double[SAMPLES];
    /** Logging interval (minutes), FF05. */
    public volatile int logMinutes = 1;

    // What the app has switched on the tester.
    /** `05` charging on, `03` off. */
    public volatile boolean charging;
    /** `06` LiFePO4 mode. */
    public volatile boolean lifePo4;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    private final BluetoothDevice device;
    private volatile boolean on;
    private volatile boolean restarting;
    /** The GATT link the app opened to this tester, null when none. */
    private volatile BluetoothGatt link;
    /** The link is up: the connection has been reported to the app. */
    private volatile boolean linked;
    /** A connection attempt waiting for the next advertisement, and when it was made. */
    private volatile BluetoothGatt pending;
    private volatile long pendingAt;
    private volatile Ch[] chars;
    private double[] captured = new double[SAMPLES];
    private String newName;

    public Tester(String name) {
        this(name, "C8:FD:19:4A:10:01");
    }

    public Tester(String name, String address) {
        this.name = name;
        this.address = address;
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
    }

    /** Power on: the tester advertises until a phone connects. */
    public void on() {
        if (!on) {
            on = true;
            main.post(tick);
        }
    }

    /** Power off: advertising stops and an open link drops. */
    public void off() {
        on = false;
        restarting = false;
        main.removeCallbacks(tick);
        main.removeCallbacks(restart);
        drop();
    }

    public boolean isOn() {
        return on;
    }

    public boolean isConnected() {
        return linked;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            BluetoothGatt gatt = link;
            if (gatt != null && shadowOf(gatt).isClosed()) {
                link = null;
                linked = false;
            }
            if (link == null && !restarting) {
                byte[] record = scanRecord();
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    callback.onLeScan(device, rssi, record);
                }
                // A pending connection attempt completes on this advertisement.
                BluetoothGatt waiting = pending;
                pending = null;
                if (waiting != null && !shadowOf(waiting).isClosed() && SystemClock.uptimeMillis() - pendingAt <= PENDING_MS) {
                    link(waiting);
                }
            }
            main.postDelayed(this, ADVERTISE_MS);
        }
    };

    private final Runnable restart = () -> {
        newName = null;
        restarting = false;
    };

    /** Flags (LE general discoverable, no BR/EDR), the complete local name, then zero padding. */
    private byte[] scanRecord() {
        byte[] text = name.getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[62];
        record[0] = 2;
        record[1] = 0x01;
        record[2] = 0x06;
        record[3] = (byte) (text.length + 1);
        record[4] = 0x09;
        System.arraycopy(text, 0, record, 5, text.length);
        return record;
    }

    /**
     * connectGatt on this device. The attempt is kept, as a phone keeps a direct connection pending,
     * until the tester's next advertisement: a BLE link starts from one.
     */
    private void accept(BluetoothGatt gatt) {
        BluetoothGatt old = link;
        if (old == null || shadowOf(old).isClosed()) {
            pending = gatt;
            pendingAt = SystemClock.uptimeMillis();
        }
    }

    /** Opens the link: the service is offered and the connection reported from the looper. */
    private void link(BluetoothGatt gatt) {
        link = gatt;
        linked = false;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        Ch[] all = new Ch[0x0b];
        for (int id = 0; id < all.length; id++) {
            all[id] = new Ch(gatt, id);
            service.addCharacteristic(all[id]);
        }
        all[0x03].put(new byte[2]);
        all[0x04].put(new byte[12]);
        all[0x08].put(new byte[20]);
        chars = all;
        refresh();
        shadowOf(gatt).addDiscoverableService(service);
        main.post(() -> {
            if (link == gatt && !shadowOf(gatt).isClosed()) {
                linked = true;
                shadowOf(gatt).notifyConnection(address);
            }
        });
    }

    private void drop() {
        BluetoothGatt gatt = link;
        link = null;
        linked = false;
        if (gatt != null) {
            main.post(() -> shadowOf(gatt).notifyDisconnection(address));
        }
    }

    /** One of FF00..FF0A. The app's setValue before each write is where the tester acts. */
    private class Ch extends BluetoothGattCharacteristic {
        private final BluetoothGatt gatt;
        private final int id;

        Ch(BluetoothGatt gatt, int id) {
            super(UUID.fromString(String.format("0000ff%02x-0000-1000-8000-00805f9b34fb", id)),
                    PROPERTY_READ | PROPERTY_WRITE, PERMISSION_READ | PERMISSION_WRITE);
            this.gatt = gatt;
            this.id = id;
        }

        @Override
        public boolean setValue(byte[] value) {
            boolean set = super.setValue(value);
            if (gatt == link && linked) {
                written(id, value);
            }
            return set;
        }

        void put(byte[] reply) {
            super.setValue(reply);
        }
    }

    private synchronized void written(int id, byte[] v) {
        if (id == 0x0a) {
            newName = new String(v, StandardCharsets.US_ASCII);
        } else if (id == 0x05) {
            logMinutes = be32(v, 4);
        } else if (id == 0x00) {
            refresh();
            command(v);
        }
    }

    /** FF01 (calibration: srate, vrate, as CmdUtils.getRateBytes lays them out) and FF05 (logging interval) follow the model. */
    private void refresh() {
        byte[] rate = new byte[8];
        le(rate, 0, 4, SRATE);
        le(rate, 4, 4, VRATE);
        chars[0x01].put(rate);
        byte[] interval = new byte[8];
        interval[4] = (byte) (logMinutes >> 24);
        interval[5] = (byte) (logMinutes >> 16);
        interval[6] = (byte) (logMinutes >> 8);
        interval[7] = (byte) logMinutes;
        chars[0x05].put(interval);
    }

    private void command(byte[] v) {
        int c0 = v.length > 0 ? v[0] & 0xff : -1;
        int c1 = v.length > 1 ? v[1] & 0xff : -1;
        if (v.length == 1) {
            switch (c0) {
                case 0x00: // load pulse
                    chars[0x04].put(loadPulse());
                    break;
                case 0x02: // reset: the link drops, the tester restarts and advertises again
                    restarting = true;
                    drop();
                    main.postDelayed(restart, RESTART_MS);
                    break;
                case 0x03:
                    charging = false;
                    break;
                case 0x04: // save settings
                    if (newName != null) {
                        name = newName;
                    }
                    break;
                case 0x05:
                    charging = true;
                    break;
                case 0x06:
                    lifePo4 = true;
                    break;
                default:
                    break;
            }
        } else if (v.length == 2 && c0 == 0x06 && c1 == 0x01) {
            byte[] reply = new byte[2];
            le(reply, 0, 2, adcOfVolts(volts()));
            chars[0x03].put(reply);
        } else if (v.length == 2 && c0 == 0x01) {
            switch (c1) {
                case 0x01: // start a cranking capture
                    captured = crankCurve.clone();
                    break;
                case 0x05:
                    chars[0x08].put(result(adcOfAmps(current)));
                    break;
                case 0x06:
                    chars[0x08].put(result(adcOfVolts(volts())));
                    break;
                case 0x08: // clear data
                    log = new double[SAMPLES];
                    captured = new double[SAMPLES];
                    break;
                default:
                    break;
            }
        } else if (v.length == 3 && c0 == 0x01 && v[2] >= 0 && v[2] < SAMPLES / 10) {
            // 01 03 i: cranking page i; 01 04 i: stored-log page i. The cranking status
            // command 01 03 18 is page 24 (0x18): its bytes 18..19 hold the last sample, above
            // 100 once a crank was captured.
            if (c1 == 0x03) {
                chars[0x08].put(page(captured, v[2]));
            } else if (c1 == 0x04) {
                chars[0x08].put(page(log, v[2]));
            }
        }
    }

    private double volts() {
        return engineVoltage > 0 ? engineVoltage : voltage;
    }

    /** FF08: the value little-endian in bytes 0..3 of 20. */
    private static byte[] result(int value) {
        byte[] reply = new byte[20];
        le(reply, 0, 4, value);
        return reply;
    }

    /** FF08: ten samples, LE16 ADC counts. */
    private static byte[] page(double[] volts, int page) {
        byte[] reply = new byte[20];
        for (int i = 0; i < 10; i++) {
            int at = page * 10 + i;
            le(reply, i * 2, 2, Math.min(0xffff, adcOfVolts(at < volts.length ? volts[at] : 0)));
        }
        return reply;
    }

    /**
     * FF04: b1 b2 b3 c1 c2 c3, LE16. The app reads CCA = ((b3+c3)/2 / |b1-c1|) * 100 * 1.65 * 1000
     * / srate: b1 and c1 are the voltage before and under the pulse, b3 and c3 the load sense.
     */
    private byte[] loadPulse() {
        int before = Math.max(DROP, adcOfVolts(volts()));
        float target = (float) cca;
        int sum = cca <= 0 ? 0 : inverse(n -> {
            float s1 = DROP;
            float s2 = (float) (n / 2.0);
            return (float) ((((s2 / s1) * 100) * 1.65 * 1000) / SRATE);
        }, target, (int) (cca * 2 * DROP * SRATE / 165000.0));
        int[] six = {before, before, (sum + 1) / 2, before - DROP, before - DROP, sum / 2};
        byte[] reply = new byte[12];
        for (int i = 0; i < 6; i++) {
            le(reply, i * 2, 2, six[i]);
        }
        return reply;
    }

    /** The smallest ADC count the app reads as at least this voltage (CmdUtils.getVol, in mV). */
    private static int adcOfVolts(double volts) {
        if (volts <= 0) {
            return 0;
        }
        return inverse(n -> (float) (3000 * (((n * 3300) / 1024.0) / VRATE)),
                (float) (volts * 1000), (int) (volts * 1000 * 1024 * VRATE / 9900000.0));
    }

    /** The smallest ADC count the app reads as at least this current (CmdUtils.getIol, in A). */
    private static int adcOfAmps(double amps) {
        return inverse(n -> (n / 1000.0f) * 1.2f, (float) amps, (int) (amps * 1000 / 1.2));
    }

    /** Smallest n with decode(n) >= target, for a non-decreasing decode, searched from a guess. */
    private static int inverse(IntToDoubleFunction decode, float target, int guess) {
        int n = guess;
        while (decode.applyAsDouble(n) < target) {
            n++;
        }
        while (decode.applyAsDouble(n - 1) >= target) {
            n--;
        }
        return n;
    }

    private static void le(byte[] to, int at, int bytes, int value) {
        for (int i = 0; i < bytes; i++) {
            to[at + i] = (byte) (value >> (8 * i));
        }
    }

    private static int be32(byte[] from, int at) {
        int value = 0;
        for (int i = 0; i < 4 && at + i < from.length; i++) {
            value = (value << 8) | (from[at + i] & 0xff);
        }
        return value;
    }
}
