/*
 * Drives the charging-system screens under Robolectric and checks the loaded voltage, ripple,
 * no-load voltage, verdict text and result background they show. The first test walks from home
 * through the start screen and the prompt to the result, with a Tester whose engineVoltage is
 * raised between the loaded and no-load phases. The other two tests launch ChongDianXTCSActivity
 * directly through result(). result() first fills CmdUtils' static cdV list and cd_kzvol, then
 * broadcasts the finish action. Those values are shared statics, so each call of result() replaces
 * whatever an earlier call or screen left in them.
 */
package com.obsalor.batterymonitor.start.chongdianxitongceshi;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.device.Tester;
import com.obsalor.batterymonitor.history.HistoryActivity;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charging-system test from the test menu's tile, through BleService and the stand-in tester;
 * its verdict bands; its saved result opened from the history. The sweep animations never end, so
 * frames run only as the clock moves.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingSystemTestTest {

    /**
     * Casts the found view, so the id must belong to a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int background(View root, int id) {
        // Robolectric's drawable shadow records the resource id the background was built from, so
        // tests compare R.mipmap ids instead of pixels.
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The result screen as the prompt opens it, fed a finished test: loaded readings and the no-load voltage, in mV. */
    private static ChongDianXTCSActivity result(float kzMv, Float... loadedMv) {
        Application app = RuntimeEnvironment.getApplication();
        // Without clearing, the band loop's five calls would pile readings into the shared list
        // and shift its highest and lowest values.
        CmdUtils.cdV.clear();
        CmdUtils.cdV.addAll(Arrays.asList(loadedMv));
        CmdUtils.getInstance().cd_kzvol = kzMv;
        // setup() runs create, start and resume before the broadcast below is sent, so the screen
        // is resumed when the finish action arrives.
        ChongDianXTCSActivity result = Robolectric.buildActivity(ChongDianXTCSActivity.class,
                new Intent(app, ChongDianXTCSActivity.class).setAction("DCCSSELECTTOCDXTACTIVITY")).setup().get();
        app.sendBroadcast(new Intent("CDXTCSFINISHACTION"));
        // The wait's result is ignored here; callers' text asserts fail instead if the panel never
        // appears within 2 s.
        TestBench.waitFor(() -> result.findViewById(R.id.cdxtWholeLinear).getVisibility() == View.VISIBLE, 2000);
        return result;
    }

    @Test
    public void chargingSystemTestShowsTheThreeVoltagesAndNormalCharging() {
        Tester t = new Tester("L1234");
        // Every reading taken during the loaded phase returns this value.
        t.engineVoltage = 13.2;
        IndexActivity home = TestBench.home(t);
        ShadowChoreographer.setPaused(true);
        home.findViewById(R.id.indexStartSelectRelat).performClick();
        StartActivity start = TestBench.next(home, StartActivity.class);
        start.findViewById(R.id.chongDianXiTongButton).performClick();
        CDXTCEPiontActivity prompt = TestBench.next(start, CDXTCEPiontActivity.class);
        assertTrue("prompt", TestBench.waitFor(() -> prompt.findViewById(R.id.cdxtcsPointLinear).getVisibility() == View.VISIBLE, 20000));
        // By the time the prompt shows, 20 loaded readings sit in the shared list that the result
        // screen later reads.
        assertEquals(20, CmdUtils.cdV.size());
        // The user switches the loads off: the alternator's voltage rises.
        t.engineVoltage = 14.1;
        prompt.findViewById(R.id.cdnextText).performClick();
        ChongDianXTCSActivity result = TestBench.next(prompt, ChongDianXTCSActivity.class);
        assertTrue("result", TestBench.waitFor(() -> result.findViewById(R.id.cdxtWholeLinear).getVisibility() == View.VISIBLE, 10000));
        View root = result.getWindow().getDecorView();
        // Twenty equal readings make highest minus lowest 0, hence 0.00mV, and 14.10V falls in the
        // 13500 to 14700 mV band that the band table marks as normal.
        assertEquals("13.20V", text(root, R.id.youzaidianyaContent));
        assertEquals("0.00mV", text(root, R.id.boWenDianYaContent));
        assertEquals("14.10V", text(root, R.id.kongzaidianyaContent));
        assertEquals(result.getString(R.string.cdpianok), text(root, R.id.cdxtResultTextView));
        assertEquals(R.mipmap.jiancehao, background(root, R.id.cdxtResultBg));
    }

    @Test
    public void verdictBandsAndRipple() {
        TestBench.phone();
        com.obsalor.batterymonitor.uitils.SQLUtils.init(RuntimeEnvironment.getApplication());
        ShadowChoreographer.setPaused(true);
        // Ripple is (highest - lowest) / 6 in mV, shown unscaled.
        View root = result(14800f, 13500f, 13800f, 14100f).getWindow().getDecorView();
        assertEquals("13.50V", text(root, R.id.youzaidianyaContent));
        assertEquals("100.00mV", text(root, R.id.boWenDianYaContent));
        assertEquals(root.getContext().getString(R.string.cdpiangao), text(root, R.id.cdxtResultTextView));
        assertEquals(R.mipmap.jiancecha, background(root, R.id.cdxtResultBg));
        // The chart plots the readings, in volts times 3 (its fixed 30-60 range is 10-20 V), 10 apart.
        LineData chart = ReflectionHelpers.getField(root.findViewById(R.id.chart1), "mData");
        List<Entry> points = chart.mDataSets.get(0).mValues;
        assertEquals(3, points.size());
        // 13500, 13800 and 14100 mV are 13.5, 13.8 and 14.1 V; times 3 they are 40.5, 41.4 and
        // 42.3.
        float[] volts3 = {40.5f, 41.4f, 42.3f};
        for (int i = 0; i < 3; i++) {
            assertEquals(i * 10f, points.get(i).getX(), 0.001f);
            assertEquals(volts3[i], points.get(i).getY(), 0.001f);
        }
        // Each row is a no-load value in mV, the expected verdict string and the expected
        // background; 14700 and 13500 are the edges of the normal band and both count as normal. A
        // single loaded reading of 13000 keeps the ripple at 0.
        Object[][] bands = {{14700f, R.string.cdpianok, R.mipmap.jiancehao}, {13500f, R.string.cdpianok, R.mipmap.jiancehao},
                {13000f, R.string.cdpiandi, R.mipmap.jiancezhong}, {12000f, R.string.cdfdjerror, R.mipmap.jiancecha},
                {0f, R.string.cdfdjerror, R.mipmap.jiancecha}};
        for (Object[] band : bands) {
            root = result((Float) band[0], 13000f).getWindow().getDecorView();
            // Prefixing the mV value names the failing row.
            assertEquals(band[0] + " mV", root.getContext().getString((Integer) band[1]), text(root, R.id.cdxtResultTextView));
            assertEquals(band[0] + " mV", band[2], background(root, R.id.cdxtResultBg));
        }
    }

    @Test
    public void savedResultOpensFromHistory() {
        TestBench.phone();
        // Built directly rather than through TestBench.home, so no Tester takes part; the result
        // comes only from result().
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ShadowChoreographer.setPaused(true);
        // The history's first row must open this result after it is finished, so the result screen
        // is expected to have stored it.
        result(13000f, 12900f, 13100f, 13200f).finish();

        home.findViewById(R.id.indexHisSelectRelat).performClick();
        HistoryActivity history = TestBench.next(home, HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.historyRecyclerView);
        // Waits until the RecyclerView has bound row 0 before clicking it.
        TestBench.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ChongDianXTCSActivity saved = TestBench.next(history, ChongDianXTCSActivity.class);
        View root = saved.getWindow().getDecorView();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.cdxtWholeLinear).getVisibility());
        // Trace: readings 12900, 13100 and 13200 give lowest 12.90V and ripple (13200 - 12900) / 6
        // = 50.00mV, and no-load 13000 mV falls in the cdpiandi band with jiancezhong.
        assertEquals("12.90V", text(root, R.id.youzaidianyaContent));
        assertEquals("50.00mV", text(root, R.id.boWenDianYaContent));
        assertEquals("13.00V", text(root, R.id.kongzaidianyaContent));
        assertEquals(saved.getString(R.string.cdpiandi), text(root, R.id.cdxtResultTextView));
        assertEquals(R.mipmap.jiancezhong, background(root, R.id.cdxtResultBg));
    }
}
