/*
 * Resolves the display language from the LANGUAGEPOSITION preference or the system locale, applies
 * it, resets stored connection and measurement preferences, and after one second opens
 * GuideActivity. initSetLanguagechar chooses a path: -1 sends the system locale through
 * initSetLocale, which matches it to one of eleven positions and saves that position, while any
 * other value goes to initSetLocaleByPosition, which maps it back without saving. Both paths end
 * in initSetLanguage, which updates the Resources configuration, posts two EventBus events and
 * then calls initSetSplashTheme to set the titles and start the delay thread. initSetPre runs last
 * in onCreate.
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
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * Splash screen: applies the saved or system language, then opens the guide.
 */
public class SplashActivity2 extends Activity {
    
  @ViewById(R.id.splash_theme)
  private  LinearLayout mSplashTheme;
    @ViewById(R.id.appqdnameeglishText)
	private AppTextView mAppqdnameeglishText;
    @ViewById(R.id.appcompanynameeglishText)
	private AppTextView mAppcompanynameeglishText;
    @ViewById(R.id.appcompanywwwText)
	private AppTextView mAppcompanywwwText;
    private Locale mLocale;
    private int languagePosition=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_english_activity);
		ViewUtils.bind(this);
	    initSetLanguagechar();
	    initSetPre();
	}
	
	/**
	 * Resets the connection state and the stored test results.
	 */
	private void initSetPre() {
		// These fields live on the CmdUtils singleton, so the reset is visible to every later
		// screen that reads them.
		CmdUtils.getInstance().adc_b.one=0;
		CmdUtils.getInstance().isFirst= true;
		PreferenceUtils.setString(SplashActivity2.this,"BLESELFCONNECTADDRESS",null);
		PreferenceUtils.setString(SplashActivity2.this,"BLESELFCONNECTADDRESS",null);
		PreferenceUtils.setString(SplashActivity2.this,"CONNECTINGDEVICENAME",null);
		PreferenceUtils.setString(SplashActivity2.this,"CONNECTINGDEVICEADDRESS",null);
		PreferenceUtils.setInt(SplashActivity2.this,"CONNECTINGDEVICERSSI",-201);
		PreferenceUtils.setBoolean(SplashActivity2.this,"DCJCISTEST",false);
		PreferenceUtils.setBoolean(SplashActivity2.this,"QDXTISTEST",false);
		// Zeroes each of the ten integer preferences keyed CCAZ through AhZ.
		PreferenceUtils.setInt(SplashActivity2.this,"CCAZ",0);
		PreferenceUtils.setInt(SplashActivity2.this,"JISZ",0);
		PreferenceUtils.setInt(SplashActivity2.this,"DINZ",0);
		PreferenceUtils.setInt(SplashActivity2.this,"ENZ",0);
		PreferenceUtils.setInt(SplashActivity2.this,"IECZ",0);
		PreferenceUtils.setInt(SplashActivity2.this,"SAEZ",0);
		PreferenceUtils.setInt(SplashActivity2.this,"BCIZ",0);
		PreferenceUtils.setInt(SplashActivity2.this,"MCAZ",0);
		PreferenceUtils.setInt(SplashActivity2.this,"CAZ",0);
		PreferenceUtils.setInt(SplashActivity2.this,"AhZ",0);
	}
	private void  initSetLanguagechar() {
		
	    languagePosition =PreferenceUtils.getInt(SplashActivity2.this,"LANGUAGEPOSITION");
   	    // Only -1 means no choice here; 0 is a real choice that selects Chinese, unlike
   	    // SplashActivity, where 0 also means unset.
   	    if (languagePosition==-1) {
        // no language chosen yet: follow the system language
        mLocale =  getResources().getConfiguration().locale;
        // A null system locale becomes English, which initSetLocale then stores as position 1; the
        // non-null branch passes the system locale through unchanged.
        if (mLocale==null ||TextUtils.isEmpty(""+mLocale)) {
			   mLocale= Locale.ENGLISH;
			   initSetLocale(mLocale);
		    } else {
		    	initSetLocale(mLocale);
		   }
 	    } else {
 	    
 	    	initSetLocaleByPosition(languagePosition);
	    }
	    
	    
	}
	
	/**
	 * Uses the same numbering that initSetLocale saves, so a position stored on first launch
	 * reproduces the same locale on the next launch; for example, 6 gives Constans.Locale_Russia.
	 * Nothing is written back to preferences here.
	 */
	private void initSetLocaleByPosition(int position) {
		switch (position) {
		case 0:
			mLocale= Locale.CHINESE;
			break;
		case 1:
			mLocale= Locale.ENGLISH;
			break;
		case 2:
			mLocale= Constans.Locale_NL;
			break;
		case 3:
			mLocale= Constans.Locale_PL;
			break;
		case 4:
			mLocale= Locale.GERMANY;
			break;
		case 5:
			mLocale= Locale.FRANCE;
			break;
		case 6:
			mLocale= Constans.Locale_Russia;
			break;
		case 7:
			mLocale= Constans.Locale_ES;
			break;
		case 8:
			mLocale= Constans.Locale_PT;
			break;
		case 9:
			mLocale= Locale.JAPAN;
			break;
		case 10:
			mLocale= Locale.ITALY;
			break;
		default:
			break;
		}
		initSetLanguage(mLocale);
		
	}

	/**
	 * Locale.toString gives strings like de_AT with an upper-case country, so these case-sensitive
	 * contains checks normally match on the language code, and the first matching branch wins.
	 * de_AT stores 4 and applies Locale.GERMANY, replacing the country, while ko_KR matches none
	 * and becomes English with position 1.
	 */
	private void initSetLocale(Locale locale) {	
		if (locale.toString().contains("zh")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 0);
			mLocale= Locale.CHINESE;
		} else if(locale.toString().contains("en")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 1);
			mLocale= Locale.ENGLISH;
		}else if(locale.toString().contains("nl")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 2);
			mLocale= Constans.Locale_NL;
		}else if(locale.toString().contains("pl")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 3);
			mLocale= Constans.Locale_PL;
		}else if(locale.toString().contains("de")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 4);
			mLocale= Locale.GERMANY;
		}else if(locale.toString().contains("fr")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 5);
			mLocale= Locale.FRANCE;
		}else if(locale.toString().contains("ru")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 6);
			mLocale= Constans.Locale_Russia;
		}else if(locale.toString().contains("es")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 7);
			mLocale= Constans.Locale_ES;
		}else if(locale.toString().contains("pt")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 8);
			mLocale= Constans.Locale_PT;
		}else if(locale.toString().contains("ja")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 9);
			mLocale= Locale.JAPAN;
		}else if(locale.toString().contains("it")) {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 10);
			mLocale= Locale.ITALY;
		}else {
			PreferenceUtils.setInt(SplashActivity2.this, "LANGUAGEPOSITION", 1);
			mLocale= Locale.ENGLISH;
		}
		// Every branch above sets mLocale, so the locale passed on is never null.
		initSetLanguage(mLocale);
	}
	/**
	 * Applies the locale to the app resources and notifies listeners.
	 */
	private void  initSetLanguage (Locale locale) {
		// The Resources are updated before the events are posted, so any subscriber that reads
		// strings sees the new locale.
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		configuration.locale = locale;
		// Applies the changed Configuration so later getString calls, including those in
		// initSetSplashTheme, resolve in the new locale.
		resources.updateConfiguration(configuration, metrics);
		ClassEvent event = new ClassEvent();
		event.msg = "do it";
		EventBus.getDefault().post(event);
		EventBus.getDefault().post("LAGUAGETAG");
		// Called once per onCreate, through whichever of the two language paths ran.
		initSetSplashTheme(locale);
	}
	private  void   initSetSplashTheme(Locale locale) {
		// Only a Chinese locale gets the Chinese titles; the ten other languages all show the
		// English ones.
		if (locale.toString().contains("zh")) {
			mAppqdnameeglishText.setText(getString(R.string.appqdnamechinese));
			mAppcompanynameeglishText.setText(getString(R.string.appcompanynamechinese));
		} else {
			mAppqdnameeglishText.setText(getString(R.string.appqdnameeglish));
			mAppcompanynameeglishText.setText(getString(R.string.appcompanynameeglish));
		}
		// wait one second, then open the guide screen
		  new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					// Runs on a worker thread so onCreate is not held up by the sleep. If the
					// thread is interrupted, the guide is never opened and the splash stays; if the
					// user left the splash with back meanwhile, the guide is not opened either.
					if (isFinishing()) return;
					startActivity(new Intent(SplashActivity2.this, GuideActivity.class));
					// Finishing removes the splash from the back stack, so pressing Back on the
					// guide does not return here.
					finish();
				} catch (InterruptedException e) {
					// An interrupted sleep is only printed, and the guide is not opened.
					e.printStackTrace();
				}
				
		      }
		  }).start();
	}

}
