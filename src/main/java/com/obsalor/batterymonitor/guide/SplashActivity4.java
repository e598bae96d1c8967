/*
 * Shows the splash screen, picks the app language and then moves on to the guide screen. onCreate
 * binds the views and resolves a locale, either from the saved LANGUAGEPOSITION index or, when
 * that index is -1, from the system locale. It then clears saved connection and measurement
 * preferences. The chosen locale flows into initSetLanguage, which rewrites the resource
 * configuration, notifies EventBus subscribers and fills the splash texts; initSetSplashTheme then
 * starts the one-second delayed jump to GuideActivity. mLocale is shared state written by both
 * locale pickers and read when the language is applied.
 */
package com.obsalor.batterymonitor.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.uitils.LanguageUtils;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 启动页
 */
public class SplashActivity4 extends Activity {


    /**
     * Locale applied at startup; set by initSetLocale or initSetLocaleByPosition and null until
     * one of them runs.
     */
    private Locale mLocale;
    /**
     * Index into the 0 to 11 language list, read from and stored under the LANGUAGEPOSITION
     * preference key.
     */
    private int languagePosition = 0;

    @ViewById(R.id.splash_theme)
    private LinearLayout mSplashTheme;
    @ViewById(R.id.appqdnameeglishText)
    private AppTextView mAppqdnameeglishText;
    @ViewById(R.id.appcompanywwwText)
    private AppTextView mAppcompanywwwText;
    @ViewById(R.id.appcompanynameeglishText)
    private AppTextView mAppcompanynameeglishText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_english_activity);
        ViewUtils.bind(this);/*IOC注解*/
        LanguageUtils.setLanguage();/*设置语言*/
        LanguageUtils.setEnternalLanguage();

        // Resolving the language already starts the delayed jump to the guide screen, and
        // initSetPre runs on the main thread once this call returns.
        initSetLanguagechar(PreferenceUtils.getString(this, "SELECTEDLANGUAGECHAR"));

        initSetPre();
    }

    /**
     * Runs on each launch and wipes the last device connection details, the two test flags, the
     * numeric preference keys and two fields on the CmdUtils singleton, so no values from a
     * previous session reach the guide.
     */
    private void initSetPre() {
        CmdUtils.getInstance().adc_b.one = 0;
        CmdUtils.getInstance().isFirst = true;
        PreferenceUtils.setString(SplashActivity4.this, "BLESELFCONNECTADDRESS", null);
        PreferenceUtils.setString(SplashActivity4.this, "BLESELFCONNECTADDRESS", null);
        PreferenceUtils.setString(SplashActivity4.this, "CONNECTINGDEVICENAME", null);
        PreferenceUtils.setString(SplashActivity4.this, "CONNECTINGDEVICEADDRESS", null);
        PreferenceUtils.setInt(SplashActivity4.this, "CONNECTINGDEVICERSSI", -201);
        PreferenceUtils.setBoolean(SplashActivity4.this, "DCJCISTEST", false);
        PreferenceUtils.setBoolean(SplashActivity4.this, "QDXTISTEST", false);
        PreferenceUtils.setInt(SplashActivity4.this, "CCAZ", 0);
        PreferenceUtils.setInt(SplashActivity4.this, "JISZ", 0);
        PreferenceUtils.setInt(SplashActivity4.this, "DINZ", 0);
        PreferenceUtils.setInt(SplashActivity4.this, "ENZ", 0);
        PreferenceUtils.setInt(SplashActivity4.this, "IECZ", 0);
        PreferenceUtils.setInt(SplashActivity4.this, "SAEZ", 0);
        PreferenceUtils.setInt(SplashActivity4.this, "BCIZ", 0);
        PreferenceUtils.setInt(SplashActivity4.this, "MCAZ", 0);
        PreferenceUtils.setInt(SplashActivity4.this, "CAZ", 0);
        PreferenceUtils.setInt(SplashActivity4.this, "AhZ", 0);
    }

    private void initSetLanguagechar(String languageChar) {
        languagePosition = PreferenceUtils.getInt(this, "LANGUAGEPOSITION");
        // A value of -1 is treated as no saved choice, so the system locale is detected and
        // mapped, and that mapping also stores an index for the next launch.
        if (languagePosition == -1) {
            mLocale = getLocalLanguage();
            // The empty-string check catches a non-null locale whose text is empty; both that case
            // and null fall back to English.
            if (mLocale != null && !TextUtils.isEmpty("" + mLocale)) {
                initSetLocale(mLocale);
            } else {
                mLocale = Locale.ENGLISH;
                initSetLocale(mLocale);
            }
        } else {
            // A saved index skips detection and maps straight to a locale.
            initSetLocaleByPosition(languagePosition);
        }
    }

    /**
     * 获取系统的语言
     */
    private Locale getLocalLanguage() {
        return getResources().getConfiguration().locale;
    }

    /**
     * 根据Position获取语言
     */
    private void initSetLocaleByPosition(int position) {
        // The cases mirror the indices written by initSetLocale, e.g. 4 gives Locale.GERMANY; any
        // value outside 0 to 11 leaves mLocale as it was before the call.
        switch (position) {
            case 0:
                mLocale = Locale.CHINESE;
                break;
            case 1:
                mLocale = Locale.ENGLISH;
                break;
            case 2:
                mLocale = Constans.Locale_NL;
                break;
            case 3:
                mLocale = Constans.Locale_PL;
                break;
            case 4:
                mLocale = Locale.GERMANY;
                break;
            case 5:
                mLocale = Locale.FRANCE;
                break;
            case 6:
                mLocale = Constans.Locale_Russia;
                break;
            case 7:
                mLocale = Constans.Locale_ES;
                break;
            case 8:
                mLocale = Constans.Locale_PT;
                break;
            case 9:
                mLocale = Locale.JAPAN;
                break;

            case 10:
                mLocale = Locale.ITALY;
                break;
            case 11:
                mLocale = Constans.Locale_TURKEY;
                break;
        }
        initSetLanguage(mLocale);
    }

    private void initSetLocale(Locale locale) {
        // The checks run on the full locale text in a fixed order and the first substring found
        // wins, so the order decides the result; e.g. de_DE fails zh, en, nl and pl, then matches
        // de, saving index 4 and Locale.GERMANY. Each branch stores its index so later launches
        // take the saved path.
        if (locale.toString().contains("zh")) {/*这里不能等于，因为有zh_cn和zh_tw之分*/
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 0);
            mLocale = Locale.CHINESE;
        } else if (locale.toString().contains("en")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 1);
            mLocale = Locale.ENGLISH;
        } else if (locale.toString().contains("nl")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 2);
            mLocale = Constans.Locale_NL;
        } else if (locale.toString().contains("pl")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 3);
            mLocale = Constans.Locale_PL;
        } else if (locale.toString().contains("de")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 4);
            mLocale = Locale.GERMANY;
        } else if (locale.toString().contains("fr")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 5);
            mLocale = Locale.FRANCE;
        } else if (locale.toString().contains("ru")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 6);
            mLocale = Constans.Locale_Russia;
        } else if (locale.toString().contains("es")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 7);
            mLocale = Constans.Locale_ES;
        } else if (locale.toString().contains("pt")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 8);
            mLocale = Constans.Locale_PT;
        } else if (locale.toString().contains("ja")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 9);
            mLocale = Locale.JAPAN;
        } else if (locale.toString().contains("it")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 10);
            mLocale = Locale.ITALY;
        } else if (locale.toString().contains("tr")) {
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 11);
            mLocale = Constans.Locale_TURKEY;
        } else {//系统语言没有的时候默认显示英文
            PreferenceUtils.setInt(SplashActivity4.this, "LANGUAGEPOSITION", 1);
            mLocale = Locale.ENGLISH;
        }
        initSetLanguage(mLocale);
    }

    /**
     * Changes the locale of this activity's Resources, then posts a ClassEvent and the LAGUAGETAG
     * string on the default EventBus so that registered screens such as HelpActivity redraw their
     * texts.
     */
    private void initSetLanguage(Locale locale) {
        //获得res资源对象
        Resources resources = getResources();
        //获得设置对象
        Configuration config = resources.getConfiguration();
        //获得屏幕参数：主要是分辨率，像素等。
        DisplayMetrics dm = resources.getDisplayMetrics();
        // The configuration has to be updated before initSetSplashTheme reads strings; otherwise
        // getString would still resolve them in the previous locale.
        config.locale = locale;
        resources.updateConfiguration(config, dm);

        ClassEvent event = new ClassEvent();//进行传参
        event.msg = "do it";
        EventBus.getDefault().post(event);

        EventBus.getDefault().post("LAGUAGETAG");
        initSetSplashTheme(locale);
    }

    private void initSetSplashTheme(Locale locale) {
        // Any Chinese locale, whatever its region, gets the Chinese name strings; every other
        // language shares the English ones.
        if (locale.toString().contains("zh")) {
            mAppqdnameeglishText.setText(getString(R.string.appqdnamechinese));
            mAppcompanynameeglishText.setText(getString(R.string.appcompanynamechinese));
        } else {
            mAppqdnameeglishText.setText(getString(R.string.appqdnameeglish));
            mAppcompanynameeglishText.setText(getString(R.string.appcompanynameeglish));
        }
        // Waits 1000 ms off the main thread so the splash stays visible, then opens GuideActivity.
        // The splash is finished so Back does not return to it. If the thread is interrupted, only
        // the stack trace is printed and no navigation happens; neither does it when the user left
        // the splash with Back meanwhile.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
                if (isFinishing()) return;
                Intent intent = new Intent(SplashActivity4.this, GuideActivity.class);/*跳转到引导页*/
                startActivity(intent);/*启动*/
                finish();/*结束*/
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();/*线程睡眠 1秒*/
    }

}
