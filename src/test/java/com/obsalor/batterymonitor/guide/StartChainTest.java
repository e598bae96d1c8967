/*
 * Follows the app's first screens under Robolectric. The splash screen stores a language position
 * derived from the system locale unless one is already stored, shows the app name in that
 * language, and later starts the guide and finishes. The guide starts the home screen and
 * finishes, either on a tap of its start text or at once when its launched flag is already set.
 */
package com.obsalor.batterymonitor.guide;

import android.content.Intent;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.index.IndexActivity;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartChainTest {

    @Test
    @Config(qualifiers = "fr")
    public void splashFollowsTheSystemLanguageAndOpensTheGuide() throws Exception {
        SplashActivity4 splash = Robolectric.setupActivity(SplashActivity4.class);
        assertEquals(5, PreferenceUtils.getInt(splash, "LANGUAGEPOSITION"));
        // A French system still gets the appqdnameeglish name string in this view.
        assertEquals(splash.getString(R.string.appqdnameeglish),
                ((android.widget.TextView) splash.findViewById(R.id.appqdnameeglishText)).getText().toString());
        Intent next = null;
        // Polls up to 40 times 100 ms, about 4 s of real time, because the guide is not started
        // during setup.
        for (int i = 0; i < 40 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashKeepsTheStoredLanguage() {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // A stored position must win over the locale, so 0 is written before the splash starts.
        PreferenceUtils.setInt(app, "LANGUAGEPOSITION", 0);
        SplashActivity4 splash = Robolectric.setupActivity(SplashActivity4.class);
        assertEquals(0, PreferenceUtils.getInt(splash, "LANGUAGEPOSITION"));
        assertEquals(splash.getString(R.string.appqdnamechinese),
                ((android.widget.TextView) splash.findViewById(R.id.appqdnameeglishText)).getText().toString());
    }

    @Test
    public void guideLeadsToTheHomeScreen() {
        GuideActivity guide = Robolectric.setupActivity(GuideActivity.class);
        guide.findViewById(R.id.guideStartText).performClick();
        assertEquals(IndexActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // commit writes synchronously, so the next guide sees the flag at creation and forwards
        // without any tap.
        guide.getSharedPreferences("PREFERENCES", 0).edit().putBoolean("is_launched", true).commit();
        GuideActivity again = Robolectric.setupActivity(GuideActivity.class);
        assertEquals(IndexActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
