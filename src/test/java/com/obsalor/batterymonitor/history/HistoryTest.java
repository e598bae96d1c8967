/*
 * Drives the history screen from the home screen's history tile in two passes. With no rows, only
 * the empty text shows. After two rows are inserted through SQLUtils, the list is sorted so that
 * the battery row, which has the larger timestamp, sits at position 0 above the cranking row.
 * Tapping the battery row opens DianChiJianCeResultActivity, filled from the stored values.
 */
package com.obsalor.batterymonitor.history;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.start.dianchijiance.DianChiJianCeResultActivity;
import com.obsalor.batterymonitor.uitils.SQLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    /**
     * Reads the text of a TextView found under root; a view of another type throws
     * ClassCastException, and an absent id throws NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void savedBatteryTestIsListedNewestFirstAndOpensWithItsValues() {
        TestBench.phone();
        IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
        home.findViewById(R.id.indexHisSelectRelat).performClick();
        HistoryActivity history = TestBench.next(home, HistoryActivity.class);
        assertEquals(View.VISIBLE, history.findViewById(R.id.historyEmptyText).getVisibility());
        // Closes the first history screen so that the next click opens a new one, which loads the
        // rows inserted below.
        history.finish();

        // A cranking row leaves every battery field null and carries its values through the qd
        // setters; its timestamp is lower than the battery row's, so it is listed second.
        HistoryEntity cranking = new HistoryEntity(null, "2024-6", "TYPE_QDXTCS", 1717200000000L, "00:11:22:AA:BB:CC",
                "L1000", null, null, null, null, null, null, null, null);
        cranking.setQdTime("420");
        cranking.setQdVoltage("10.21");
        cranking.setQdResult(home.getString(R.string.qdhao));
        SQLUtils.insertHistoryEntity(cranking);
        // Saved as DianChiJianCeResultActivity.initSaveData does.
        SQLUtils.insertHistoryEntity(new HistoryEntity(null, "2024-6", "TYPE_DCJC", 1717300000000L, "00:11:22:AA:BB:CC",
                "L1000", "12.63", "540", "600", "5.12", "0.9", "0.95", home.getString(R.string.greenBattery), "CCA"));

        home.findViewById(R.id.indexHisSelectRelat).performClick();
        history = TestBench.next(home, HistoryActivity.class);
        // Lets the RecyclerView bind its rows; without this, findViewHolderForAdapterPosition
        // returns null.
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, history.findViewById(R.id.historyEmptyText).getVisibility());
        RecyclerView list = history.findViewById(R.id.historyRecyclerView);
        View battery = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(history.getString(R.string.historyTypeBattery), text(battery, R.id.historyItemTypeText));
        // Built from the stored fields: voltage 12.63, measured CCA 540, and SOH 0.9 shown as 90%;
        // the rated 600 and the remaining fields do not appear on this line.
        assertEquals("12.63 V · CCA 540 · SOH 90%", text(battery, R.id.historyItemValueText));
        assertEquals(history.getString(R.string.greenBattery), text(battery, R.id.historyItemResultText));
        assertEquals("Cranking 420 ms · cranking voltage 10.21 V",
                text(list.findViewHolderForAdapterPosition(1).itemView, R.id.historyItemValueText));

        battery.performClick();
        DianChiJianCeResultActivity result = TestBench.next(history, DianChiJianCeResultActivity.class);
        // The result screen fills its values after it opens, so the test waits up to 2 s for the
        // voltage before asserting.
        TestBench.waitFor(() -> text(result.getWindow().getDecorView(), R.id.dianChiDianYaTextView).equals("12.63 V"), 2000);
        assertEquals("12.63 V", text(result.getWindow().getDecorView(), R.id.dianChiDianYaTextView));
        // 540 is the stored measured value, followed by the stored standard name CCA.
        assertEquals("540 CCA", text(result.getWindow().getDecorView(), R.id.dianChiCeShiZhiTextView));
    }
}
