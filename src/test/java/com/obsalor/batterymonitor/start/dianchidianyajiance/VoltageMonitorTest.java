/*
 * Tests DCDYJCActivity and the screens it opens, using a Tester that reads 12.45 V and holds a
 * rising log. The covered features are the measured voltage, charge percent and needle, the
 * stored-log chart and its full-screen copy, the live chart, the logging-interval picker, and the
 * day history in SSDYDetailActivity. monitor() walks from home through the start screen to the
 * tile, and open() turns each started intent into a running activity. points() reads chart
 * contents from LineChart's private mData. liveLoops() finds the live-reading threads by their
 * stack frames. The last test shifts the default time zone only around the detail screen's launch
 * and restores it in a finally block.
 */
package com.obsalor.batterymonitor.start.dianchidianyajiance;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.dao.SSDYHistoryEntity;
import com.obsalor.batterymonitor.device.Tester;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.start.StartActivity;
import com.obsalor.batterymonitor.uitils.NumUtils;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.SQLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * The battery-voltage monitor from the start screen's tile, against the stand-in tester: the
 * test result, the stored log, the live chart, the logging interval and the day history.
 */
@RunWith(RobolectricTestRunner.class)
public class VoltageMonitorTest {

    private Tester tester() {
        Tester t = new Tester("L1000.01");
        t.voltage = 12.45;
        // A steadily rising log lets the charts' first and last points show that samples stay in
        // order.
        for (int i = 0; i < t.log.length; i++) {
            t.log[i] = 12.0 + i * 0.002;
        }
        return t;
    }

    /** Home, the start screen, then the monitor tile. */
    private ActivityController<DCDYJCActivity> monitor(Tester t) {
        IndexActivity home = TestBench.home(t);
        home.findViewById(R.id.indexStartSelectRelat).performClick();
        StartActivity start = TestBench.next(home, StartActivity.class);
        start.findViewById(R.id.dianChiDianYaButton).performClick();
        return open(start, DCDYJCActivity.class);
    }

    /** The threads running BleService's live-reading loop. */
    private static Set<Thread> liveLoops() {
        // Matches a thread when any frame's class name ends in SSDYDetailRunnable, whatever its
        // package or enclosing class.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().endsWith("SSDYDetailRunnable")))
                .map(Map.Entry::getKey).collect(Collectors.toSet());
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Polls up to 5 s for the start, checks the target class, then consumes the intent, so
        // each call handles the next started screen.
        assertTrue(TestBench.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The points of a chart's first line (the chart stand-in keeps its data in mData). */
    private static List<Entry> points(LineChart chart) {
        try {
            Field f = LineChart.class.getDeclaredField("mData");
            f.setAccessible(true);
            LineData data = (LineData) f.get(chart);
            // With no data set yet it returns an empty list, so waits can poll early. Otherwise it
            // returns the chart's own mValues list, so points added later show up in a list
            // fetched earlier.
            return data == null || data.mDataSets.isEmpty() ? new ArrayList<>() : data.mDataSets.get(0).mValues;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * atHeight is a fraction of the view's height: 0.5 taps the middle, and 0.9 taps near the
     * bottom, the lower row of a picker wheel.
     */
    private static void tap(View v, float atHeight) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() * atHeight;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void monitorShowsVoltageChargeNeedleStoredLogAndLiveReadings() {
        Tester t = tester();
        Set<Thread> earlier = liveLoops();
        ActivityController<DCDYJCActivity> screen = monitor(t);
        DCDYJCActivity m = screen.get();

        // The main thread stays free while the result comes in: no step of the wait is held up.
        long longest = TestBench.longestStepUntil(() -> "75%".equals(text(m, R.id.dcdyjcDCRLPercentText)), 30000);
        assertTrue("main thread held for " + longest + " ms", longest < 1500);
        assertEquals("12.45V", text(m, R.id.dcdyjcDCDYText));
        // 12.3..12.5 V turns the needle 120 degrees on from 150, i.e. to 270 (-90).
        Animation needle = m.findViewById(R.id.dcjczhizhenRel).getAnimation();
        Transformation turn = new Transformation();
        // The rotation angle is recovered from the matrix as atan2(sin, cos) of its first column.
        needle.getTransformation(needle.getStartTime() + 2000, turn);
        float[] v = new float[9];
        turn.getMatrix().getValues(v);
        assertEquals(-90, Math.toDegrees(Math.atan2(v[3], v[0])), 0.5);

        m.findViewById(R.id.HR).performClick();
        LineChart stored = m.findViewById(R.id.dcdyjcCoordinateLineChart);
        List<Entry> log = points(stored);
        assertEquals(250, log.size());
        assertEquals(12.0f, log.get(0).getY(), 0.001);
        assertEquals(12.5f, log.get(249).getY(), 0.001);

        // The live list is fetched before the wait and fills in place, as points() returns the
        // chart's own list.
        m.findViewById(R.id.ssdyLayout).performClick();
        List<Entry> live = points(m.findViewById(R.id.mChart));
        assertTrue(TestBench.waitFor(() -> !live.isEmpty() && live.get(0).getY() == 12.45f, 30000));
        assertTrue(m.findViewById(R.id.dcdyjcWholeContentLinear).isShown());

        // Leaving the screen stops the live readings.
        m.findViewById(R.id.toolBarCenterLeftImg).performClick();
        screen.pause().stop().destroy();
        // Passes only when every live-reading thread still running was already in the snapshot
        // taken before the screen opened.
        assertTrue(TestBench.waitFor(() -> earlier.containsAll(liveLoops()), 3000));
    }

    @Test
    public void storedLogOpensFullScreenWithTheSameSamples() {
        Tester t = tester();
        ActivityController<DCDYJCActivity> screen = monitor(t);
        DCDYJCActivity m = screen.get();
        m.findViewById(R.id.HR).performClick();
        LineChart stored = m.findViewById(R.id.dcdyjcCoordinateLineChart);
        assertTrue(TestBench.waitFor(stored::isShown, 30000));

        // A tap in the middle of the stored chart opens the full-screen copy.
        tap(stored, 0.5f);
        DCDYJCDetailActivity detail = TestBench.next(m, DCDYJCDetailActivity.class);
        List<Entry> full = points(detail.findViewById(R.id.lineChart));
        List<Entry> small = points(stored);
        assertEquals(250, full.size());
        for (int i = 0; i < full.size(); i++) {
            // Delta 0: the full-screen chart must hold exactly the same values, sample by sample.
            assertEquals(small.get(i).getY(), full.get(i).getY(), 0);
        }

        // Turning the phone rebuilds the screen (the system brings back both charts), which
        // measures again.
        screen.recreate();
        // After recreate() the controller returns the new instance, whose percent must come back.
        DCDYJCActivity turned = screen.get();
        assertTrue(TestBench.waitFor(() -> "75%".equals(text(turned, R.id.dcdyjcDCRLPercentText)), 30000));
    }

    @Test
    public void loggingIntervalIsWrittenToTheTesterWhichResetsAndReconnects() throws Exception {
        Tester t = tester();
        DCDYJCActivity m = monitor(t).get();
        // The interval reads 1 minute once the tester's settings have arrived.
        assertTrue(TestBench.waitFor(() -> ("1" + m.getString(R.string.minute)).equals(text(m, R.id.dcdyjcJLPLText)), 30000));

        m.findViewById(R.id.dcdyjcJLPLButton).performClick();
        SelectTimeDialogActivity picker = TestBench.next(m, SelectTimeDialogActivity.class);
        // Confirming an unchanged choice shows the notsame0 toast and leaves the picker open.
        picker.findViewById(R.id.selectTimeOk).performClick();
        assertEquals(picker.getString(R.string.notsame0), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // 2 h (two taps on the hour wheel's lower row) and 15 min.
        tap(picker.findViewById(R.id.picker_hour), 0.9f);
        tap(picker.findViewById(R.id.picker_hour), 0.9f);
        for (int i = 0; i < 15; i++) {
            tap(picker.findViewById(R.id.picker_minute), 0.9f);
        }
        Thread.sleep(300); // the minute wheel answers on its own thread
        picker.findViewById(R.id.selectTimeOk).performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed to the monitor by hand through receiveResult.
        shadowOf(m).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        // Trace: 2 h and 15 min make 2 * 60 + 15 = 135 minutes, which is stored as the string
        // "135".
        assertEquals("2" + m.getString(R.string.hour) + "15" + m.getString(R.string.minute), text(m, R.id.dcdyjcJLPLText));
        assertEquals("135", PreferenceUtils.getString(m, "TEMPTIME"));
        // The tester takes the new interval and drops the connection, then the app must reconnect
        // within 20 s.
        assertTrue(TestBench.waitFor(() -> t.logMinutes == 135 && !t.isConnected(), 5000));
        assertTrue(TestBench.waitFor(t::isConnected, 20000));
    }

    @Test
    public void dayHistoryIsSavedOnLeavingAndShownForThePickedDate() {
        Tester t = tester();
        DCDYJCActivity m = monitor(t).get();
        // An earlier session left today's row without points.
        String today = NumUtils.stampToyyyyMMdd(System.currentTimeMillis());
        SSDYHistoryEntity empty = new SSDYHistoryEntity();
        empty.setId(NumUtils.yyyyMMddToStamp(today));
        empty.setTime(today);
        empty.setEntrieJsons("[]");
        // Stored before the detail screen opens, so the session saved later has to replace this
        // empty row for today's date.
        SQLUtils.insertSSDYHistoryEntity(empty);

        View fangda = m.findViewById(R.id.fangda);
        assertTrue(TestBench.waitFor(fangda::isShown, 30000));
        // The detail screen opens at 23:59:10 local summer time (same date), so its first reading
        // falls on midnight, the start of the line.
        TimeZone zone = TimeZone.getDefault();
        long now = System.currentTimeMillis(), day = 24 * 3600000L;
        // Trace: floorMod gives the ms since local midnight, so the new offset is chosen so that
        // local time becomes the next midnight minus 50 000 ms, 23:59:10 on today's date. At 10:00
        // local, for example, the offset grows by 86 400 000 - 50 000 - 36 000 000 ms.
        int offset = (int) (zone.getOffset(now) + day - 50000 - Math.floorMod(now + zone.getOffset(now), day));
        // Summer time runs from the first to the last millisecond of the year and adds 1 h, so the
        // raw offset is set 1 h lower to give the total above.
        TimeZone.setDefault(new SimpleTimeZone(offset - 3600000, "Summer", Calendar.JANUARY, 1, 0, 0,
                Calendar.DECEMBER, 31, 0, (int) day));
        ActivityController<SSDYDetailActivity> first;
        // The finally block restores the real zone even if the launch fails, and only the click
        // and the launch see the shifted clock.
        try {
            fangda.performClick();
            first = open(m, SSDYDetailActivity.class);
        } finally {
            TimeZone.setDefault(zone);
        }
        // The monitor hands its reading to the detail screen as the float extra "dy".
        assertEquals(12.45f, first.get().getIntent().getFloatExtra("dy", 0), 0.001);
        assertEquals(today, text(first.get(), R.id.toolBarCenterTextView));
        List<Entry> session = points(first.get().findViewById(R.id.lineChart));
        assertTrue(TestBench.waitFor(() -> !session.isEmpty() && session.get(0).getY() == 12.45f, 30000));
        assertEquals(0, session.get(0).getX(), 0);
        first.get().findViewById(R.id.toolBarCenterLeftImg).performClick();
        assertTrue(first.get().isFinishing());
        // Leaving the detail screen saves the day's session.
        first.pause().stop().destroy();

        fangda.performClick();
        SSDYDetailActivity later = open(m, SSDYDetailActivity.class).get();
        later.findViewById(R.id.toolBarCenterTextView).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        // Tapping the title opened a DatePickerDialog, which is set to today's date.
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper applies the picked date's load before the chart is read.
        shadowOf(getMainLooper()).idle();
        List<Entry> shown = points(later.findViewById(R.id.lineChart));
        assertFalse(shown.isEmpty());
        // The first point is the saved 12.45 V reading, not the empty row inserted earlier.
        assertEquals(12.45f, shown.get(0).getY(), 0);
        assertEquals(today, text(later, R.id.toolBarCenterTextView));
    }
}
