/*
 * Tests the Chongdianguanli charging-management screen against a Tester of model "C1000.01". The
 * first test covers the switch turning charging on and off and the time-left estimate, percentage
 * and bars following the tester's current. The second covers the battery-type and current settings
 * dialog. start() reaches the start screen from home, and open() taps the tile, checks that the
 * started intent names Chongdianguanli and builds the activity from it. The Tester's fields serve
 * both as the readings the screen receives and as the record of commands the screen sent. timers()
 * takes thread snapshots so the first test can check that destroying the screen leaves no extra
 * TimeRunnable threads.
 */
package com.obsalor.batterymonitor.start.dianchichongdianjc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.device.Tester;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Charging management from the start screen's tile, with a C-model stand-in tester.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingTest {

    private static ActivityController<Chongdianguanli> open(StartActivity start) {
        start.findViewById(R.id.dianChiChongdianButton).performClick();
        // The start may be posted later, so it is polled for up to 5 s; getNextStartedActivity
        // then consumes the intent, so a later open() sees only a newer one.
        assertTrue(TestBench.waitFor(() -> shadowOf(start).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(Chongdianguanli.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(Chongdianguanli.class, intent).setup();
    }

    private static StartActivity start(Tester t) {
        IndexActivity home = TestBench.home(t);
        home.findViewById(R.id.indexStartSelectRelat).performClick();
        return TestBench.next(home, StartActivity.class);
    }

    /** The charging screens' timer threads now running. */
    private static Set<Thread> timers() {
        // The keys of getAllStackTraces are the live threads, and TimeRunnable is matched by type
        // among them.
        return Thread.getAllStackTraces().keySet().stream().filter(th -> th instanceof Chongdianguanli.TimeRunnable).collect(Collectors.toSet());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and up pair 50 ms apart at the view's centre, so the view's own touch handling
     * runs rather than only its click listener.
     */
    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
    }

    @Test
    public void switchStartsAndStopsChargingAndTheEstimateFollowsTheCurrent() {
        Tester t = new Tester("C1000.01");
        StartActivity start = start(t);
        // Taken before the screen opens, so the final check ignores timer threads that already
        // existed.
        Set<Thread> timers = timers();
        ActivityController<Chongdianguanli> screen = open(start);
        Chongdianguanli c = screen.get();
        // The main thread is never held up while the readings come in and the panel appears.
        long slowest = TestBench.longestStepUntil(() -> c.findViewById(R.id.dianChiCDJCmain).isShown(), 30000);
        assertTrue("main thread held up " + slowest + " ms", slowest < 1000);
        View sw = c.findViewById(R.id.st_switchs);
        assertFalse(((com.suke.widget.SwitchButton) sw).isChecked());

        // 2.6 A: five hours left, shown as 40 % with three bars and the fourth one blinking.
        t.current = 2.6;
        tap(sw);
        // The tester's charging flag turns true only once the screen's command reaches it.
        assertTrue(TestBench.waitFor(() -> t.charging, 5000));
        // The estimate refreshes on the screen's timer, hence the 15 s wait. With bars 1 to 8,
        // where the eighth shows at 100, 40 % shows three bars and blinks the fourth.
        assertTrue(TestBench.waitFor(() -> "05:00".equals(text(c, R.id.timetask)), 15000));
        assertEquals("40", text(c, R.id.dianliangbaifengbi));
        assertEquals("2.60A", text(c, R.id.CHARGE_CURRENT));
        assertEquals(View.VISIBLE, c.findViewById(R.id.powercharging3).getVisibility());
        assertEquals(View.GONE, c.findViewById(R.id.powercharging4).getVisibility());
        assertEquals(View.VISIBLE, c.findViewById(R.id.twinkle4).getVisibility());

        // Below 0.3 A the battery counts as full.
        t.current = 0.2;
        assertTrue(TestBench.waitFor(() -> "100".equals(text(c, R.id.dianliangbaifengbi)), 15000));
        assertEquals("00:00", text(c, R.id.timetask));
        assertEquals(View.VISIBLE, c.findViewById(R.id.powercharging8).getVisibility());

        tap(sw);
        // The second tap stops charging, and the readouts then drop to 0 and 00:00 with the first
        // bar hidden.
        assertTrue(TestBench.waitFor(() -> !t.charging, 5000));
        assertEquals("0", text(c, R.id.dianliangbaifengbi));
        assertEquals("00:00", text(c, R.id.timetask));
        assertEquals(View.GONE, c.findViewById(R.id.powercharging1).getVisibility());

        // Leaving the screen ends its timer thread.
        c.findViewById(R.id.toolBarCenterLeftImg).performClick();
        screen.pause().stop().destroy();
        // containsAll holds only when every TimeRunnable now running was already in the snapshot
        // taken before the screen opened.
        assertTrue("timer ended", TestBench.waitFor(() -> timers.containsAll(timers()), 2000));
    }

    @Test
    public void settingsAreShownKeptOnReopeningAndLiFePO4IsSent() {
        Tester t = new Tester("C1000.01");
        StartActivity start = start(t);
        ActivityController<Chongdianguanli> first = open(start);
        Chongdianguanli c = first.get();
        // On a first open the defaults are Ordinary at 3A, matching the dialog's checked
        // Regular_Flooded and three_A.
        assertEquals("Ordinary", text(c, R.id.BATTRTY_TYPE));
        assertEquals("3A", text(c, R.id.CHARGE_CURRENT));

        c.findViewById(R.id.toolBarCenterRightImg1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) dialog.findViewById(R.id.Regular_Flooded)).isChecked());
        assertTrue(((RadioButton) dialog.findViewById(R.id.three_A)).isChecked());
        dialog.findViewById(R.id.LithiumLiFePO4).performClick();
        dialog.findViewById(R.id.two_A).performClick();
        // The confirm button closes the dialog and applies both choices; the LiFePO4 type reaches
        // the tester as a command.
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(c.getString(R.string.cdglLiFePO4), text(c, R.id.BATTRTY_TYPE));
        assertTrue(TestBench.waitFor(() -> t.lifePo4, 5000));

        c.findViewById(R.id.toolBarCenterLeftImg).performClick();
        // The first screen is destroyed before reopening, so the second shows the kept settings
        // rather than state from a live instance.
        first.pause().stop().destroy();
        // The same start screen is reused; its earlier intent was already consumed by the first
        // open().
        Chongdianguanli again = open(start).get();
        assertEquals(c.getString(R.string.cdglLiFePO4), text(again, R.id.BATTRTY_TYPE));
        assertEquals("2A", text(again, R.id.CHARGE_CURRENT));
        again.findViewById(R.id.toolBarCenterRightImg1).performClick();
        Dialog reopened = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) reopened.findViewById(R.id.LithiumLiFePO4)).isChecked());
        assertTrue(((RadioButton) reopened.findViewById(R.id.two_A)).isChecked());
    }
}
