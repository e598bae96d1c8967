package com.obsalor.batterymonitor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;

import com.obsalor.batterymonitor.base.ActivityStackManager;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.device.Tester;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.selectble.SelectBleActivity;
import com.obsalor.batterymonitor.selectble.adapter.SelectBleAdapter;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test bench for the job tests: the phone's part, the home screen connected to the stand-in
 * tester (stubs/device), waiting while BleService's worker threads talk to it, and following the
 * screens the app starts.
 */
public final class TestBench {
    private static final long STEP_MS = 20;

    /**
     * The phone's part: Bluetooth on, the BLE feature present, the location permission granted,
     * and Android's part of bindService (Robolectric leaves it to the test): BleService runs and
     * hands its binder to whoever binds it. Also clears the app's static state left by an
     * earlier test in this JVM.
     */
    public static void phone() {
        resetStatics();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleService service = Robolectric.setupService(BleService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BleService.class),
                service.onBind(new Intent(app, BleService.class)));
    }

    /**
     * phone(), the tester on, then the home screen as the app opens it; the user taps the
     * Bluetooth row, the tester's row in the picker and OK. Returns once the tester is connected
     * and the automatic battery measurement (3 s after connecting) is over.
     */
    public static IndexActivity home(Tester t) {
        phone();
        t.on();
        boolean[] measured = heard("DCJCUIUPDATEACTION");
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        home.findViewById(R.id.indexBleSelectRelat).performClick();
        SelectBleActivity picker = next(home, SelectBleActivity.class);
        ArrayList<View> rows = new ArrayList<>();
        assertTrue("tester listed", waitFor(() -> {
            picker.getWindow().getDecorView().findViewsWithText(rows, t.name.substring(1), View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 5000));
        rows.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOKbase).performClick();
        assertTrue("connected", waitFor(() -> t.address.equals(PreferenceUtils.getString(home, "CONNECTINGDEVICEADDRESS")), 5000));
        // The measurement may run twice at once (onConnectSuccess comes twice per connection).
        assertTrue("measured", waitFor(() -> (measured[0] || CmdUtils.getInstance().finish_flag)
                && Thread.getAllStackTraces().keySet().stream().noneMatch(th -> th instanceof BleService.dcjcThread), 40000));
        return home;
    }

    /** A flag that turns true once the app broadcasts `action`. */
    public static boolean[] heard(String action) {
        boolean[] heard = {false};
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard[0] = true;
            }
        }, new IntentFilter(action));
        return heard;
    }

    /**
     * waitFor until cond holds (asserted), and returns the longest one step of the wait took, in
     * ms: a step runs the main looper's due work, so a long one means the main thread was held.
     */
    public static long longestStepUntil(BooleanSupplier cond, long timeoutMs) {
        long[] last = {System.nanoTime()}, longest = {0};
        assertTrue(waitFor(() -> {
            longest[0] = Math.max(longest[0], System.nanoTime() - last[0]);
            last[0] = System.nanoTime();
            return cond.getAsBoolean();
        }, timeoutMs));
        return longest[0] / 1000000;
    }

    /**
     * Runs the main looper with its clock moving along with real time (so delayed messages come
     * due) while BleService's threads sleep, until cond holds or timeoutMs have passed.
     */
    public static boolean waitFor(BooleanSupplier cond, long timeoutMs) {
        for (long waited = 0; waited < timeoutMs; waited += STEP_MS) {
            if (cond.getAsBoolean()) {
                return true;
            }
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        return cond.getAsBoolean();
    }

    /** The next screen started from `from` (waiting up to 5 s for it), created and resumed. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void resetStatics() {
        try {
            Field cmd = CmdUtils.class.getDeclaredField("cmd");
            cmd.setAccessible(true);
            cmd.set(null, null);
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        CmdUtils.qdEntities.clear();
        CmdUtils.cdV.clear();
        CmdUtils.dcdyV.clear();
        CmdUtils.dcdlA.clear();
        CmdUtils.qdV.clear();
        CmdUtils.qdA.clear();
        CmdUtils.qdVq.clear();
        CmdUtils.QDStart_TAG = -1;
        CmdUtils.QD_FINISH_TIME = -1;
        CmdUtils.QDStart_FINISH_TAG = 0;
        BleService.mContext = RuntimeEnvironment.getApplication();
        BleService.mBluetoothAdapter = null;
        BleService.mBluetoothGatt = null;
        BleService.gattC = null;
        BleService.isReseting = false;
        BleService.mConnectState = 0;
        BleService.modifyDeviceNameState = -1;
        IndexActivity.bleService = null;
        IndexActivity.connectAddress = null;
        SelectBleAdapter.connectingDeviceAddressAda = "";
        ActivityStackManager.activityStack.clear();
    }
}
