/*
 * Lists the twelve supported languages and applies the one the user taps. Three parallel arrays
 * share one index: the display name, the flag, and the Locale. A tap stores that index, changes
 * this app's resource configuration, notifies listeners through EventBus, and closes with a result
 * code. The toolbar back arrow closes the screen without changing anything.
 */
package com.obsalor.batterymonitor.language;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.language.adapter.LanguageAdapter;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

/**
 * Language picker, started by IndexActivity for result 102. The rows are the positions 0..11 of
 * IndexActivity's table; picking one stores LANGUAGEPOSITION, applies the locale and posts
 * "LAGUAGETAG", on which IndexActivity re-reads the position and re-translates the open screens.
 */
public class LanguageActivity3 extends BaseActivity {

    /**
     * The NAMES, FLAGS and LOCALES arrays must stay the same length and in the same order. For
     * example, index 4 is R.string.deutsch, R.mipmap.de and Locale.GERMANY. LanguageAdapter takes
     * its row count from NAMES.
     */
    public static final int[] NAMES = {R.string.simplechinese, R.string.english, R.string.nederlands,
            R.string.polski, R.string.deutsch, R.string.français, R.string.russian, R.string.spanish,
            R.string.portuguese, R.string.japanese, R.string.italian, R.string.turkey};
    public static final int[] FLAGS = {R.mipmap.zh, R.mipmap.en, R.mipmap.nl, R.mipmap.pl, R.mipmap.de,
            R.mipmap.fr, R.mipmap.ru, R.mipmap.es, R.mipmap.pt, R.mipmap.ja, R.mipmap.it, R.mipmap.tr};
    /**
     * Indexed by the tapped position, so a position beyond the array's last index would throw when
     * selecting.
     */
    private static final Locale[] LOCALES = {Locale.CHINESE, Locale.ENGLISH, Constans.Locale_NL,
            Constans.Locale_PL, Locale.GERMANY, Locale.FRANCE, Constans.Locale_Russia, Constans.Locale_ES,
            Constans.Locale_PT, Locale.JAPAN, Locale.ITALY, Constans.Locale_TURKEY};

    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.languageRecyclerView)
    private RecyclerView mLanguageRecyclerView;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_language);
        ViewUtils.bind(this);
    }

    @Override
    protected void initTitle() {
        mToolBarCenterTextView.setText(getString(R.string.languageSelectTitle));
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
        // The stored position only decides which row is highlighted; it is read once here.
        LanguageAdapter languageAdapter = new LanguageAdapter(this,
                PreferenceUtils.getInt(this, Constans.LANGUAGEPOSITION));
        // The tag is the Integer position that LanguageAdapter sets on each row.
        languageAdapter.setOnClickListener(view -> selectLanguage((int) view.getTag()));
        mLanguageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mLanguageRecyclerView.setAdapter(languageAdapter);
    }

    private void selectLanguage(int position) {
        // Saves the position before changing the locale and posting the event, so anything
        // reacting to "LAGUAGETAG" already reads the new position.
        PreferenceUtils.setInt(this, Constans.LANGUAGEPOSITION, position);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.locale = LOCALES[position];
        // Changes the shared Resources of this app, so strings loaded after this point come from
        // the new locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        EventBus.getDefault().post("LAGUAGETAG");
        // Set before finish so that IndexActivity receives it. The back arrow finishes without
        // calling setResult.
        setResult(Constans.LANGUAGETOINDEXRESULTCODE);
        finish();
    }

    @OnClick(R.id.toolBarCenterLeftImg)
    private void toolBarCenterLeftImgClick(ImageView imageView) {
        finish();
    }
}
