/*
 * Checks the home screen's Bluetooth work against Tester objects that advertise, connect and drop
 * on command. The tests cover scanning in SelectBleActivity, reading voltage and CCA into CmdUtils
 * after a connect, auto-reconnect, renaming and link loss. Connection state is read back through
 * the CONNECTINGDEVICEADDRESS and CONNECTINGDEVICENAME preferences and through the Tester's own
 * isConnected. Most steps poll with TestBench.waitFor because the Bluetooth work completes after
 * the click that starts it, and TestBench.next takes each started screen from its parent in order.
 */
package com.obsalor.batterymonitor.index;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.device.Tester;
import com.obsalor.batterymonitor.selectble.ModifyBleNameActivity;
import com.obsalor.batterymonitor.selectble.SelectBleActivity;
import com.obsalor.batterymonitor.start.StartActivity;
import com.obsalor.batterymonitor.uitils.DialogActivity;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bluetooth jobs of the home screen (IndexActivity, BleService, SelectBleActivity) against
 * the stand-in tester.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeBleJobsTest {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean connectedTo(Activity home, Tester t) {
        // True only while the address the app stored as its current device equals this tester's
        // address; a null preference never matches.
        return t.address.equals(PreferenceUtils.getString(home, "CONNECTINGDEVICEADDRESS"));
    }

    @Test
    public void scanListsTheTesterWithoutItsModelLetterAndClosingThePickerStopsTheScan() {
        TestBench.phone();
        Tester t = new Tester("L1000.01");
        t.on();
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        home.findViewById(R.id.indexBleSelectRelat).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The picker is built from the intent the home screen started and kept as a controller, so
        // it can be paused, stopped and destroyed below.
        ActivityController<SelectBleActivity> picker = Robolectric.buildActivity(SelectBleActivity.class, opened).setup();
        ArrayList<View> rows = new ArrayList<>();
        assertTrue(TestBench.waitFor(() -> {
            // findViewsWithText matches by contained text, so this finds any row showing 1000.01;
            // the assertion below then checks that the row shows exactly that, with the L model
            // letter left out.
            picker.get().getWindow().getDecorView().findViewsWithText(rows, "1000.01", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 5000));
        assertEquals("1000.01", ((TextView) rows.get(0)).getText().toString());

        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        // The open picker has registered at least one LE scan callback; destroying the picker must
        // remove every one of them within 1 s.
        assertFalse(adapter.getLeScanCallbacks().isEmpty());
        picker.pause().stop().destroy();
        assertTrue(TestBench.waitFor(() -> adapter.getLeScanCallbacks().isEmpty(), 1000));
    }

    @Test
    public void connectShowsTheTesterTurnsStartGreenAndMeasuresTheBattery() {
        Tester t = new Tester("L1000.01");
        t.voltage = 12.6;
        t.cca = 600;
        IndexActivity home = TestBench.home(t);

        assertEquals("1000.01", text(home, R.id.indexBleText));
        assertEquals(View.VISIBLE, home.findViewById(R.id.indexStartGreenLinear).getVisibility());
        // 12.6 V reaches CmdUtils as 12600 in m_vol, with a tolerance of 5; CCA 600 is allowed a
        // tolerance of 2.
        assertEquals(12600, CmdUtils.getInstance().m_vol, 5);
        assertEquals(600, CmdUtils.getInstance().m_cca, 2);
    }

    @Test
    public void autoConnectReconnectsTheRememberedTesterWhenSeenAgain() {
        Tester t = new Tester("L1000.01");
        IndexActivity home = TestBench.home(t);
        home.findViewById(R.id.indexBleSelectRelat).performClick();
        SelectBleActivity picker = TestBench.next(home, SelectBleActivity.class);
        ((SwitchButton) picker.findViewById(R.id.switch_button)).toggle(false);
        // Flipping the switch turns auto_connect on, so that the app reconnects to the remembered
        // tester by itself.
        assertTrue(PreferenceUtils.getBoolean(home, "auto_connect"));
        t.off();
        assertTrue(TestBench.waitFor(() -> !connectedTo(home, t), 5000));
        // Taking the disconnect notice off the started-activity queue lets the next TestBench.next
        // call find the picker.
        TestBench.next(home, DialogActivity.class);

        // Another tester is listed before the remembered one comes back.
        new Tester("C5501", "C8:FD:19:4A:10:02").on();
        home.findViewById(R.id.indexBleSelectRelat).performClick();
        SelectBleActivity again = TestBench.next(home, SelectBleActivity.class);
        ArrayList<View> rows = new ArrayList<>();
        assertTrue(TestBench.waitFor(() -> {
            again.getWindow().getDecorView().findViewsWithText(rows, "5501", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 5000));
        // Only now does the remembered tester advertise again; within 10 s the app must store its
        // address and the tester must report a link, even though another tester was listed first.
        t.on();
        assertTrue(TestBench.waitFor(() -> connectedTo(home, t) && t.isConnected(), 10000));
    }

    @Test
    public void renameWritesTheNewNameAndTheAppReconnectsToTheRestartedTester() {
        Tester t = new Tester("L1000.01");
        IndexActivity home = TestBench.home(t);
        // A second tester keeps advertising throughout.
        new Tester("C5501", "C8:FD:19:4A:10:02").on();
        home.findViewById(R.id.indexBleSelectRelat).performClick();
        SelectBleActivity picker = TestBench.next(home, SelectBleActivity.class);
        assertTrue(TestBench.waitFor(() -> picker.findViewById(R.id.bleNameModifyImg) != null, 2000));
        picker.findViewById(R.id.bleNameModifyImg).performClick();
        // Peeked rather than taken, so TestBench.next still finds it; the intent is needed below
        // to hand the rename screen's result back to the picker, which Robolectric does not do by
        // itself.
        Intent forResult = shadowOf(picker).peekNextStartedActivity();
        ModifyBleNameActivity rename = TestBench.next(picker, ModifyBleNameActivity.class);
        ((EditText) rename.findViewById(R.id.modifyBleNameEdit)).setText("2000.02");
        rename.findViewById(R.id.modifyBleNameOk).performClick();
        shadowOf(picker).receiveResult(forResult, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());

        // The new name is written to the tester with its model letter kept, so 2000.02 becomes
        // L2000.02, and the tester drops the link as it restarts.
        assertTrue(TestBench.waitFor(() -> "L2000.02".equals(t.name) && !t.isConnected(), 5000));
        // Allows up to 15 s for the app to reconnect and store the new full name; the home screen
        // then shows it without the L.
        assertTrue(TestBench.waitFor(() -> t.isConnected()
                && "L2000.02".equals(PreferenceUtils.getString(home, "CONNECTINGDEVICENAME")), 15000));
        assertEquals("2000.02", text(home, R.id.indexBleText));
    }

    @Test
    public void linkDropGreysStartShowsTheNoticeAndClosesTestScreens() {
        Tester t = new Tester("L1000.01");
        IndexActivity home = TestBench.home(t);
        home.findViewById(R.id.indexStartSelectRelat).performClick();
        StartActivity start = TestBench.next(home, StartActivity.class);

        t.off();
        // Losing the link must close the open test menu within 5 s, hide the green start panel,
        // and open a DialogActivity whose dialogContent extra is connectDisconect.
        assertTrue(TestBench.waitFor(start::isFinishing, 5000));
        assertEquals(View.GONE, home.findViewById(R.id.indexStartGreenLinear).getVisibility());
        DialogActivity notice = TestBench.next(home, DialogActivity.class);
        assertEquals(home.getString(R.string.connectDisconect), notice.getIntent().getStringExtra("dialogContent"));
    }
}
