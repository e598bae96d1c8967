/*
 * Each test walks the same chain of helpers. menu opens StartActivity from the home screen, select
 * taps the battery tile and dismisses the hint, choose picks a type and a standard and types a
 * capacity, and measure starts the test and waits for the verdict. The private next records every
 * screen's controller in screens, and reap later destroys those the app has finished, so a test
 * that returns to the menu leaves no finished screen undestroyed. whileMeasuring pumps the main
 * looper while BleService's measuring thread runs, and lastRow reads the latest saved history row
 * to check what the result screen stored.
 */
package com.obsalor.batterymonitor.start;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.dao.HistoryEntity;
import com.obsalor.batterymonitor.device.Tester;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.start.dianchijiance.DianChiJianCeResultActivity;
import com.obsalor.batterymonitor.start.dianchijiance.DianChiJianCeSelectActivity;
import com.obsalor.batterymonitor.uitils.DCJCFWDialogActivity;
import com.obsalor.batterymonitor.uitils.DCJCXZDialogActivity;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.SQLUtils;
import com.obsalor.batterymonitor.uitils.dialog.BatteryTipsDialog;
import com.obsalor.batterymonitor.uitils.dialog.SuggesttobuyDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The battery test from the test menu's tiles, through the home screen, BleService and the
 * stand-in tester: select, measure, judge, save, share, re-test, and the model tips.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryTestJobsTest {

    /**
     * Adapter positions in the battery type grid.
     */
    private static final int NORMAL = 0, AGM_SPIRAL = 3;
    /**
     * Adapter positions in the standard grid; pick taps the row at these positions, so the values
     * must follow the grid's order.
     */
    private static final int CCA = 0, EN = 2, JIS = 6, AH = 9;

    /** The screens this test opened, so that those the app has finished can be destroyed. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    /** Like TestBench.next, keeping the screen's controller. */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Polls for up to 5 s but does not check the outcome; if nothing was started, the intent
        // below is null and the next line throws.
        TestBench.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null, 5000);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        // Kept so that reap can pause, stop and destroy this screen once the app finishes it.
        screens.add(screen);
        return screen.get();
    }

    /** Destroys the finished screens, as Android does. */
    private void reap() {
        for (ActivityController<?> screen : screens) {
            // Only screens the app has finished are destroyed, and the isDestroyed check lets reap
            // run several times without destroying a screen twice.
            if (screen.get().isFinishing() && !screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The test menu from the home screen. */
    private StartActivity menu(IndexActivity home) {
        home.findViewById(R.id.indexStartSelectRelat).performClick();
        return next(home, StartActivity.class);
    }

    /** The battery tile: the selection screen, after the user closes its hint. */
    private DianChiJianCeSelectActivity select(StartActivity start) {
        start.findViewById(R.id.dianChiJianCeImgButton).performClick();
        DianChiJianCeSelectActivity sel = next(start, DianChiJianCeSelectActivity.class);
        // The selection screen opens its own hint screen, which has to be closed with OK before
        // the grids are used.
        DCJCXZDialogActivity hint = next(sel, DCJCXZDialogActivity.class);
        hint.findViewById(R.id.dcjcxzOk).performClick();
        assertTrue(hint.isFinishing());
        return sel;
    }

    /** Taps the item at pos of a selection grid (once it is laid out). */
    private static void pick(DianChiJianCeSelectActivity sel, int grid, int pos, int target) {
        RecyclerView list = sel.findViewById(grid);
        // The row may not be bound yet right after the screen opens, so the test waits up to 3 s
        // for it.
        assertTrue(TestBench.waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null, 3000));
        list.findViewHolderForAdapterPosition(pos).itemView.findViewById(target).performClick();
    }

    private static void choose(DianChiJianCeSelectActivity sel, int type, int standard, String capacity) {
        pick(sel, R.id.batteryTypeSelectRecyclerView, type, R.id.batteryTypeSelectItemImg);
        pick(sel, R.id.batteryStandardSelectRecyclerView, standard, R.id.batteryStandardSelectItemLinear);
        // A null capacity leaves the field untouched, as when a JIS code is picked from the popup
        // list instead.
        if (capacity != null) {
            ((EditText) sel.findViewById(R.id.ratedCapacityEditText)).setText(capacity);
        }
    }

    /** Start: the result screen, once its countdown is over and the verdict is shown. */
    private DianChiJianCeResultActivity measure(DianChiJianCeSelectActivity sel) {
        sel.findViewById(R.id.startTestLinear).performClick();
        DianChiJianCeResultActivity res = next(sel, DianChiJianCeResultActivity.class);
        whileMeasuring();
        // Polls for up to 20 s until the result view holds a verdict; it stays empty until the
        // countdown and the measurement are over.
        assertTrue("verdict", TestBench.waitFor(() -> !text(res, R.id.dianChiResultTextView).isEmpty(), 20000));
        TestBench.waitFor(() -> false, 2500); // the SOH and SOC bars rise for 2 s
        return res;
    }

    /**
     * Runs the looper without moving its clock while BleService's measuring thread works: its
     * sleeps are real time, the screen's 11 s countdown is looper time, and on a phone both are
     * the same clock.
     */
    private static void whileMeasuring() {
        // Runs at least once, idling the looper every 20 ms, and stops only when no live thread is
        // a BleService.dcjcThread; if no such thread exists, it returns after one pass.
        do {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test with an unchecked exception instead of ending the
                // wait early.
                throw new RuntimeException(e);
            }
        } while (Thread.getAllStackTraces().keySet().stream().anyMatch(th -> th instanceof BleService.dcjcThread));
    }

    private static HistoryEntity lastRow() {
        List<HistoryEntity> rows = SQLUtils.listAllHistoryEntity();
        // Rows are taken in list order, so the last one is the latest insert; an empty table
        // throws IndexOutOfBoundsException.
        return rows.get(rows.size() - 1);
    }

    @Test
    public void batteryTestShowsAndSavesTheMeasuredBattery() {
        Tester t = new Tester("L1234");
        t.voltage = 12.5;
        t.cca = 520;
        StartActivity start = menu(TestBench.home(t));
        DianChiJianCeSelectActivity sel = select(start);
        choose(sel, AGM_SPIRAL, EN, "500");
        // Choosing EN switches the capacity unit label to EN(A) before any test runs.
        assertEquals("EN(A)", text(sel, R.id.ratedCapacityUnitText));
        DianChiJianCeResultActivity res = measure(sel);

        assertEquals("12.50 V", text(res, R.id.dianChiDianYaTextView));
        assertEquals("500 EN(A)", text(res, R.id.dianChiCCATextView));
        // 520 CCA / 1.08 = 481 -> 480 EN(A), for an AGM battery x 0.826 = 396 -> 395; 3000 / 520 = 5.77 mΩ.
        assertEquals("395 EN(A)", text(res, R.id.dianChiCeShiZhiTextView));
        assertEquals("5.77 mΩ", text(res, R.id.dianChiNeiZuTextView));
        // SOH (395/500)² = 62 %, SOC 1 - 0.1/0.6 = 83 %; 0.79 of the rating is weak.
        assertEquals("62%", text(res, R.id.dianChiSOHPercTextView));
        assertEquals("83%", text(res, R.id.dianChiSOCPercTextView));
        assertEquals(res.getString(R.string.yellowbadBattery), text(res, R.id.dianChiResultTextView));
        // The result background is checked by the mipmap it was created from, which here is
        // jiancezhong.
        assertEquals(R.mipmap.jiancezhong, shadowOf(res.findViewById(R.id.dianChiResultBg).getBackground()).getCreatedFromResId());

        // The saved row holds the displayed values as strings without their units.
        HistoryEntity row = lastRow();
        assertEquals("TYPE_DCJC", row.getType());
        assertEquals(t.address, row.getDeviceAddress());
        assertEquals("12.50", row.getDcjcDcdy_valCur());
        assertEquals("395", row.getDcjcCcaValueCur());
        assertEquals("500", row.getDcjcRatedCapacityStr());
        assertEquals("5.77", row.getDcjcNeiZu());
        assertEquals("EN(A)", row.getCcaType());
        // SOH and SOC are stored as fractions, 0.79² = 0.6241 and 0.8333, not as the rounded
        // percentages shown on screen.
        assertEquals(0.6241f, Float.parseFloat(row.getSohValue()), 0.001f);
        assertEquals(0.8333f, Float.parseFloat(row.getSocValue()), 0.001f);
        assertEquals(res.getString(R.string.yellowbadBattery), row.getDcjcResult());
    }

    @Test
    public void wrongCapacityGivesTheHintOrTheRangeAndNoTest() {
        DianChiJianCeSelectActivity sel = select(menu(TestBench.home(new Tester("L1234"))));
        // A JIS code picked from the list is no capacity for the standard chosen next.
        choose(sel, NORMAL, JIS, null);
        // Picking JIS opens a popup list of codes; entry 24 is clicked through the ListView so
        // that its item listener runs.
        ListView codes = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_list_view);
        codes.performItemClick(codes.getAdapter().getView(24, null, codes), 24, 24);
        pick(sel, R.id.batteryStandardSelectRecyclerView, CCA, R.id.batteryStandardSelectItemLinear);
        // Switching to CCA clears the JIS code, so starting now shows the dialog whose text is
        // dcjcselectinfo.
        assertEquals("", text(sel, R.id.ratedCapacityEditText));
        sel.findViewById(R.id.startTestLinear).performClick();
        assertEquals(sel.getString(R.string.dcjcselectinfo),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.baseContentText)).getText().toString());

        ((EditText) sel.findViewById(R.id.ratedCapacityEditText)).setText("90");
        sel.findViewById(R.id.startTestLinear).performClick();
        assertEquals(sel.getString(R.string.notahfanwei), ShadowToast.getTextOfLatestToast());

        // Switching to AH with 230 is refused with its own toast; after all three refusals, no
        // screen has been started and the selection screen stays open.
        pick(sel, R.id.batteryStandardSelectRecyclerView, AH, R.id.batteryStandardSelectItemLinear);
        ((EditText) sel.findViewById(R.id.ratedCapacityEditText)).setText("230");
        sel.findViewById(R.id.startTestLinear).performClick();
        assertEquals(sel.getString(R.string.ahfanwei), ShadowToast.getTextOfLatestToast());

        assertNull(shadowOf(sel).getNextStartedActivity());
        assertFalse(sel.isFinishing());
    }

    @Test
    public void shareSavesAScreenshotAndOffersIt() {
        // Write permission and mounted external storage let the result screen save its screenshot
        // file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        DianChiJianCeSelectActivity sel = select(menu(TestBench.home(new Tester("L1234"))));
        choose(sel, NORMAL, CCA, "600");
        DianChiJianCeResultActivity res = measure(sel);

        res.findViewById(R.id.toolBarCenterRightImg1).performClick();
        Intent chooser = shadowOf(res).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(res.getString(R.string.shareTo), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.obsalor.batterymonitor.fileprovider", uri.getAuthority());
        // The file behind that URI is batteryTestImg.png at the root of external storage and must
        // not be empty.
        File shot = new File(Environment.getExternalStorageDirectory(), "batteryTestImg.png");
        assertTrue(shot.length() > 0);
        assertTrue(uri.getPath().endsWith("/batteryTestImg.png"));
    }

    @Test
    public void retestMeasuresAgainOrResetsTheTester() {
        Tester t = new Tester("L1234");
        IndexActivity home = TestBench.home(t);
        StartActivity start = menu(home);
        // First test: a JIS code from the list, 55D23 = 320 CCA.
        DianChiJianCeSelectActivity sel = select(start);
        choose(sel, NORMAL, JIS, null);
        // Choosing JIS shows a popup of 63 codes; clicking entry 24 writes 55D23 into the capacity
        // field.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView codes = popup.getContentView().findViewById(R.id.pop_list_view);
        assertEquals(63, codes.getCount());
        codes.performItemClick(codes.getAdapter().getView(24, null, codes), 24, 24);
        assertEquals("55D23", text(sel, R.id.ratedCapacityEditText));
        DianChiJianCeResultActivity res = measure(sel);
        assertEquals("320 CCA", text(res, R.id.dianChiCCATextView));
        // The rating shown comes from the code, 320 CCA, while 600 is what the tester measured.
        assertEquals("600 CCA", text(res, R.id.dianChiCeShiZhiTextView));
        // Leaves the result screen; reap then destroys every screen the app has finished.
        res.findViewById(R.id.toolBarCenterLeftImg).performClick();
        reap();

        // The battery has aged: "test again" measures it anew, without a reset.
        t.voltage = 11.9;
        t.cca = 400;
        start.findViewById(R.id.dianChiJianCeImgButton).performClick();
        // Once a test has run, the battery tile opens DCJCFWDialogActivity instead of the
        // selection screen, and the no-reset choice leads to a selection screen started with the
        // action DCJCFWTO.
        DCJCFWDialogActivity again = next(start, DCJCFWDialogActivity.class);
        again.findViewById(R.id.dcjcfwNoReset).performClick();
        assertTrue(again.isFinishing());
        sel = next(again, DianChiJianCeSelectActivity.class);
        assertEquals("DCJCFWTO", sel.getIntent().getAction());
        // Here the hint is closed by finishing it rather than by tapping OK.
        next(sel, DCJCXZDialogActivity.class).finish();
        choose(sel, NORMAL, CCA, "600");
        res = measure(sel);
        assertEquals("11.90 V", text(res, R.id.dianChiDianYaTextView));
        assertEquals("400 CCA", text(res, R.id.dianChiCeShiZhiTextView));
        // 11.9 V and 400 CCA against the 600 rating are saved with the red verdict.
        assertEquals(res.getString(R.string.redBattery), lastRow().getDcjcResult());
        res.finish();
        reap();

        // Reset: the tester restarts, the menu closes and the app connects again.
        start.findViewById(R.id.dianChiJianCeImgButton).performClick();
        DCJCFWDialogActivity reset = next(start, DCJCFWDialogActivity.class);
        // Reset drops the link, closes the menu and clears DCJCISTEST; the app must then reconnect
        // within 20 s and store the tester's name again.
        reset.findViewById(R.id.dcjcfwReset).performClick();
        assertTrue(reset.isFinishing());
        assertTrue("link dropped", TestBench.waitFor(() -> !t.isConnected(), 5000));
        assertTrue("menu closed", TestBench.waitFor(start::isFinishing, 5000));
        assertFalse(PreferenceUtils.getBoolean(home, "DCJCISTEST"));
        assertTrue("reconnected", TestBench.waitFor(() -> t.isConnected()
                && t.name.equals(PreferenceUtils.getString(home, "CONNECTINGDEVICENAME")), 20000));
    }

    @Test
    public void vModelBatteryTileShowsTheTip() {
        StartActivity start = menu(TestBench.home(new Tester("V1234")));
        // For a V model, the battery tile is drawn with yuanjiao, and tapping it shows
        // BatteryTipsDialog without starting any screen; its close button hides the dialog.
        assertEquals(R.mipmap.yuanjiao, shadowOf(start.findViewById(R.id.dianChiJianCeImgButton).getBackground()).getCreatedFromResId());
        start.findViewById(R.id.dianChiJianCeImgButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof BatteryTipsDialog);
        assertNull(shadowOf(start).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.batteryTipsClose).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void lModelChargingTileSuggestsACModel() {
        StartActivity start = menu(TestBench.home(new Tester("L1234")));
        // For an L model, the charging tile is drawn with huisefang, and tapping it shows
        // SuggesttobuyDialog instead of opening a screen.
        assertEquals(R.mipmap.huisefang, shadowOf(start.findViewById(R.id.dianChiChongdianButton).getBackground()).getCreatedFromResId());
        start.findViewById(R.id.dianChiChongdianButton).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof SuggesttobuyDialog);
        assertNull(shadowOf(start).getNextStartedActivity());
    }
}
