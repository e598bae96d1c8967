/*
 * Runs a weak cranking test with a crank curve built by CrankingTestTest.crank(7.0), reusing that
 * class's crank, text and background helpers, then reopens the saved result from the history
 * screen. The first result screen's texts and a bitmap of its chart are captured, and both that
 * screen and the start screen are finished. The history's first row is then opened, and the
 * reopened QDXTCSActivity must show the same texts and an identical chart bitmap. Native graphics
 * mode makes chart.draw produce real pixels, so curvePixels and sameAs have something to compare.
 */
package com.obsalor.batterymonitor.start.qidongxitongceshi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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

import static com.obsalor.batterymonitor.start.qidongxitongceshi.CrankingTestTest.background;
import static com.obsalor.batterymonitor.start.qidongxitongceshi.CrankingTestTest.crank;
import static com.obsalor.batterymonitor.start.qidongxitongceshi.CrankingTestTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A weak cranking test, saved, then opened from the history: the same values, and the same curve
 * drawn (native graphics, so the chart really draws).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CrankingHistoryTest {

    /** The chart as drawn once its 4 s reveal animation is over. */
    private static Bitmap chart(QDXTCSActivity qd) {
        // The condition is never true, so this only lets 4.2 s of clock pass, past the 4 s reveal.
        TestBench.waitFor(() -> false, 4200);
        View chart = qd.findViewById(R.id.chart1);
        // The bitmap takes the chart's laid-out size; a zero width or height makes createBitmap
        // throw.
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
                // A tolerance below 40 per channel also counts anti-aliased pixels at the curve's
                // edges.
                if (Math.abs(Color.red(c) - 7) < 40 && Math.abs(Color.green(c) - 211) < 40 && Math.abs(Color.blue(c) - 248) < 40) n++;
            }
        }
        return n;
    }

    @Test
    public void weakCrankIsSavedAndOpensFromHistoryWithItsValuesAndCurve() {
        Tester t = new Tester("L1234");
        t.crankCurve = crank(7.0);
        IndexActivity home = TestBench.home(t);
        // A one-element holder lets crank hand back the start screen it opened, so that screen can
        // be finished later.
        StartActivity[] start = new StartActivity[1];
        QDXTCSActivity qd = crank(home, start);
        View root = qd.getWindow().getDecorView();
        // 7.0 + 52 * 0.035 V is below 9.6 V; back above 11.6 V 132 samples after the dip.
        assertEquals("8.82V", text(root, R.id.qdVText));
        assertEquals("2720ms", text(root, R.id.qdTimeText));
        assertEquals(qd.getString(R.string.qdnothao), text(root, R.id.dianChiResultTextView));
        Bitmap shown = chart(qd);
        // Both screens are finished before the history is opened.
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
        // More than 200 curve-coloured pixels show the curve was really drawn, so sameAs is not
        // just comparing two blank charts.
        assertTrue("curve drawn", curvePixels(shown) > 200);
        assertTrue("same curve", shown.sameAs(again));
    }
}
