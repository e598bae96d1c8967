/*
 * Picks languages through LanguageActivity3 and checks that the home screen's language name, flag
 * drawable and help text change with each pick. It then checks that a new launch through the
 * splash and guide screens restores the last pick, even though the configuration has been reset to
 * English. As the assertions show, position 0 of the list is simplified Chinese and position 1 is
 * English. helpEnglish and helpChinese are captured so that later screens can be compared against
 * them.
 */
package com.obsalor.batterymonitor.language;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.guide.GuideActivity;
import com.obsalor.batterymonitor.guide.SplashActivity4;
import com.obsalor.batterymonitor.TestBench;
import com.obsalor.batterymonitor.index.IndexActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Locale;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private static String text(IndexActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static int flag(IndexActivity home) {
        // Compares flags by the resource id that Robolectric records for the drawable, since the
        // drawables themselves cannot be compared.
        return shadowOf(((ImageView) home.findViewById(R.id.guoqiImg)).getDrawable()).getCreatedFromResId();
    }

    private static void pick(IndexActivity home, int position) {
        home.findViewById(R.id.indexLanguageSelectLinear).performClick();
        LanguageActivity3 language = TestBench.next(home, LanguageActivity3.class);
        // The first idle lays the list out so the row at position exists; the second runs the work
        // the click posts, after which the language screen must be finishing.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = language.findViewById(R.id.languageRecyclerView);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(language.isFinishing());
    }

    @Test
    public void pickedLanguageTranslatesTheHomeScreenAndSurvivesARestart() {
        TestBench.phone();
        ActivityController<IndexActivity> controller = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity home = controller.get();
        String helpEnglish = text(home, R.id.indexHelpText);

        pick(home, 0);
        assertEquals(home.getString(R.string.simplechinese), text(home, R.id.indexLanguageText));
        assertEquals(R.mipmap.zh, flag(home));
        assertNotEquals(helpEnglish, text(home, R.id.indexHelpText));
        assertEquals(home.getString(R.string.indexHelpLabel), text(home, R.id.indexHelpText));
        String helpChinese = text(home, R.id.indexHelpText);

        pick(home, 1);
        assertEquals("English", text(home, R.id.indexLanguageText));
        assertEquals(R.mipmap.en, flag(home));
        assertEquals(helpEnglish, text(home, R.id.indexHelpText));

        // Restart: the new process starts in the system language (English) and the splash
        // restores the stored choice.
        pick(home, 0);
        controller.pause().stop().destroy();
        // Putting the application resources back to English means the Chinese seen after the
        // restart can only come from the stored choice, not from the configuration left behind by
        // the last pick.
        Resources resources = home.getApplication().getResources();
        Configuration config = resources.getConfiguration();
        config.locale = Locale.ENGLISH;
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        SplashActivity4 splash = Robolectric.buildActivity(SplashActivity4.class).setup().get();
        // The splash starts GuideActivity, which starts IndexActivity; each TestBench.next call
        // takes the next screen from its parent.
        IndexActivity again = TestBench.next(TestBench.next(splash, GuideActivity.class), IndexActivity.class);
        assertEquals(home.getString(R.string.simplechinese), text(again, R.id.indexLanguageText));
        assertEquals(R.mipmap.zh, flag(again));
        assertEquals(helpChinese, text(again, R.id.indexHelpText));
    }
}
