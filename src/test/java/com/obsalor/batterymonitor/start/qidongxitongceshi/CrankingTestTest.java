package com.obsalor.batterymonitor.start.qidongxitongceshi;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.device.Tester;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.start.StartActivity;
import com.obsalor.batterymonitor.uitils.SQLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cranking test from the test menu's tile, through BleService and the stand-in tester.
 */
@RunWith(RobolectricTestRunner.class)
public class CrankingTestTest {

    /**
     * 60 samples at 12.6 V, the dip, then a rise of 35 mV per sample (20 ms), up to 13.8 V. The
     * rise is back above 12.6 - 1 V 46 samples after the dip, so the time (counted from the dip at
     * index 2 of the plotted curve, plus 2 samples) does not depend on where the dip is.
     */
    static double[] crank(double dip) {
        double[] curve = new double[250];
        for (int i = 0; i < curve.length; i++) {
            curve[i] = i < 60 ? 12.6 : Math.min(13.8, dip + (i - 60) * 0.035);
        }
        return curve;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int background(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * From the home screen: the test menu, the cranking tile, "next" once the tester is ready.
     * The instruction's gesture animation never ends, so frames run only as the clock moves.
     */
    static QDXTCSActivity crank(IndexActivity home, StartActivity[] start) {
        return next(open(home, start));
    }

    /** The cranking screen from the home screen, once "next" is shown. */
    static QDXTCSActivity open(IndexActivity home, StartActivity[] start) {
        ShadowChoreographer.setPaused(true);
        home.findViewById(R.id.indexStartSelectRelat).performClick();
        start[0] = TestBench.next(home, StartActivity.class);
        start[0].findViewById(R.id.qiDongXiTongButton).performClick();
        QDXTCSActivity qd = TestBench.next(start[0], QDXTCSActivity.class);
        assertTrue("next shown", TestBench.waitFor(() -> qd.findViewById(R.id.qdnextText).getVisibility() == View.VISIBLE, 8000));
        return qd;
    }

    /** "next" pressed; returns once the result is shown or the screen closes. */
    static QDXTCSActivity next(QDXTCSActivity qd) {
        qd.findViewById(R.id.qdnextText).performClick();
        TestBench.waitFor(() -> qd.findViewById(R.id.qidongWholeLinear).getVisibility() == View.VISIBLE
                || qd.isFinishing(), 30000);
        return qd;
    }

    @Test
    public void healthyCrankShowsCurveTimeVoltageAndGoodVerdictThenAWeakOneItsOwn() {
        Tester t = new Tester("L1234");
        t.crankCurve = crank(10.0);
        QDXTCSActivity qd = open(TestBench.home(t), new StartActivity[1]);
        // The instruction's gesture loop is one chain however often the layout is laid out: after
        // a second layout pass, one finished cycle at a time, 2 s apart. Each cycle ends with the
        // hand on the button's centre, though the layout stands 16dp in from the screen's edge.
        QDXTLayout gesture = qd.findViewById(R.id.QDXTLayout);
        View button = qd.findViewById(R.id.cdxtStartImg);
        View hand = qd.findViewById(R.id.cdxtSugestureImg);
        int[] cycles = {0};
        float[] handX = {0};
        gesture.setOnFinishListener(finished -> {
            cycles[0]++;
            handX[0] = hand.getX();
        });
        TestBench.waitFor(() -> cycles[0] > 0, 2500);
        assertEquals(button.getLeft() + button.getWidth() / 2, handX[0], 0.5f);
        gesture.requestLayout();
        cycles[0] = 0;
        TestBench.waitFor(() -> cycles[0] > 0, 2500);
        TestBench.waitFor(() -> false, 300);
        assertEquals(1, cycles[0]);
        next(qd);
        View root = qd.getWindow().getDecorView();
        assertEquals(View.VISIBLE, qd.findViewById(R.id.qidongWholeLinear).getVisibility());
        // Cranking voltage: the first sample 1.8 V above the dip, 10.0 + 52 * 0.035 V.
        assertEquals("11.82V", text(root, R.id.qdVText));
        // The dip stands at index 2; back within 1 V of 12.6 V at index 48: (48 + 2) * 20 ms.
        assertEquals("1000ms", text(root, R.id.qdTimeText));
        assertEquals(qd.getString(R.string.qdhao), text(root, R.id.dianChiResultTextView));
        assertEquals(R.mipmap.jiancehao, background(root, R.id.dianChiResultBg));
        // The plotted curve, as saved with the result: two samples before the dip, the dip at
        // index 2, and the rise, padded with the last sample to the 250 samples read.
        List<HistoryEntity> rows = SQLUtils.listAllHistoryEntity();
        assertEquals(1, rows.size());
        List<Float> curve = new Gson().fromJson(rows.get(0).getQdCurve(), new TypeToken<List<Float>>() {
        }.getType());
        assertEquals(250, curve.size());
        assertEquals(12600, curve.get(1), 2);
        assertEquals(10000, curve.get(2), 2);
        assertEquals(11820, curve.get(2 + 52), 2);
        assertEquals(13800, curve.get(249), 2);

        // A second crank in the same screen, asked for as the screen does on entry, "next"
        // pressed once the tester is ready: a weak battery, shown with its own values.
        t.crankCurve = crank(7.0);
        boolean[] ready = TestBench.heard("QDXTSHOWOKACTION");
        qd.sendBroadcast(new Intent("BLESERVICEQDXTCSACTION"));
        assertTrue("ready again", TestBench.waitFor(() -> ready[0], 8000));
        next(qd);
        assertEquals("8.82V", text(root, R.id.qdVText));
        assertEquals("2720ms", text(root, R.id.qdTimeText));
        assertEquals(qd.getString(R.string.qdnothao), text(root, R.id.dianChiResultTextView));
    }

    @Test
    public void flatCurveEndsInTheErrorDialogOnTheTestMenu() {
        Tester t = new Tester("L1234");
        t.crankCurve = new double[250];
        Arrays.fill(t.crankCurve, 12.6);
        StartActivity[] start = new StartActivity[1];
        QDXTCSActivity qd = crank(TestBench.home(t), start);
        assertTrue("closed", qd.isFinishing());
        shadowOf(start[0]).receiveResult(qd.getIntent(), shadowOf(qd).getResultCode(), shadowOf(qd).getResultIntent());
        assertEquals(start[0].getString(R.string.qdxterror),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.baseContentText)).getText().toString());
    }
}
