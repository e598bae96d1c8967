/*
 * Shows the user manual as one zoomable PhotoView image, picked by the language position stored in
 * preferences under "LANGUAGEPOSITION". initData does the lookup and writes to views bound in
 * setContentView, so it must run after that. Tapping the toolbar's left image closes the screen.
 */
package com.obsalor.batterymonitor.help.usermanual;

import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;

import uk.co.senab.photoview.PhotoView;

public class UserManualActivity extends BaseActivity{

    @ViewById(R.id.toolBar)
    private Toolbar mToolBar;
    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.toolBarCenterRightImg0)
    private ImageView mToolBarCenterRightImg0;
    @ViewById(R.id.toolBarCenterRightImg1)
    private ImageView mToolBarCenterRightImg1;
    @ViewById(R.id.toolBarCenterRightAppTextView)
    private AppTextView mToolBarCenterRightAppTextView;
    @ViewById(R.id.toolBarLinear)
    private LinearLayout mToolBarLinear;
    @ViewById(R.id.photoView)
    private PhotoView mPhotoView;
    @ViewById(R.id.usermaNualImg)
    private ImageView mUsermaNualImg;
    /**
     * Language index from preferences; the only value checked against it is 0.
     */
    private int languagePosition;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_user_manual);
        ViewUtils.bind(this);
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {
        getLanguageData();
    }

    private void getLanguageData() {
        // The value is read each time initData runs, so a language change saved elsewhere shows up
        // the next time this screen is created.
        languagePosition= PreferenceUtils.getInt(this,"LANGUAGEPOSITION");
        // Position 0 (Chinese) gets the userc image, and every other stored value gets usere. The
        // title string is the same in both branches; only the image differs.
        if (languagePosition==0){
            mToolBarCenterTextView.setText(this.getString(R.string.helpOtherUserManual));
            mPhotoView.setImageResource(R.drawable.userc);
        }else {
            mToolBarCenterTextView.setText(this.getString(R.string.helpOtherUserManual));
            mPhotoView.setImageResource(R.drawable.usere);
        }
    }

    /**
     * Back button in the toolbar; it finishes only this activity.
     */
    @OnClick(R.id.toolBarCenterLeftImg)
    private void toolBarCenterLeftImgClick(ImageView imageView){
        UserManualActivity.this.finish();
    }

}
