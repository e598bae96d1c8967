/*
 * Main screen of the battery monitor. It binds BleService and keeps the binder's service in a
 * static field. A broadcast receiver maps action strings from other screens onto guarded service
 * calls. As the service's scan, connect and open listener, it records each connection in
 * PreferenceUtils keys and static fields, and switches the start button between connected and
 * disconnected looks. EventBus string and ClassEvent subscribers refresh the language and the
 * device label. View lookups rely on ViewUtils.bind having run in setContentView. Service calls do
 * nothing until onServiceConnected has stored the service.
 */
package com.obsalor.batterymonitor.index;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.BleService;
import com.obsalor.batterymonitor.ble.CmdUtils;
import com.obsalor.batterymonitor.ble.OnBleOpenListener;
import com.obsalor.batterymonitor.ble.OnBleStatusListener;
import com.obsalor.batterymonitor.ble.OnDeviceConnectListener;
import com.obsalor.batterymonitor.ble.OnDeviceScanListener;
import com.obsalor.batterymonitor.ble.model.AdRecord;
import com.obsalor.batterymonitor.ble.model.AdRecordStore;
import com.obsalor.batterymonitor.ble.model.BluetoothLeDevice;
import com.obsalor.batterymonitor.help.HelpActivity;
import com.obsalor.batterymonitor.history.HistoryActivity;
import com.obsalor.batterymonitor.language.LanguageActivity3;
import com.obsalor.batterymonitor.selectble.SelectBleActivity;
import com.obsalor.batterymonitor.start.StartActivity;
import com.obsalor.batterymonitor.uitils.DialogActivity;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.SQLUtils;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;
import com.obsalor.batterymonitor.uitils.wheelview.common.WheelData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndexActivity extends BaseActivity implements OnBleStatusListener, OnDeviceConnectListener, OnDeviceScanListener,
        OnBleOpenListener {
    @ViewById(R.id.indexBleSelectRelat)private RelativeLayout mIndexBleSelectRelat;
    @ViewById(R.id.indexStartSelectRelat)private RelativeLayout mIndexStartSelectRelat;
    @ViewById(R.id.indexHelpSelectRelat)private RelativeLayout mIndexHelpSelectRelat;
    @ViewById(R.id.indexHisSelectRelat)private RelativeLayout mIndexHisSelectRelat;
    @ViewById(R.id.indexLanguageSelectLinear)private LinearLayout mIndexLanguageSelectLinear;
    @ViewById(R.id.indexBleText)private AppTextView mIndexBleText;
    @ViewById(R.id.indexStartText)private AppTextView mIndexStartText;
    @ViewById(R.id.indexHelpText)private AppTextView mIndexHelpText;
    @ViewById(R.id.indexHisText)private AppTextView mIndexHisText;
    @ViewById(R.id.indexLanguageText)private AppTextView mIndexLanguageText;
    @ViewById(R.id.guoqiImg)private ImageView mGuoqiImg;
    @ViewById(R.id.toolBar)private Toolbar mToolBar;
    @ViewById(R.id.indexHisLinear)private LinearLayout mIndexHisLinear;
    @ViewById(R.id.indexHelpLinear)private LinearLayout mIndexHelpLinear;
    @ViewById(R.id.indexStartLinear)private LinearLayout mIndexStartLinear;
    @ViewById(R.id.indexBleLinear)private LinearLayout mIndexBleLinear;
    @ViewById(R.id.indexStartGreenLinear)private LinearLayout mIndexStartGreenLinear;
    @ViewById(R.id.indexCarImg)private ImageView mIndexCarImg;
    /**
     * True only while setStartButtonColor last ran with true; the start button click checks it
     * before opening StartActivity.
     */
    private boolean isConnecting=false;
    /**
     * Lets onConnectFailed show at most one dialog per burst of failures; it is cleared when the
     * dialog is shown and set again by showDialogHandler 3000 ms later.
     */
    private  boolean isFirstShowAliveActivity=true;
    /**
     * Starts false, so onSelfConnectFailed shows no dialog until showDialogHandler has run once
     * and set it to true.
     */
    private  boolean isFirstShowAliveActivity2;
    /**
     * Lets onScanSuccess issue a single connect to the stored self-connect address; set again by
     * senDeviceConnected and by showDialogHandler.
     */
    private  boolean  isFirstSelfConnect=true;
    private  boolean isFirstSelfConnect2=true;
    /**
     * onScanSuccess only auto-connects while this equals 1; initData and timeHandler both put it
     * back to 1.
     */
    private  int selfConnectTime=1;
    /**
     * Static so other classes can reach the bound service; set in onServiceConnected and nulled in
     * unRegister. Every helper below checks it for null because binding finishes asynchronously.
     */
    public  static  BleService bleService;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    private  int languagePosition;
    private BluetoothManager bleManage;
    private BluetoothDevice device;
    private List<BluetoothLeDevice> scanDevices;
    /**
     * Address of the last successful connection, written by senDeviceConnected and read by
     * initDeviceReConnect.
     */
    public  static String connectAddress;
    private Locale mLocale;
    private String deviceModifyName;
    /**
     * Wheel picker values built in initSetDCDYPLPre: 49 entries for 0..48 here and 60 entries for
     * 0..59 in strListsMunite.
     */
    public  static  ArrayList<WheelData>strListsHor;
    public  static  ArrayList<WheelData>strListsMunite;
    public  static  String DCJCAddress;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Binding callbacks. The connect side casts the binder to BleService.BleBinder and asks it for
     * the service for this activity. The disconnect side does nothing, so the static bleService
     * keeps its old reference after an unexpected disconnect.
     */
    private ServiceConnection conn=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            BleService.BleBinder binder= (BleService.BleBinder) service;
            bleService=binder.getBleService(IndexActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    @Override
    protected void initData() {
        // The database path is only logged; SQLUtils.init on the next line sets up database
        // access.
        String dbpath=getDatabasePath("battery.db").getPath();
        Log.e("dbpath","dbpath="+dbpath);
        SQLUtils.init(this);
        // A fixed byte array is converted by CmdUtils.ByteToInt; the result is only logged and
        // never stored.
        byte[]qdzhi={82, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,0,0, 0};
        int hexToInt = CmdUtils.ByteToInt(qdzhi);
        Log.e("qdzhi","in="+hexToInt);
        // Resets the auto-connect counter so the first matching scan result in onScanSuccess may
        // connect.
        selfConnectTime=1;
        // Reads the language position and touches mIndexLanguageText and mGuoqiImg, so the views
        // must already be bound.
        initGetLanguage();
        isFirstShowAliveActivity =true;
        // Asynchronous: bleService stays null until onServiceConnected runs, so broadcasts handled
        // before then are dropped by the null guards.
        initBindBleService();
        initSetFounctionTest();
        // Must exist before any scan or connect callback, because onScanSuccess adds to it and
        // senDeviceConnected iterates it.
        scanDevices=new ArrayList<>();
        initSetDCDYPLPre();
        // Paired with unregisterReceiver in onDestroy and in unRegister.
        initRegisterReceiver();
    }

    private void initSetFounctionTest() {
        PreferenceUtils.setBoolean(this,"DCJCISTEST",false);
        PreferenceUtils.setBoolean(this,"QDXTISTEST",false);
    }

    private void initSetDCDYPLPre() {
        strListsHor=new ArrayList<>();
        strListsMunite=new ArrayList<>();
        // The bound is inclusive, giving 49 items whose value and label match, for example value
        // 12 with label "12".
        for(int i=0;i<=48;i++){
            strListsHor.add(new WheelData(i,""+i));
        }

        for(int i=0;i<=59;i++){
            strListsMunite.add(new WheelData(i,""+i));
        }
    }

    /**
     * Builds the filter for all actions this screen forwards to the service. Actions with no case
     * in onReceive, or with an empty case such as DCJCSTOPACTION, are received and then ignored.
     */
    private void initRegisterReceiver() {
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("DCCDJCSTARTACTION");
        intentFilter.addAction("BLESTARTSCANTAG");
        intentFilter.addAction("BLESTOPSCANTAG");
        intentFilter.addAction("BLESTARTCONNECTTAG");
        intentFilter.addAction("BLEDEVICEMODIFYTAG");
        intentFilter.addAction("BLESERVICEDCJCTESTTACTION");
        intentFilter.addAction("BLESERVICEQDXTCSACTION");
        intentFilter.addAction("BLESERVICECLEAN");
        intentFilter.addAction("CDXTCSSTARTACTION");
        intentFilter.addAction("DCDYJCSTARTACTION");
        intentFilter.addAction("DQDCDYJCSTARTACTION");
        intentFilter.addAction("SSDYDETAILTACTION");
        intentFilter.addAction("SSDYTESTSTOPACTION");
        intentFilter.addAction("SSDYDETAILTESTSTOPACTION");
        intentFilter.addAction("QDXTCSSTOPACTION");
        intentFilter.addAction("CDXTCSSTOPACTION");
        intentFilter.addAction("QDXTERRORACTION");
        intentFilter.addAction("STARTSETDCJCPLACTION");
        intentFilter.addAction("BLERESETACTION");
        intentFilter.addAction("DCJCSTOPACTION");
        intentFilter.addAction("RESETSTARTACTION");
        intentFilter.addAction("BLESTARTRECONECTTAG");
        intentFilter.addAction("DCJCSNOFWACTION");
        intentFilter.addAction("DQDCDYJCSTARTACTION");
        registerReceiver(receiver,intentFilter);
    }
    /**
     * Undoes initData's receiver registration and service binding. Nulling the static service
     * turns every guarded helper into a no-op.
     */
    public  void unRegister(){
        unregisterReceiver(receiver);
        unbindService(conn);
        bleService=null;
    }
    /**
     * Maps each action string to one service operation. The filter only delivers the listed
     * actions, so the action is non-null here.
     */
    private BroadcastReceiver receiver=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action=intent.getAction();
            switch (action){
                case "BLESTARTSCANTAG":
                    initStartBleScan();
                    break;
                case "BLESTARTRECONECTTAG":
                    initDeviceReConnect();
                    break;
                case "BLERESETACTION":
                    startBleReset();
                    break;
                case "BLESTOPSCANTAG":
                    initStoptBleScan();
                    break;
                case "BLESTARTCONNECTTAG":
                    initDeviceConnect();
                    break;
                case "BLEDEVICEMODIFYTAG":
                    initDeviceNameModify();
                    break;
                case "BLESERVICEDCJCTESTTACTION":
                    startDCJCDTest();
                    break;
                case "BLESERVICEQDXTCSACTION":
                    startQDXTCSTest();
                    break;
                case "BLESERVICECLEAN":
                    cleanData();
                    break;
                case "CDXTCSSTARTACTION":
                    startCDXTCSTest();
                    break;
                case "DCJCSNOFWACTION":
                    // Defers to dcjcHandler, which starts a new BleService.dcjcThread on the main
                    // looper.
                    dcjcHandler.sendEmptyMessage(0);
                    break;
                case "DCJCSTOPACTION":
                    break;
                case "DCDYJCSTARTACTION":
                    // Calls the same service method as SSDYDETAILTACTION, but without going
                    // through the null-checked helper.
                    bleService.startSSDYDetailTest();
                    break;
                case "DQDCDYJCSTARTACTION":
                    startDCDYJCTest();
                    break;
                case "SSDYTESTSTOPACTION":
                    stopDQQDXTCSTest();
                    break;
                case "SSDYDETAILTACTION":
                    startSSDYDetailCTest();
                    break;
                case "SSDYDETAILTESTSTOPACTION":
                    stopSSDYDetailTest();
                    break;
                case "QDXTCSSTOPACTION":
                    stopQDXTCSTest();
                    break;
                case "CDXTCSSTOPACTION":
                    stopCDXTCSTest();
                    break;
                case "DCCDJCSTARTACTION":
                    startStartDCDYDLTest();
                    break;
                case "STARTSETDCJCPLACTION":
                    startStartDCDYJCPLTest();
                    break;
            }

        }
    };

    private void startStartDCDYJCPLTest() {
        if(bleService!=null){
            bleService.startDCDYJCPLTest();
        }
    }

    /**
     * Sends two service calls in order, startDCDYJCTest then startDCDLJCTest, only when the
     * service is bound.
     */
    private void startStartDCDYDLTest() {
        if(bleService!=null){
            bleService.startDCDYJCTest();
            bleService.startDCDLJCTest();
        }
    }

    private void stopDCJCDTest() {
        if(bleService!=null){
            bleService.stopDCJCDTest();
        }
    }

    private void stopCDXTCSTest() {
        if(bleService!=null){
            bleService.stopCDXTCSTest();
        }
    }

    private void stopQDXTCSTest() {
        if(bleService!=null){
            bleService.stopQDXTCSTest();
        }
    }

    private void stopDQQDXTCSTest() {
        if(bleService!=null){
            bleService.stopDQQDXTCSTest();
        }
    }
    private void stopSSDYDetailTest() {
        if(bleService!=null){
            bleService.stopSSDYDetaileTest();
        }
    }

    private void startDCDYJCTest() {
        if(bleService!=null){
            bleService.startDCDYJCTest();
        }
    }

    private void startSSDYDetailCTest() {
        if(bleService!=null){
            bleService.startSSDYDetailTest();
        }
    }

    private void startCDXTCSTest() {
        if(bleService!=null){
            bleService.startCDXTCSTest();
        }
    }

    private void startQDXTCSTest() {
        if(bleService!=null){
            bleService.startQDXTCSTest();
        }
    }

    private void cleanData() {
        if(bleService!=null){
            bleService.cleanData();
        }
    }

    private void startDCJCDTest() {
        if(bleService!=null){
            bleService.startDCJCDTest();
        }
    }
    private void startBleReset() {
        if(bleService!=null){
            bleService.startBleReset();
        }
    }
    private void startDestroyBleReset() {
        if(bleService!=null){
            bleService.startDestroyBleReset();
        }
    }

    /**
     * Reads the new name that another screen stored under BLEDEVICEMODIFYNAME, and writes it
     * through the characteristic identified by Constans.MODIFYNAME_UUID only when the stored name
     * is non-null.
     */
    private void initDeviceNameModify() {
        if(bleService!=null){
            deviceModifyName=PreferenceUtils.getString(this,"BLEDEVICEMODIFYNAME");
            if(deviceModifyName!=null){
                bleService.modifyDeviceName(this, Constans.MODIFYNAME_UUID,deviceModifyName);
            }
        }
    }

    /**
     * Chooses the connect target. With auto_connect on and no explicit BLESTARTCONNECTADDRESS, it
     * connects to the remembered BLEITEMADDRESS if that is non-empty. Otherwise it connects to the
     * explicit address if present. With auto_connect off and no explicit address, nothing is
     * connected.
     */
    private void initDeviceConnect() {
        if(bleService!=null){
            String connectDeviceAddress=PreferenceUtils.getString(this,"BLESTARTCONNECTADDRESS");
            String autoConnectAddress=PreferenceUtils.getString(this,"BLEITEMADDRESS");

            if(PreferenceUtils.getBoolean(this,"auto_connect")&&TextUtils.isEmpty(connectDeviceAddress)){
                if(!TextUtils.isEmpty(autoConnectAddress)){
                    bleService.connect(this,autoConnectAddress);
                }
            }else {
                Log.e("TAG","====connectDeviceAddress======="+connectDeviceAddress);
                if(connectDeviceAddress!=null&&!TextUtils.isEmpty(connectDeviceAddress)){
                    bleService.connect(this,connectDeviceAddress);
                }
            }

        }
    }

    /**
     * Reconnects to the static connectAddress from the last success; nothing happens if no
     * connection has succeeded yet.
     */
    private void initDeviceReConnect() {
        if(bleService!=null){
            String connectDeviceAddress=connectAddress;
            if(connectDeviceAddress!=null&&!TextUtils.isEmpty(connectDeviceAddress)){
                bleService.connect(this,connectDeviceAddress);
            }
        }
    }
    /**
     * Variant used by the BLE button. It reports the adapter state and shows a toast when
     * Bluetooth is off. A null context returns false and still shows the toast. Unlike the
     * no-argument overload, it never tries to enable the adapter.
     */
    public boolean checkIsOpenBle(Context context){
        boolean isOpen=false;
        if(context!=null){
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            BluetoothAdapter  bluetoothAdapter= bluetoothManager.getAdapter();
            isOpen=bluetoothAdapter.isEnabled();
        }
        if(!isOpen){
            Toast.makeText(IndexActivity.this,getString(R.string.bleopenpoint),Toast.LENGTH_SHORT).show();
        }
        return isOpen;
    }

    /**
     * setBleManager registers this activity as the service's listener and starts scanning; callers
     * do nothing while the service is unbound.
     */
    private void initStartBleScan() {
        if(bleService!=null){
            setBleManager();
        }
    }

    private void initStoptBleScan() {
        if(bleService!=null){
           BleService.cancelScan();
        }
    }

    private void initBindBleService() {
        Intent intent=new Intent(this,BleService.class);
        bindService(intent,conn,BIND_AUTO_CREATE);
    }

    /**
     * Maps the stored position 0..11 to a label, a flag image and a Locale, then applies the
     * locale. A position outside 0..11 leaves all three unchanged, so switchLanguage gets the
     * locale from the previous call, or null on the first one.
     */
    private void initGetLanguage() {
        languagePosition=PreferenceUtils.getInt(this,"LANGUAGEPOSITION");
        switch (languagePosition){
            case 0:
                mIndexLanguageText.setText(getString(R.string.simplechinese));
                mGuoqiImg.setImageResource(R.mipmap.zh);
                mLocale=Locale.CHINESE;
                break;
            case 1:
                mIndexLanguageText.setText(getString(R.string.english));
                mGuoqiImg.setImageResource(R.mipmap.en);
                mLocale=Locale.ENGLISH;
                break;
            case 2:
                mIndexLanguageText.setText(getString(R.string.nederlands));
                mGuoqiImg.setImageResource(R.mipmap.nl);
                mLocale=Constans.Locale_NL;
                break;
            case 3:
                mIndexLanguageText.setText(getString(R.string.polski));
                mGuoqiImg.setImageResource(R.mipmap.pl);
                mLocale=Constans.Locale_PL;
                break;
            case 4:
                mIndexLanguageText.setText(getString(R.string.deutsch));
                mGuoqiImg.setImageResource(R.mipmap.de);
                mLocale=Locale.GERMANY;
                break;
            case 5:
                mIndexLanguageText.setText(getString(R.string.français));
                mGuoqiImg.setImageResource(R.mipmap.fr);
                mLocale=Locale.FRANCE;
                break;
            case 6:
                mIndexLanguageText.setText(getString(R.string.russian));
                mGuoqiImg.setImageResource(R.mipmap.ru);
                mLocale=Constans.Locale_Russia;
                break;
            case 7:
                mIndexLanguageText.setText(getString(R.string.spanish));
                mGuoqiImg.setImageResource(R.mipmap.es);
                mLocale=Constans.Locale_ES;
                break;
            case 8:
                mIndexLanguageText.setText(getString(R.string.portuguese));
                mGuoqiImg.setImageResource(R.mipmap.pt);
                mLocale=Constans.Locale_PT;
                break;
            case 9:
                mIndexLanguageText.setText(getString(R.string.japanese));
                mGuoqiImg.setImageResource(R.mipmap.ja);
                mLocale=Locale.JAPAN;
                break;
            case 10:
                mIndexLanguageText.setText(getString(R.string.italian));
                mGuoqiImg.setImageResource(R.mipmap.it);
                mLocale=Locale.ITALY;
                break;
            case 11:
                mIndexLanguageText.setText(getString(R.string.turkey));
                mGuoqiImg.setImageResource(R.mipmap.tr);
                mLocale=Constans.Locale_TURKEY;
                break;
        }
        // switchLanguage posts a ClassEvent, which onStringEvent in this activity receives to
        // relabel the visible views.
        switchLanguage(mLocale);

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRestEvent(String msg){
        // On the reset text, the stored connecting name is cleared and the start button is
        // switched to its disconnected look.
        Log.e("restTag","restTag="+msg);
        if(msg.equals("BLERESETTAG")){
            PreferenceUtils.setString(this,"CONNECTINGDEVICENAME",null);
            setStartButtonColor(false);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaguageEvent(String msg){
        Log.e("laguageTag","laguageTag="+msg);
        if(msg.equals("LAGUAGETAG")){
            // Re-reads the language choice after another screen posts the language text, which in
            // turn relabels this screen.
            initGetLanguage();
        }
    }
    /**
     *
     * onStringEvent(执行的函数的函数名都是可以随意取得)
     * @param classEvent  要接受的消息类型
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent classEvent) {
        // Relabels every view under the content root, then shows the stored connecting name. One
        // leading L, V, C, B, S or T is dropped, so "Lxyz" becomes "xyz" and "Axyz" is shown
        // whole. An empty name switches the button to its disconnected look.
        Log.d("test", "LangeChangeActivity got message:"+classEvent);
          ViewUtil.updateViewLanguage(findViewById(
                  android.R.id.content));
        String nameTrim=PreferenceUtils.getString(this,"CONNECTINGDEVICENAME").trim();

        if(nameTrim==null||nameTrim.isEmpty()){
            setStartButtonColor(false);
        }else {
            Log.e("nameTrim","nameTrim="+nameTrim);
            String nameSubString;
            if(nameTrim.length()>0){
                if(nameTrim.startsWith("L")){
                    nameSubString=nameTrim.substring(1,nameTrim.length());
                }else if(nameTrim.startsWith("V")){
                    nameSubString=nameTrim.substring(1,nameTrim.length());
                }else if(nameTrim.startsWith("C")){
                    nameSubString=nameTrim.substring(1,nameTrim.length());
                }else if(nameTrim.startsWith("B")){
                    nameSubString=nameTrim.substring(1,nameTrim.length());
                }else if(nameTrim.startsWith("S")){
                    nameSubString=nameTrim.substring(1,nameTrim.length());
                }else if(nameTrim.startsWith("T")){
                    nameSubString=nameTrim.substring(1,nameTrim.length());
                }else {
                    nameSubString=nameTrim;
                }
            }else {
                nameSubString="";
            }
            mIndexBleText.setText(nameSubString);
        }
    }
    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        initSetNotFirstToApp();
    }
    /**
     * Loads the animation resource and starts it on the group; a null group just skips the
     * animation. fuYAnim below does the same steps.
     */
    public void scaleAnim(ViewGroup viewGroup, int animId) {
        Animation anim = AnimationUtils.loadAnimation(this, animId);
        if (viewGroup != null) {
            viewGroup.startAnimation(anim);
        }
    }
    public void fuYAnim(ViewGroup viewGroup, int animId) {
        Animation anim = AnimationUtils.loadAnimation(this, animId);
        if (viewGroup != null) {
            viewGroup.startAnimation(anim);
        }
    }
    /**
     * Marks the app as launched in the "PREFERENCES" file; commit writes synchronously before
     * returning.
     */
    private void initSetNotFirstToApp() {
        SharedPreferences.Editor editor=getSharedPreferences("PREFERENCES",0).edit();
        editor.putBoolean("is_launched",true);
        editor.commit();
    }

    /**
     * Order matters: the layout must be inflated before ViewUtils.bind finds views, and EventBus
     * registration must come before any language event this activity posts.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_index);
        ViewUtils.bind(this);
        EventBus.getDefault().register(this);
        initGetBlePermission();
    }
    /**
     * Every branch ends in startLeScan, whether or not location access is granted; the return
     * value only reports whether the permission was already held. Below API 21 the permission
     * counts as held. When a rationale should be shown, it only shows a toast and does not request
     * the permission.
     */
    private boolean initGetBlePermission() {
        if (Build.VERSION.SDK_INT >= 21) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(this, getString(R.string.locationpermission), Toast.LENGTH_SHORT).show();
                }else{
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                }
                startLeScan();
                return false;
            }else{
                startLeScan();
                return true;
            }
        }else{
            startLeScan();
            return true;
        }
    }
    /**
     * checkIsSupport fills mBluetoothAdapter, which the bonded-device lookup needs. When Bluetooth
     * is on, each bonded device whose address equals the remembered BLEITEMADDRESS sends
     * BLESTARTCONNECTTAG; the receiver turns that into initDeviceConnect. The broadcast only has
     * an effect once the receiver is registered and the service is bound.
     */
    private void startLeScan() {
        if(checkIsSupport()){
            if(checkIsOpenBle()){
                Set<BluetoothDevice> devices=mBluetoothAdapter.getBondedDevices();
                String connectedDeviceAddress=PreferenceUtils.getString(this,"BLEITEMADDRESS");

                if(devices.size()>0){
                    for (BluetoothDevice device : devices) {
                        if(device.getAddress().equals(connectedDeviceAddress)){
                            Intent intent=new Intent();
                            intent.setAction("BLESTARTCONNECTTAG");
                            sendBroadcast(intent);
                        }
                    }
                }
            }

        }else{
            Toast.makeText(this,getString(R.string.deviceblenotsupport),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * When the adapter is off, it asks mBluetoothAdapter (set by checkIsSupport) to enable itself
     * and still returns false. BluetoothAdapter.enable is asynchronous, so this call never sees
     * the adapter come on.
     */
    public boolean checkIsOpenBle(){
        boolean isOpen=false;
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter  bluetoothAdapter= bluetoothManager.getAdapter();
        if(bluetoothAdapter.isEnabled()){
            isOpen=true;
        }else{
            if (this.mBluetoothAdapter != null) {
                this.mBluetoothAdapter.enable();
            }
            isOpen=false;
        }
        return isOpen;
    }
    /**
     * Stores the manager and adapter in fields as a side effect. It returns false when the device
     * lacks the BLE feature or has no adapter.
     */
    public boolean checkIsSupport(){
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (!this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE) || mBluetoothAdapter == null) {
            return false;
        }else{
            return true;
        }
    }
    /**
     * Requests location access and shows a toast when it is missing, then returns false. The click
     * handler therefore needs a second tap after the user grants access.
     */
    private boolean initGetGpsPermission() {
        if (Build.VERSION.SDK_INT >= 21) {
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
                Toast.makeText(this,getString(R.string.locationpermission), Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }else{
            return true;
        }
    }

    /**
     * Each menu tile plays the shrink animation before acting. BLE select needs Bluetooth on and
     * location access. Start only opens while isConnecting is true. Language opens the picker with
     * Constans.INDEXTOLANGUAGEREQUESTCODE.
     */
    @OnClick({R.id.indexBleSelectRelat,R.id.indexHelpSelectRelat,R.id.indexHisSelectRelat,R.id.indexStartSelectRelat,R.id.indexLanguageSelectLinear})
    private void click(View view){
        switch (view.getId()){
            case R.id.indexBleSelectRelat:
                scaleAnim(mIndexBleLinear,R.anim.indexbtnlinearsuoxiaoanim);
                if(checkIsOpenBle(this)){
                    if(initGetGpsPermission()){
                        goActivity(SelectBleActivity.class);
                    }
                }

                break;
            case R.id.indexStartSelectRelat:
                scaleAnim(mIndexStartLinear,R.anim.indexbtnlinearsuoxiaoanim);
                if(isConnecting){
                    goActivity(StartActivity.class);
                }
                break;
            case R.id.indexHelpSelectRelat:
                scaleAnim(mIndexHelpLinear,R.anim.indexbtnlinearsuoxiaoanim);
                goActivity(HelpActivity.class);
                break;
            case R.id.indexHisSelectRelat:
                scaleAnim(mIndexHisLinear,R.anim.indexbtnlinearsuoxiaoanim);
                goActivity(HistoryActivity.class);
                break;
            case R.id.indexLanguageSelectLinear:
                Intent intent=new Intent(this, LanguageActivity3.class);
                startActivityForResult(intent,Constans.INDEXTOLANGUAGEREQUESTCODE);
                break;
        }
    }

    @Override
    public void bleStatus(int status) {

    }

    @Override
    public void onConnectSuccess(BluetoothGatt gatt, int status) {
        PreferenceUtils.setString(IndexActivity.this,"BLESELFCONNECTADDRESS",null);
        senDeviceConnected(gatt.getDevice().getAddress());
        dcjcHandler.sendEmptyMessageDelayed(0,3000);
    }
    private void setStartButtonColor(boolean isConnected){
        // The stored name is read and trimmed on the calling thread, and the UI changes run
        // through runOnUiThread. Connected means the green panel is shown, the text is white, and
        // the label is the stored name without one leading L, V, C, T, B or S, or BLEITEMNAME when
        // the stored name is empty. Disconnected means the panel is hidden, the text is grey
        // 102,102,102, and the select prompt is shown.
        String conectedDeviceName=PreferenceUtils.getString(IndexActivity.this,"CONNECTINGDEVICENAME");
        String nameTrim=conectedDeviceName.trim();
        runOnUiThread(()->{
            if(isConnected){
                isConnecting=true;
                mIndexStartGreenLinear.setVisibility(View.VISIBLE);
                mIndexStartText.setTextColor(Color.argb(255,255,255,255));
                String nameSubString;
                if(nameTrim==null||nameTrim.isEmpty()){
                    mIndexBleText.setText(PreferenceUtils.getString(this,"BLEITEMNAME"));
                }else {
                    Log.e("nameTrim","nameTrim="+nameTrim);
                    if(nameTrim.length()>0){
                        if(nameTrim.startsWith("L")){
                            nameSubString=nameTrim.substring(1,nameTrim.length());
                        }else if(nameTrim.startsWith("V")){
                            nameSubString=nameTrim.substring(1,nameTrim.length());
                        }else if(nameTrim.startsWith("C")){
                            nameSubString=nameTrim.substring(1,nameTrim.length());
                        }else if(nameTrim.startsWith("T")){
                            nameSubString=nameTrim.substring(1,nameTrim.length());
                        }else if(nameTrim.startsWith("B")){
                            nameSubString=nameTrim.substring(1,nameTrim.length());
                        }else if(nameTrim.startsWith("S")){
                            nameSubString=nameTrim.substring(1,nameTrim.length());
                        }else {
                            nameSubString=nameTrim;
                        }
                    }else {
                        nameSubString="";
                    }
                    mIndexBleText.setText(nameSubString);
                }
            }else{
                isConnecting=false;
                mIndexStartGreenLinear.setVisibility(View.GONE);
                mIndexStartText.setTextColor(Color.argb(255,102,102,102));
                mIndexBleText.setText(getString(R.string.selectTestBle));
            }
        });

    }
    /**
     * Sets the locale on the live Configuration and applies it with the display metrics, then
     * posts a ClassEvent so subscribers relabel their views.
     */
    public void switchLanguage(Locale locale){
        Configuration config=getResources().getConfiguration();
        Resources res=getResources();
        DisplayMetrics dm=res.getDisplayMetrics();
        config.locale=locale;
        res.updateConfiguration(config,dm);
        ClassEvent classEvent=new ClassEvent();
        classEvent.msg="do it";
        EventBus.getDefault().post(classEvent);
    }

    /**
     * Message 0 creates and starts a new BleService.dcjcThread. DCJCSNOFWACTION sends it at once,
     * and onConnectSuccess sends it 3000 ms after a connection. onDestroy removes any message
     * still queued.
     */
    private Handler dcjcHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    BleService.dcjcThread dcjcThread=new BleService.dcjcThread();
                    dcjcThread.start();

                    break;
            }
        }
    };

    private void senDeviceConnected(String address) {
        // Order: save the address statically, re-arm auto-connect, clear the self-connect and last
        // addresses, store the current address, then broadcast BLEDEVICECONECTEDTAG and
        // RESETFANISHACTION so other screens re-read the preferences.
        IndexActivity.connectAddress=address;
        isFirstSelfConnect=true;
        PreferenceUtils.setString(this,"BLESELFCONNECTADDRESS",null);
        PreferenceUtils.setString(this,"BLEDEVICECONECTEDLASTADDRESS",null);

        PreferenceUtils.setString(this,"BLEDEVICECONECTEDADDRESS",address);
        Intent intent=new Intent();
        intent.setAction("BLEDEVICECONECTEDTAG");
        sendBroadcast(intent);
        Intent intent2=new Intent();
        intent2.setAction("RESETFANISHACTION");
        sendBroadcast(intent2);

        // Finds the scanned entry with the same trimmed address and reads its advertised name.
        // When that name starts with one of the six prefix letters, the name, address and RSSI are
        // stored under both the connecting keys and the remembered item keys.
        for(BluetoothLeDevice device:scanDevices){
            if(device.getAddress().trim().equals(address.trim())){
                int deviceSSi=device.getRssi();
                AdRecordStore adRecordStore = device.getAdRecordStore();
                Collection<AdRecord> adRecords=null;
                AdRecord deviceAd=null;
                if(adRecordStore!=null){
                    adRecords=device.getAdRecordStore().getRecordsAsCollection();
                    if(adRecords !=null){
                        if(adRecords.size()>0){
                            for(AdRecord adRecord:adRecords){
                                if(adRecord!=null){
                                    // The human-readable record type, with spaces removed, is
                                    // compared with a fixed text to pick the complete local name
                                    // record.
                                    String adDataTYpe =adRecord.getHumanReadableType().trim().replace(" ","") ;
                                    if(adDataTYpe!=null&&adDataTYpe.equals("Completelocaldevicename.")){
                                        deviceAd=adRecord;

                                        // The name bytes are decoded with the platform default
                                        // charset.
                                        String deviceName =new String(deviceAd.getData());
                                        if(deviceName.startsWith("L")||deviceName.startsWith("V")||deviceName.startsWith("C")||deviceName.startsWith("T")||deviceName.startsWith("B")||deviceName.startsWith("S")){
                                            PreferenceUtils.setString(this,"CONNECTINGDEVICENAME",deviceName);
                                            setStartButtonColor(true);
                                            PreferenceUtils.setString(this,"CONNECTINGDEVICEADDRESS",address);
                                            PreferenceUtils.setInt(this,"CONNECTINGDEVICERSSI",deviceSSi);
                                            PreferenceUtils.setString(this,"BLEITEMADDRESS",address);
                                            PreferenceUtils.setString(this,"BLEITEMNAME",deviceName);
                                            PreferenceUtils.setInt(this,"BLEITEMSSI",deviceSSi);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


            }
        }
        // Runs even when the address was not among scanDevices, so the button turns green and the
        // label falls back to the previously stored names.
        setStartButtonColor(true);

    }


    @Override
    public void onConnectFailed(BluetoothGatt gatt, int errorCode) {
        setStartButtonColor(false);
        Log.e("","onConnectFailed");
        int alivelActivitySize=getAliveActivity();
        if(alivelActivitySize>0){
            Log.e("bleconnect","isLink == true0");
            if(isFirstShowAliveActivity){
                isFirstShowAliveActivity=false;
                Log.e("bleconnect","isLink == true1");
                boolean isLink=PreferenceUtils.getBoolean(this,"ISLINK");
                if(isLink){
                    Log.e("bleconnect","isLink == true2");
                    showDialogActivity(getString(R.string.connectFail));

                    String bleSelfConnectAddress=PreferenceUtils.getString(IndexActivity.this,"BLESELFCONNECTADDRESS");
                    if(bleSelfConnectAddress!=null&&!bleSelfConnectAddress.isEmpty()){
                        Log.e("bleconnect","isLink == true3");
                        Intent intent2=new Intent();
                        intent2.setAction("RESETFANISHACTION");
                        sendBroadcast(intent2);
                        PreferenceUtils.setString(IndexActivity.this,"BLESELFCONNECTADDRESS",null);
                    }
                }else {
                    Log.e("bleconnect","isLink == true4");
                    showDialogActivity(getString(R.string.connectDisconect));
                    PreferenceUtils.setString(IndexActivity.this,"BLESELFCONNECTADDRESS",null);
                }
                showDialogHandler.sendEmptyMessageDelayed(0,3000);
            }else {
                Log.e("bleconnect","isFirstShowAliveActivity = false");
            }

        }else {
            Log.e("bleconnect","aliveActivity <= 0");
        }
        initSetFounctionTest();
        // Must copy the current address to the last-address key before the next line clears it, or
        // the last known device is lost.
        PreferenceUtils.setString(IndexActivity.this,"BLEDEVICECONECTEDLASTADDRESS",PreferenceUtils.getString(IndexActivity.this,"BLEDEVICECONECTEDADDRESS"));
        PreferenceUtils.setString(IndexActivity.this,"BLEDEVICECONECTEDADDRESS",null);
        PreferenceUtils.setString(IndexActivity.this,"CONNECTINGDEVICEADDRESS",null);
        // BLEDEVICECONECTEDTAG is sent on failure too; receivers re-read the now cleared address
        // keys. BLEDISCONNECTACTION is sent as well.
        Intent intent=new Intent();
        intent.setAction("BLEDEVICECONECTEDTAG");
        sendBroadcast(intent);
        sendBroadcast(new Intent(Constans.BLEDISCONNECTACTION));
        PreferenceUtils.setString(IndexActivity.this,"CONNECTINGDEVICENAME",null);
    }

    @Override
    public void onSelfConnectFailed() {
        Log.e("onSelfConnectFailed","onConnectFailed");
        int alivelActivitySize=getAliveActivity();
        if(alivelActivitySize>0){
            if(isFirstShowAliveActivity2){
                isFirstShowAliveActivity2=false;
                showDialogActivity(getString(R.string.connectFail));

                String bleSelfConnectAddress=PreferenceUtils.getString(IndexActivity.this,"BLESELFCONNECTADDRESS");
                if(bleSelfConnectAddress!=null&&!bleSelfConnectAddress.isEmpty()){
                    Intent intent2=new Intent();
                    intent2.setAction("RESETFANISHACTION");
                    sendBroadcast(intent2);
                    PreferenceUtils.setString(IndexActivity.this,"BLESELFCONNECTADDRESS",null);
                }
                showDialogHandler.sendEmptyMessageDelayed(0,3000);
            }
        }

        initSetFounctionTest();
        PreferenceUtils.setString(IndexActivity.this,"BLEDEVICECONECTEDLASTADDRESS",PreferenceUtils.getString(IndexActivity.this,"BLEDEVICECONECTEDADDRESS"));

        PreferenceUtils.setString(IndexActivity.this,"BLEDEVICECONECTEDADDRESS",null);
        PreferenceUtils.setString(IndexActivity.this,"CONNECTINGDEVICEADDRESS",null);
        Intent intent=new Intent();
        intent.setAction("BLEDEVICECONECTEDTAG");
        sendBroadcast(intent);
        PreferenceUtils.setString(IndexActivity.this,"CONNECTINGDEVICENAME",null);
        setStartButtonColor(false);
    }

    /**
     * Message 0, sent 3000 ms after a failure dialog, re-arms the three one-shot flags so the next
     * failure can show a dialog and the next scan can auto-connect.
     */
    private Handler showDialogHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    isFirstSelfConnect=true;
                    isFirstShowAliveActivity =true;
                    isFirstShowAliveActivity2=true;
                    break;
            }
        }
    };
    /**
     * Message 0, sent 3000 ms after an auto-connect attempt, puts selfConnectTime back to 1.
     */
    private Handler timeHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:

                     selfConnectTime=1;

                    break;
            }
        }
    };
    private void showDialogActivity(String content) {
        // The extra keys, including the spelling "dialogTtitle", must match what DialogActivity
        // reads.
        Intent intent=new Intent(this, DialogActivity.class);
        intent.setAction("DIALOGACTION");
        intent.putExtra("dialogContent",content);
        intent.putExtra("dialogTtitle",getString(R.string.tishi));
        intent.putExtra("dialogOk",getString(R.string.ok));
        startActivity(intent);
    }

    @Override
    public void onScanSuccess(BluetoothLeDevice device) {
        String selfConnectAddress=PreferenceUtils.getString(this,"BLESELFCONNECTADDRESS");
        if(selfConnectAddress!=null){
            if(bleService!=null){
                if(isFirstSelfConnect&&selfConnectTime==1){
                    timeHandler.sendEmptyMessageDelayed(0,3000);
                    bleService.connect(this,selfConnectAddress);
                    Log.e("modifyDeviceName","index bleService.connect");
                    isFirstSelfConnect=false;
                }
            }
        }
        initAddhScanDevice(device);
        initAddScanIndexDevice(device);

        AdRecordStore adRecordStore=device.getAdRecordStore();
        String blueToothLeName="";
        Collection<AdRecord> adRecords=null;
        AdRecord deviceAd=null;
        if(adRecordStore!=null){
            adRecords=device.getAdRecordStore().getRecordsAsCollection();
            if(adRecords !=null){
                if(adRecords.size()>0){
                    for(AdRecord adRecord:adRecords){
                        if(adRecord!=null){
                            String adDataTYpe =adRecord.getHumanReadableType().trim().replace(" ","") ;
                            if(adDataTYpe!=null&&adDataTYpe.equals("Completelocaldevicename.")){
                                deviceAd=adRecord;
                                blueToothLeName =new String(deviceAd.getData());
                            }
                        }
                    }
                }
            }
        }
        String deviceName=device.getName();
        String deviceScanRecord=Arrays.toString(device.getScanRecord());
        Log.e("onScanSuccess","name="+deviceName+",bluetoothLeDevice="+deviceScanRecord+",bluetoothLeDeviceName="+blueToothLeName);
    }

    @Override
    public void onScanFailed(int errorCode,String errorMsg) {
    }

    @Override
    public void onScanTimeOut(long timeout) {
    }

    @Override
    public void onBleOpen(boolean open) {
        if(open){
            initStartBleScan();
        }
    }
    /**
     * Keeps one entry per trimmed address. A repeat result replaces the last matching entry, so
     * for two scans of one device the list holds the newer object with its newer RSSI and
     * advertising data.
     */
    private void initAddScanIndexDevice(BluetoothLeDevice device) {
        if(!isContainScandevice(device)){
            scanDevices.add(device);
        }else {
            int position=-1;
            String bleAddress=device.getAddress();
            for(int i=0;i<scanDevices.size();i++){
                if(scanDevices.get(i).getAddress().trim().equals(bleAddress.trim())){
                    position=i;
                }
            }
            if(position!=-1){
                scanDevices.set(position,device);
            }
        }
    }

    /**
     * Linear scan comparing trimmed addresses; an empty list gives false.
     */
    public boolean isContainScandevice(BluetoothLeDevice device){
        boolean isContain=false;
        for(BluetoothLeDevice bluetoothLeDevice:scanDevices){
            if(bluetoothLeDevice.getAddress().trim().equals(device.getAddress().trim())){
                isContain=true;
            }
        }
        return isContain;
    }

    /**
     * Sends each scan result to other screens under the Constans.bleScanDevice extra with action
     * BLESCANTAGRESULTSHOW.
     */
    private void initAddhScanDevice(BluetoothLeDevice device) {
        Intent intent=new Intent();
        intent.setAction("BLESCANTAGRESULTSHOW");
        intent.putExtra(Constans.bleScanDevice,device);
       sendBroadcast(intent);
    }


    /**
     * Needs a bound service, so callers check bleService first. All four listeners are registered
     * before startScan so the first result and status changes reach this activity.
     */
    public void setBleManager(){
        bleManage=bleService.getBleManage(this);
        bleService.setOnDeviceScanListener(this);
        bleService.setOnBleStatusListener(this);
        bleService.setOnDeviceConnectListener(this);
        bleService.setOnBleOpenListener(this);

        bleService.startScan();

    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("aliveActivity","aliveActivitySize="+getAliveActivity());
    }



    @Override
    protected void onDestroy() {
        // Resets the CmdUtils singleton state and clears the connecting name, address and
        // self-connect keys, with the RSSI key written as -201. It then destroys the service,
        // drops queued dcjc messages, and unregisters the receiver and the binding set up in
        // initData.
        super.onDestroy();
        CmdUtils.getInstance().adc_b.one=0;
        CmdUtils.getInstance().isFirst=true;
        EventBus.getDefault().unregister(this);
        PreferenceUtils.setString(IndexActivity.this,"BLESELFCONNECTADDRESS",null);
        PreferenceUtils.setString(IndexActivity.this,"CONNECTINGDEVICENAME",null);
        PreferenceUtils.setString(IndexActivity.this,"CONNECTINGDEVICEADDRESS",null);
        PreferenceUtils.setInt(IndexActivity.this,"CONNECTINGDEVICERSSI",-201);
        if(bleService!=null){
            bleService.destroy();
        }
        dcjcHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(receiver);
        unbindService(conn);
        initSetFounctionTest();
        clearAliveActivity();

    }

    @Override
    public void onBackPressed() {
        // Clears the self-connect target after the default back handling, so a later scan does not
        // auto-connect to it.
        super.onBackPressed();
        PreferenceUtils.setString(this,"BLESELFCONNECTADDRESS",null);
    }

    /**
     * Runnable whose run sleeps for 1000 ms and prints the stack trace if the sleep throws.
     */
    public class  Tth implements Runnable{
        @Override
        public void run() {
            try {
                Thread.sleep(1000);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
