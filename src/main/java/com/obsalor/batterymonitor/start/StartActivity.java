/*
 * Main test menu: each feature button plays a shrink animation. It then opens its test screen only
 * if a connected device address is stored in preferences, and otherwise shows a toast asking the
 * user to connect. The connected device name and the DCJCISTEST flag are read again on every
 * onResume; they decide how the battery-check and charging buttons look and which path a tap on
 * them takes. A broadcast receiver registered in initData and an EventBus subscription registered
 * in setContentView are both removed in onDestroy. The receiver closes the screen on BLE reset and
 * disconnect events, and the subscription refreshes text after a language change.
 */
package com.obsalor.batterymonitor.start;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.start.chongdianxitongceshi.CDXTCEPiontActivity;
import com.obsalor.batterymonitor.start.dianchichongdianjc.Chongdianguanli;
import com.obsalor.batterymonitor.start.dianchidianyajiance.DCDYJCActivity;
import com.obsalor.batterymonitor.start.dianchijiance.DianChiJianCeSelectActivity;
import com.obsalor.batterymonitor.start.qidongxitongceshi.QDXTCSActivity;
import com.obsalor.batterymonitor.uitils.DCJCFWDialogActivity;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.dialog.BatteryTipsDialog;
import com.obsalor.batterymonitor.uitils.dialog.SuggesttobuyDialog;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主界面
 */
public class StartActivity extends BaseActivity {

	/**
	 * Nothing to do here; the views are bound in setContentView.
	 */
	@Override
	protected void initView() {

	}

	@ViewById(R.id.toolBar)
	private Toolbar mToolBar;
	@ViewById(R.id.toolBarLinear)
	private LinearLayout mToolBarLinear;
	@ViewById(R.id.toolBarCenterLeftImg)
	private ImageView mToolBarCenterLeftImg;
	@ViewById(R.id.toolBarCenterTextView)
	private AppTextView mToolBarCenterTextView;
	@ViewById(R.id.toolBarCenterRightAppTextView)
	private AppTextView mToolBarCenterRightAppTextView;
	@ViewById(R.id.toolBarCenterRightImg0)
	private ImageView mToolBarCenterRightImg0;
	@ViewById(R.id.toolBarCenterRightImg1)
	private ImageView mToolBarCenterRightImg1;
	@ViewById(R.id.dianChiJianCeImg)
	private ImageView mDianChiJianCeImg;
	@ViewById(R.id.dianChiJianCehText)
	private AppTextView mDianChiJianCehText;

	@ViewById(R.id.dianChiJianCeImgButton)
	private ImageView mDianChiJianCeImgButton;

	@ViewById(R.id.dianChiDianYaButton)
	private ImageView mDianChiDianYaButton;

    @ViewById(R.id.dianChiChongdianButton)
	private ImageView mdianChiChongdianButton;

	@ViewById(R.id.dianChiDianYaText)
	private AppTextView mDianChiDianYaText;
	@ViewById(R.id.dianChiDianYaImg)
	private ImageView mDianChiDianYaImg;
	@ViewById(R.id.chongDianXiTongImg)
	private ImageView mChongDianXiTongImg;
	@ViewById(R.id.chongDianXiTongText)
	private AppTextView mChongDianXiTongText;

	@ViewById(R.id.chongDianXiTongButton)
	private ImageView mChongDianXiTongButton;

	@ViewById(R.id.qiDongXiTongImg)
	private ImageView mQiDongXiTongImg;
	@ViewById(R.id.qiDongXiTongText)
	private AppTextView mQiDongXiTongText;

	@ViewById(R.id.qiDongXiTongButton)
	private ImageView mQiDongXiTongButton;

	private BleService bleService;

	@Override
	protected void setContentView() {

		setContentView(R.layout.activity_start);
		// Binding must come after setContentView so the annotated fields and @OnClick method can
		// find their ids in the inflated layout.
		ViewUtils.bind(this);

		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onStringEvent(ClassEvent classEvent) {
		Log.d("test", "LangeChangeActivity got message:" + classEvent);
		ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
	}

	@Override
	protected void initTitle() {

			mToolBarCenterTextView.setText(getString(R.string.dianchiceshi));

	}

	/**
	 * One handler for all six buttons; the stored address is read again on every tap, so a
	 * connection made or lost on another screen is seen here.
	 */
	@OnClick({R.id.dianChiJianCeImgButton,R.id.dianChiDianYaButton,R.id.chongDianXiTongButton,R.id.qiDongXiTongButton,R.id.toolBarCenterLeftImg,R.id.dianChiChongdianButton})
	private void click(View view){
		String bleDeviceConnectedAddress = PreferenceUtils.getString(StartActivity.this,"BLEDEVICECONECTEDADDRESS");
		switch (view.getId()){
			case R.id.dianChiJianCeImgButton:

				scaleAnim(mDianChiJianCeImgButton,R.anim.indexbtnlinearsuoxiaoanim);
				if(bleDeviceConnectedAddress==null||TextUtils.isEmpty(bleDeviceConnectedAddress)){

					Toast.makeText(this,getString(R.string.bleconnectPoint),Toast.LENGTH_SHORT).show();

				}else{
					// When DCJCISTEST is set, the tap goes to DCJCFWDialogActivity instead of
					// starting a new check, whatever the device name.
					if(PreferenceUtils.getBoolean(StartActivity.this,"DCJCISTEST")){
						goActivity(DCJCFWDialogActivity.class);
					}else{
						//电池检测
						if(deviceName.startsWith("V")){
							// A name starting with V gets a tips dialog instead of the selection
							// screen; deviceName holds the value read at the last onResume.
							final BatteryTipsDialog batteryTipsDialog=new BatteryTipsDialog(this);
							batteryTipsDialog.show();
						}else{
							Intent intent=new Intent(StartActivity.this,DianChiJianCeSelectActivity.class);
							intent.setAction("STARTTODCJCSELECT");
							startActivity(intent);
						}
					}
				}
				break;
			case R.id.dianChiDianYaButton:

				scaleAnim(mDianChiDianYaButton,R.anim.indexbtnlinearsuoxiaoanim);
				if(bleDeviceConnectedAddress==null||TextUtils.isEmpty(bleDeviceConnectedAddress)){
					Toast.makeText(this,getString(R.string.bleconnectPoint),Toast.LENGTH_SHORT).show();
				}else{
					Intent dcdyjcIntent=new Intent(StartActivity.this,DCDYJCActivity.class);
					dcdyjcIntent.setAction("DCCSSELECTTODCDYJCACTIVITY");
					startActivity(dcdyjcIntent);
				}

				break;
			case R.id.chongDianXiTongButton:

				scaleAnim(mChongDianXiTongButton,R.anim.indexbtnlinearsuoxiaoanim);
				if(bleDeviceConnectedAddress==null||TextUtils.isEmpty(bleDeviceConnectedAddress)){
					Toast.makeText(this,getString(R.string.bleconnectPoint),Toast.LENGTH_SHORT).show();
				}else{
                    goActivity(CDXTCEPiontActivity.class);
				}
				break;

            // The name prefix is tested before the connection. V, L, B, T and S devices always get
            // the suggest-to-buy dialog, C devices need a stored address to open Chongdianguanli,
            // and a tap with any other name does nothing.
            case R.id.dianChiChongdianButton:
                scaleAnim(mdianChiChongdianButton,R.anim.indexbtnlinearsuoxiaoanim);

                //判断当前连接的设备 必须的是普通模式 C开头的  普通模式标准才可以
                if(deviceName.startsWith("V")||deviceName.startsWith("L")||deviceName.startsWith("B")||deviceName.startsWith("T")||deviceName.startsWith("S")){

                    final SuggesttobuyDialog suggesttobuyDialog=new SuggesttobuyDialog(this);
                    suggesttobuyDialog.show();
                }else if(deviceName.startsWith("C")){

                    if(bleDeviceConnectedAddress==null||TextUtils.isEmpty(bleDeviceConnectedAddress)){
                        Toast.makeText(this,getString(R.string.bleconnectPoint),Toast.LENGTH_SHORT).show();
                    }else{
                        Intent dcdyjcIntent=new Intent(StartActivity.this,Chongdianguanli.class);
                        dcdyjcIntent.setAction("DCCSSELECTTODCDYJCACTIVITY");
                        startActivity(dcdyjcIntent);
                    }
                }

            	break;
			case R.id.qiDongXiTongButton:

				scaleAnim(mQiDongXiTongButton,R.anim.indexbtnlinearsuoxiaoanim);
				if(bleDeviceConnectedAddress==null||TextUtils.isEmpty(bleDeviceConnectedAddress)){
					Toast.makeText(this,getString(R.string.bleconnectPoint),Toast.LENGTH_SHORT).show();
				}else{
					Intent qdxtcsIntent=new Intent(StartActivity.this,QDXTCSActivity.class);
					qdxtcsIntent.setAction("DCCSSELECTTOQDXTCSACTIVITY");
					// Started for a result so onActivityResult can show an error dialog when the
					// start test returns QDXTERRORRESULTCODE.
					startActivityForResult(qdxtcsIntent,Constans.STARTTOQDXTREQUESTCODE);
				}
				break;
			case R.id.toolBarCenterLeftImg:
				finish();
				break;

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the start-test request is handled, and within it only the error result; any other
		// code is ignored.
		switch (requestCode){
			case Constans.STARTTOQDXTREQUESTCODE:
				switch (resultCode){
					case Constans.QDXTERRORRESULTCODE:
						showDialog(getString(R.string.qdxterror));//启动试验异常
						break;
				}
				break;
		}
	}

	/**
	 * Loads the animation on each call; a null view is skipped, so the tap still proceeds without
	 * animation.
	 */
	public void scaleAnim(ImageView imageView, int animID){
		Animation myAnim = AnimationUtils.loadAnimation(this, animID);
		if(imageView!=null){
			imageView.startAnimation(myAnim);
		}
	}
	@Override
	protected void initData() {
		initRegisterBroadCast();
	}
	/**
	 * Set by initGetDcjcIsTest from the CONNECTINGDEVICENAME preference on each resume, and read
	 * by click for its prefix checks.
	 */
	protected String deviceName;
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from a test or connection screen picks up the new
		// device name and test flag.
		initGetDcjcIsTest();
	}

	/**
	 * The check button gets yuanjiao for V devices or when DCJCISTEST is set, and uptixing
	 * otherwise. The charging button gets juxing for C devices or when the flag is set, and
	 * huisefang otherwise. For example, "L1000.01" with the flag off gets uptixing and huisefang.
	 */
	private void initGetDcjcIsTest() {

		boolean dcjcIsTest = PreferenceUtils.getBoolean(StartActivity.this,"DCJCISTEST");
		deviceName = PreferenceUtils.getString(StartActivity.this, "CONNECTINGDEVICENAME");
		//如果名字是V开头的按钮背景需要改变
		if(deviceName.startsWith("V")){
			mDianChiJianCeImgButton.setBackgroundResource(R.mipmap.yuanjiao);
		}else{
			//判断启动试验试验状态在来确定按钮背景
			if(dcjcIsTest){
				mDianChiJianCeImgButton.setBackgroundResource(R.mipmap.yuanjiao);
			}else{
				mDianChiJianCeImgButton.setBackgroundResource(R.mipmap.uptixing);
			}
		}

        if(deviceName.startsWith("C")){

            mdianChiChongdianButton.setBackgroundResource(R.mipmap.juxing);
        }else{

            if(dcjcIsTest){
                mdianChiChongdianButton.setBackgroundResource(R.mipmap.juxing);
            }else{
                mdianChiChongdianButton.setBackgroundResource(R.mipmap.huisefang);
            }
        }

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		// Pairs with registerReceiver in initData; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		unregisterReceiver(reciver);
	}

	private void initRegisterBroadCast() {

		// Only these four action strings are delivered to reciver.
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("BLERESETSUCCESSACTION");
		intentFilter.addAction("BLERESETFAILACTION");
		intentFilter.addAction("BLEDISCONNECTACTION");
		intentFilter.addAction("DCJCBLERESETINGACTION");
		registerReceiver(reciver,intentFilter);
	}


	/**
	 * Maps the action to an index first and then acts on the index; any other action leaves it at
	 * -1, which does nothing.
	 */
	private BroadcastReceiver reciver=new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int actionIndex=-1;
			switch (intent.getAction()) {
				case "BLERESETSUCCESSACTION":
					actionIndex=0;
					break;
				case "BLERESETFAILACTION":
					actionIndex=1;
					break;
				case "BLEDISCONNECTACTION":
					actionIndex=2;
					break;
				case "DCJCBLERESETINGACTION":
					actionIndex=3;
					break;
			}
			switch (actionIndex) {
				case 0:
					// A successful BLE reset clears both test flags before closing, so later reads
					// of DCJCISTEST and QDXTISTEST see false.
					PreferenceUtils.setBoolean(StartActivity.this,"DCJCISTEST",false);
					PreferenceUtils.setBoolean(StartActivity.this,"QDXTISTEST",false);
					finish();
					break;
				// A failed reset keeps the screen open with the flags unchanged; a disconnect or
				// an ongoing reset closes the screen without touching the flags.
				case 1:
					break;
				case 2:
					finish();
					break;
				case 3:
					finish();
					break;
			}
		}
	};
}
