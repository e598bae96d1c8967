package com.obsalor.batterymonitor.start.qidongxitongceshi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.device.Tester;
import com.obsalor.batterymonitor.history.HistoryActivity;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.start.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The cranking test from the test menu's tile, through BleService and the stand-in tester, and
 * its saved result opened from the history. Native graphics, so the chart really draws.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrankingTestTest {

    /**
     * 60 samples at 12.6 V, the dip, then a rise of 35 mV per sample (20 ms), up to 13.8 V. The
     * rise is back above 12.6 - 1 V 46 samples after the dip, so the time (counted from the dip at
     * index 2 of the plotted curve, plus 2 samples) does not depend on where the dip is.
     */
    private static double[] crank(double dip) {
        double[] curve = new double[250];
        for (int i = 0; i < curve.length; i++) {
            curve[i] = i < 60 ? 12.6 : Math.min(13.8, dip + (i - 60) * 0.035);
        }
        return curve;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int background(View root, int id) {
        return shadowOf(root.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** The chart as drawn once its 4 s reveal animation is over. */
    private static Bitmap chart(QDXTCSActivity qd) {
        TestBench.waitFor(() -> false, 4200);
        View chart = qd.findViewById(R.id.chart1);
        Bitmap b = Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(b));
        return b;
    }

    /** Pixels in the curve's colour, rgb(7, 211, 248). */
    private static int curvePixels(Bitmap b) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                int c = b.getPixel(x, y);
                if (Math.abs(Color.red(c) - 7) < 40 && Math.abs(Color.green(c) - 211) < 40 && Math.abs(Color.blue(c) - 248) < 40) n++;
            }
        }
        return n;
    }

    /**
     * From the home screen: the test menu, the cranking tile, "next" once the tester is ready.
     * The instruction's gesture animation never ends, so frames run only as the clock moves.
     */
    private static QDXTCSActivity crank(IndexActivity home, StartActivity[] start) {
        ShadowChoreographer.setPaused(true);
        home.findViewById(R.id.indexStartSelectRelat).performClick();
        start[0] = TestBench.next(home, StartActivity.class);
        start[0].findViewById(R.id.qiDongXiTongButton).performClick();
        QDXTCSActivity qd = TestBench.next(start[0], QDXTCSActivity.class);
        assertTrue("next shown", TestBench.waitFor(() -> qd.findViewById(R.id.qdnextText).getVisibility() == View.VISIBLE, 8000));
        qd.findViewById(R.id.qdnextText).performClick();
        TestBench.waitFor(() -> qd.findViewById(R.id.qidongWholeLinear).getVisibility() == View.VISIBLE
                || qd.isFinishing(), 30000);
        return qd;
    }

    @Test
    public void healthyCrankShowsCurveTimeVoltageAndGoodVerdict() {
        Tester t = new Tester("L1234");
        t.crankCurve = crank(10.0);
        QDXTCSActivity qd = crank(TestBench.home(t), new StartActivity[1]);
        View root = qd.getWindow().getDecorView();
        assertEquals(View.VISIBLE, qd.findViewById(R.id.qidongWholeLinear).getVisibility());
        // Cranking voltage: the first sample 1.8 V above the dip, 10.0 + 52 * 0.035 V.
        assertEquals("11.82V", text(root, R.id.qdVText));
        // The dip stands at index 2; back within 1 V of 12.6 V at index 48: (48 + 2) * 20 ms.
        assertEquals("1000ms", text(root, R.id.qdTimeText));
        assertEquals(qd.getString(R.string.qdhao), text(root, R.id.dianChiResultTextView));
        assertEquals(R.mipmap.jiancehao, background(root, R.id.dianChiResultBg));
        assertTrue("curve drawn", curvePixels(chart(qd)) > 200);
    }

    @Test
    public void weakCrankIsSavedAndOpensFromHistoryWithItsValuesAndCurve() {
        Tester t = new Tester("L1234");
        t.crankCurve = crank(7.0);
        IndexActivity home = TestBench.home(t);
        StartActivity[] start = new StartActivity[1];
        QDXTCSActivity qd = crank(home, start);
        View root = qd.getWindow().getDecorView();
        // 7.0 + 52 * 0.035 V is below 9.6 V; back above 11.6 V 132 samples after the dip.
        assertEquals("8.82V", text(root, R.id.qdVText));
        assertEquals("2720ms", text(root, R.id.qdTimeText));
        assertEquals(qd.getString(R.string.qdnothao), text(root, R.id.dianChiResultTextView));
        Bitmap shown = chart(qd);
        qd.finish();
        start[0].finish();

        home.findViewById(R.id.indexHisSelectRelat).performClick();
        HistoryActivity history = TestBench.next(home, HistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.historyRecyclerView);
        TestBench.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        QDXTCSActivity saved = TestBench.next(history, QDXTCSActivity.class);
        View savedRoot = saved.getWindow().getDecorView();
        assertEquals(View.VISIBLE, saved.findViewById(R.id.qidongWholeLinear).getVisibility());
        assertEquals("8.82V", text(savedRoot, R.id.qdVText));
        assertEquals("2720ms", text(savedRoot, R.id.qdTimeText));
        assertEquals(qd.getString(R.string.qdnothao), text(savedRoot, R.id.dianChiResultTextView));
        assertEquals(R.mipmap.jiancezhong, background(savedRoot, R.id.dianChiResultBg));
        Bitmap again = chart(saved);
        assertTrue("curve drawn", curvePixels(shown) > 200);
        assertTrue("same curve", shown.sameAs(again));
    }

    @Test
    public void flatCurveEndsInTheErrorDialogOnTheTestMenu() {
        Tester t = new Tester("L1234");
        t.crankCurve = new double[250];
        java.util.Arrays.fill(t.crankCurve, 12.6);
        StartActivity[] start = new StartActivity[1];
        QDXTCSActivity qd = crank(TestBench.home(t), start);
        assertTrue("closed", qd.isFinishing());
        shadowOf(start[0]).receiveResult(qd.getIntent(), shadowOf(qd).getResultCode(), shadowOf(qd).getResultIntent());
        assertEquals(start[0].getString(R.string.qdxterror),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.baseContentText)).getText().toString());
    }
}
