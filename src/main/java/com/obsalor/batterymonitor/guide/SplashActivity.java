/*
 * Decides the display language at start-up, resets stored connection and measurement preferences,
 * and one second later switches to GuideActivity. onCreate binds the views, then
 * initSetLanguagechar maps the LANGUAGEPOSITION preference to Chinese or English, using the system
 * locale when no choice is set, and writes the resolved position back. initSetLanguage pushes that
 * Locale into the app Resources and posts two EventBus events, and initSetSplashTheme sets the
 * title texts and starts the delay thread. initSetPre runs afterwards, once that thread has
 * already been started.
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
 * Splash screen: applies the saved or system language, then opens the guide.
 */
public class SplashActivity extends Activity {
    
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
        LanguageUtils.setLanguage();
 	    LanguageUtils.setEnternalLanguage();
	    initSetLanguagechar(PreferenceUtils.getString(SplashActivity.this,"SELECTEDLANGUAGECHAR"));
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
		PreferenceUtils.setString(SplashActivity.this,"BLESELFCONNECTADDRESS",null);
		PreferenceUtils.setString(SplashActivity.this,"BLESELFCONNECTADDRESS",null);
		PreferenceUtils.setString(SplashActivity.this,"CONNECTINGDEVICENAME",null);
		PreferenceUtils.setString(SplashActivity.this,"CONNECTINGDEVICEADDRESS",null);
		PreferenceUtils.setInt(SplashActivity.this,"CONNECTINGDEVICERSSI",-201);
		PreferenceUtils.setBoolean(SplashActivity.this,"DCJCISTEST",false);
		PreferenceUtils.setBoolean(SplashActivity.this,"QDXTISTEST",false);
		// Zeroes each of the ten integer preferences keyed CCAZ through AhZ.
		PreferenceUtils.setInt(SplashActivity.this,"CCAZ",0);
		PreferenceUtils.setInt(SplashActivity.this,"JISZ",0);
		PreferenceUtils.setInt(SplashActivity.this,"DINZ",0);
		PreferenceUtils.setInt(SplashActivity.this,"ENZ",0);
		PreferenceUtils.setInt(SplashActivity.this,"IECZ",0);
		PreferenceUtils.setInt(SplashActivity.this,"SAEZ",0);
		PreferenceUtils.setInt(SplashActivity.this,"BCIZ",0);
		PreferenceUtils.setInt(SplashActivity.this,"MCAZ",0);
		PreferenceUtils.setInt(SplashActivity.this,"CAZ",0);
		PreferenceUtils.setInt(SplashActivity.this,"AhZ",0);
	}
	private void  initSetLanguagechar(String languages) {
		
	    languagePosition =PreferenceUtils.getInt(SplashActivity.this,"LANGUAGEPOSITION");
   	    // Here 0 and -1 both mean no choice yet, 1 is Chinese and 2 is English; SplashActivity2
   	    // and SplashActivity3 number positions differently.
   	    if (languagePosition==0 ||languagePosition==-1) {
 	        // no language chosen yet: follow the system language
 	        mLocale =  getResources().getConfiguration().locale;
 	        // A null locale is caught before the string concatenation; an empty locale string, as
 	        // with Locale.ROOT, also falls back to English and stores 2.
 	        if (mLocale==null ||TextUtils.isEmpty(""+mLocale)) {
			   PreferenceUtils.setInt(SplashActivity.this, "LANGUAGEPOSITION", 2);
			   mLocale= Locale.ENGLISH;
		    } else if (mLocale.toString().contains("zh")) {
				// For example, zh_CN or zh_TW stores 1 and applies the bare Locale.CHINESE,
				// dropping the country; fr_FR goes to the else branch and becomes English.
				PreferenceUtils.setInt(SplashActivity.this, "LANGUAGEPOSITION", 1);
				mLocale= Locale.CHINESE;
		    } else {
				PreferenceUtils.setInt(SplashActivity.this, "LANGUAGEPOSITION", 2);
				mLocale= Locale.ENGLISH;
		   }
 	    } else if(languagePosition==1){
 	    	mLocale= Locale.CHINESE;
 	    	PreferenceUtils.setInt(SplashActivity.this, "LANGUAGEPOSITION",1);
 	    } else {
 	    	// Any other saved value, such as 5, is treated as English and normalised to 2.
 	    	mLocale= Locale.ENGLISH;
 	    	
 	    	PreferenceUtils.setInt(SplashActivity.this, "LANGUAGEPOSITION",2);
	    }
	    initSetLanguage(mLocale);
	    
	}
	
	private Locale getLocalLanguage() {
		 return getResources().getConfiguration().locale;
	}
	
	/**
	 * Applies the locale to the app resources and notifies listeners.
	 */
	private void  initSetLanguage (Locale locale) {
		// The splash texts come from explicit Chinese or English resources picked by locale, so
		// calling this before updateConfiguration does not change which strings appear.
		initSetSplashTheme(locale);
		Resources resources = getResources();
		Configuration configuration = resources.getConfiguration();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Changes the Configuration object held by these Resources and then applies it, so later
		// getString calls resolve in the new locale.
		configuration.locale = locale;
		resources.updateConfiguration(configuration, metrics);
		ClassEvent event = new ClassEvent();
		event.msg = "do it";
		EventBus.getDefault().post(event);
		// EventBus routes by event type, so this String post reaches String subscribers and the
		// ClassEvent above reaches ClassEvent subscribers.
		EventBus.getDefault().post("LAGUAGETAG");
	}
	private  void   initSetSplashTheme(Locale locale) {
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
					startActivity(new Intent(SplashActivity.this, GuideActivity.class));
					// Finishing removes the splash from the back stack, so pressing Back on the
					// guide does not return here.
					finish();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
		      }
		  }).start();
	}

}
