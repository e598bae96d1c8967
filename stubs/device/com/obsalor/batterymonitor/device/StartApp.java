/*
 * The start example (the README's start command: mvn test -Dtest=StartApp). It starts the app
 * the way Android does, from its launcher SplashActivity4, follows the screens it opens
 * (GuideActivity, then the home screen IndexActivity), switches the stand-in tester on, picks it
 * in the Bluetooth picker as a user would and waits until the home screen shows it connected and
 * the first battery reading is in. Each screen shown is saved as a PNG under target/screens/.
 * Besides the user's taps it does no more than the phone's part (TestBench.phone()).
 */
package com.obsalor.batterymonitor.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.guide.GuideActivity;
import com.obsalor.batterymonitor.guide.SplashActivity4;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.selectble.SelectBleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        TestBench.phone();
        SplashActivity4 splash = Robolectric.buildActivity(SplashActivity4.class).setup().get();
        shot(splash, "1-splash");
        GuideActivity guide = TestBench.next(splash, GuideActivity.class);
        shot(guide, "2-guide");
        guide.findViewById(R.id.guideStartText).performClick();
        IndexActivity home = TestBench.next(guide, IndexActivity.class);
        shot(home, "3-home");

        Tester tester = new Tester("L1000.01");
        tester.on();
        home.findViewById(R.id.indexBleSelectRelat).performClick();
        SelectBleActivity picker = TestBench.next(home, SelectBleActivity.class);
        ArrayList<View> rows = new ArrayList<>();
        assertTrue("tester listed", TestBench.waitFor(() -> {
            picker.getWindow().getDecorView().findViewsWithText(rows, "1000.01", View.FIND_VIEWS_WITH_TEXT);
            return !rows.isEmpty();
        }, 5000));
        shot(picker, "4-picker");
        rows.get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOKbase).performClick();
        assertTrue("home shows the tester", TestBench.waitFor(() ->
                home.findViewById(R.id.indexStartGreenLinear).getVisibility() == View.VISIBLE, 5000));
        shot(home, "5-home-connected");
        assertTrue("battery read", TestBench.waitFor(() -> CmdUtils.getInstance().m_cca > 0, 30000));
        TestBench.waitFor(() -> false, 1000);
    }

    private static void shot(Activity activity, String name) throws IOException {
        DisplayMetrics m = activity.getResources().getDisplayMetrics();
        View v = activity.getWindow().getDecorView();
        v.measure(View.MeasureSpec.makeMeasureSpec(m.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(m.heightPixels, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, m.widthPixels, m.heightPixels);
        Bitmap b = Bitmap.createBitmap(m.widthPixels, m.heightPixels, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
