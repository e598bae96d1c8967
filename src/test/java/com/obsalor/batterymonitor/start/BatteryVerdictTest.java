package com.obsalor.batterymonitor.start;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.start.dianchijiance.DianChiJianCeResultActivity;
import com.obsalor.batterymonitor.uitils.SQLUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The voltage band and the red verdict of the result screen, and the Ah rating, in Chinese: the
 * standard names must stay the literals the code switches on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh")
public class BatteryVerdictTest {

    /** The result screen as the selection screen starts it, with a measured battery in CmdUtils. */
    private ActivityController<DianChiJianCeResultActivity> start(float mV, float cca, String standard, int type, String rated) {
        SQLUtils.init(RuntimeEnvironment.getApplication());
        CmdUtils.getInstance().m_vol = mV;
        CmdUtils.getInstance().m_cca = cca;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DianChiJianCeResultActivity.class)
                .setAction("STARTTODCJCSELECT").putExtra("standardName", standard)
                .putExtra("typeName", RuntimeEnvironment.getApplication().getString(type)).putExtra("ratedCapacityStr", rated);
        return Robolectric.buildActivity(DianChiJianCeResultActivity.class, intent).setup();
    }

    private String[] result(float mV, float cca, String standard, int type, String rated) {
        DianChiJianCeResultActivity res = start(mV, cca, standard, type, rated).get();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        List<HistoryEntity> rows = SQLUtils.listAllHistoryEntity();
        HistoryEntity row = rows.get(rows.size() - 1);
        return new String[]{text(res, R.id.dianChiCCATextView), text(res, R.id.dianChiCeShiZhiTextView),
                text(res, R.id.dianChiResultTextView), row.getDcjcResult()};
    }

    private static String text(DianChiJianCeResultActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void voltageBandRedVerdictAndAhRating() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        // 12.2 V with a full CCA: good, but needs charging; the row keeps the verdict.
        String[] r = result(12200, 600, c.getString(R.string.cca), R.string.normalBattery, "600");
        assertEquals(c.getString(R.string.yellowgoodBattery), r[2]);
        assertEquals(r[2], r[3]);
        // 60 Ah is rated 480 CCA; 600 CCA measured, but 11.8 V is bad.
        r = result(11800, 600, c.getString(R.string.ah), R.string.normalBattery, "60");
        assertEquals("480 CCA", r[0]);
        assertEquals("600 CCA", r[1]);
        assertEquals(c.getString(R.string.redBattery), r[2]);
    }

    @Test
    public void leavingDuringTheCountdownEndsTheTest() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        ActivityController<DianChiJianCeResultActivity> screen = start(12600, 600, c.getString(R.string.cca), R.string.normalBattery, "600");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The tester disconnects: the screen closes, and its countdown stops with it.
        c.sendBroadcast(new Intent("BLEDISCONNECTACTION"));
        shadowOf(getMainLooper()).idle();
        assertTrue(screen.get().isFinishing());
        screen.pause().stop().destroy();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.sweepAnimLinear).getVisibility());
    }
}
