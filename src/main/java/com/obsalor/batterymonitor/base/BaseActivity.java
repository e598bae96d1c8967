/*
 * Base activity that fixes the order of screen setup and owns the shared waiting and result
 * dialogs. onCreate makes the status bar translucent, adds the activity to ActivityStackManager,
 * and registers a receiver for the two reset broadcasts. It then builds a RespHandler and calls
 * the four abstract setup hooks in a fixed order. A RESETSTARTBASEACTION broadcast shows the reset
 * progress dialog and a RESETFANISHACTION broadcast hides it. onDestroy closes both progress
 * dialogs, removes the activity from the stack and unregisters the receiver.
 */
package com.obsalor.batterymonitor.base;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.uitils.BroadSingleDialog;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.StatusBarUtil;
import com.obsalor.batterymonitor.uitils.frameimgview.FrameAnimation;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate before the setup hooks run, so subclasses can show or dismiss results
     * from initView or initData.
     */
    protected RespHandler mRespHandler;
    /**
     * Both dialogs are created on first use and then reused, so later calls only change the
     * message and show the same window again.
     */
    private ProgressDialog bar,resetBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setActivityTranslucent(this);
        ActivityStackManager.add(new WeakReference<>(this).get());
        // The layout is set before initTitle and initView, so those hooks can look up views.
        setContentView();
        registerBroadCast();
        mRespHandler=new RespHandler(this);
        initTitle();
        initView();
        initData();
    }
    private void registerBroadCast(){
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(Constans.RESETSTARTBASEACTION);
        intentFilter.addAction(Constans.RESETFANISHACTION);
        // The receiver registered here stays active until onDestroy unregisters it.
        registerReceiver(receiver,intentFilter);
    }
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            // The filter admits only the two reset actions, so the action is never null here and
            // the switch cannot receive any other action.
            switch(action){
                case Constans.RESETSTARTBASEACTION:
                    showProgressReset(BaseActivity.this.getString(R.string.reseting));
                    break;
                case Constans.RESETFANISHACTION:
                    dismissResetProgress();
                    break;
            }

        }
    };

    /**
     * 方便页面跳转的封装
     *
     * @param cLass class对象
     */
    public void goActivity(Class cLass) {
        startActivity(new Intent(this, cLass));
    }
    protected abstract void setContentView();

    protected  abstract void initTitle();

    protected  abstract void initView();

    protected abstract void initData();

    /**
     * 显示操作结果
     */
    public FrameAnimation showResult(int resid) {
        // If RespHandler has not been created yet, nothing is shown. The handler's animation is
        // not passed on, so callers always get null.
        if(mRespHandler!=null){
           mRespHandler.showResult(resid);
        }
        return null;
    }
    /**
     * Only the array's length is used, not its values: frames are drawables named "hc0", "hc1" and
     * so on. With a length of 3 the loop runs for i from 0 to 3, adding hc0 to hc3 at 50 ms each.
     * The animation repeats until it is stopped.
     */
    public void showResult2(ImageView imageView, int[] bitmapResoursID) {
        AnimationDrawable frame=new AnimationDrawable();
        imageView.setBackgroundDrawable(frame);
        //循环给定图片数量
        String packagename = getApplicationContext().getPackageName();
        for (int i = 0; i <= bitmapResoursID.length; i++) {
            int resId = getResources().getIdentifier("hc" + i, "drawable", packagename);
            Drawable drawable = getResources().getDrawable(resId);
            //将帧一帧一帧加入动画数组中，以及时间间隔
            frame.addFrame(drawable, 50);
        }
        frame.setOneShot(false);
        frame.start();
    }
    /**
     * 隐藏显示操作结果的dialog
     */
    public void dismissResult() {
        if(mRespHandler!=null){
            mRespHandler.dismissResult();
            Log.e("show","show3");
        }
    }

    /**
     * 显示等待的progress
     */
    public void showProgressReset(String text) {
        Log.e("BaseHelper", "showProgress");
        if (resetBar == null) {
            resetBar = new ProgressDialog(this);
            // The listener runs for every key event, both down and up. The back, unknown and
            // soft-left keys clear the saved self-connect and connecting-device addresses.
            resetBar.setOnKeyListener((dialog, keyCode, event) -> {
                Log.e("dismissResetProgress", "keyEvent.getAction()=" + event.getAction());
                if(keyCode==KeyEvent.KEYCODE_BACK||keyCode==KeyEvent.KEYCODE_UNKNOWN||keyCode==KeyEvent.KEYCODE_SOFT_LEFT){
                    Log.e("dismissResetProgress", "keyEvent.getAction()=" + event.getAction());
                    PreferenceUtils.setString(this,Constans.BLESELFCONNECTADDRESS,null);
                    PreferenceUtils.setString(this,Constans.CONNECTINGDEVICEADDRESS,null);
                }
                // Returning false lets the dialog handle the key itself, so back still cancels it
                // because it is cancelable.
                return false;
            });
            resetBar.setMessage(text);
            resetBar.setIndeterminate(true);
            resetBar.setCancelable(true);
        }
        // The message is set on every call so that a reused dialog shows the newest text.
        resetBar.setMessage(text);
        resetBar.show();
    }
    public void showProgress(String text) {
        Log.e("BaseHelper", "showProgress");
        if (bar == null) {
            bar = new ProgressDialog(this);
            bar.setMessage(text);
            bar.setIndeterminate(true);
            bar.setCancelable(true);
        }
        bar.setMessage(text);
        bar.show();
    }



    /**
     * 隐藏等待的progress
     */
    public void dismissResetProgress() {
        if (resetBar != null && resetBar.isShowing()) {
            resetBar.dismiss();
        }
        Log.e("BaseHelper", "dismissProgress");
    }
    /**
     * 隐藏等待的progress
     */
    public void dismissProgress() {
        if (bar != null && bar.isShowing()) {
            bar.dismiss();
        }

        Log.e("BaseHelper", "dismissProgress");
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed before the activity's window goes away, so no dialog window
        // is left attached to a destroyed activity.
        dismissProgress();
        dismissResetProgress();
        super.onDestroy();
        ActivityStackManager.remove(this);
          // Unregistering here pairs with the registration in onCreate.
          unregisterReceiver(receiver);
    }

    /**
     * 清除所有的activity
     */
    public void clearAliveActivity() {
        ActivityStackManager.clear();
    }
    /**
     * Returns the current size of ActivityStackManager's activity stack.
     */
    public int getAliveActivity(){
        return ActivityStackManager.activityStack.size();
    }

    /**
     * 除设置的activity之后都除去
     */
    public static void finishActivityExCept(Class keep) {
        ActivityStackManager.exit2(keep);
    }
    public static void finishActivity() {
        ActivityStackManager.exit();
    }

    /**
     * Shows a two-button dialog through the BroadSingleDialog singleton, with the tishi string as
     * title, the given text as message, and the cancel and ok strings as button labels.
     */
    public void showDialog(  String inputName){
        Log.e("BaseHelper", "showProgress");
        BroadSingleDialog.getInstance().baseDialog(BaseActivity.this,getString(R.string.tishi), inputName,getString(R.string.cancel),getString(R.string.ok));
    }
}
