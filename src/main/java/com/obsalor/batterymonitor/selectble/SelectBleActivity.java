/*
 * Lists Bluetooth LE devices so the user can pick one to connect to or rename, and lets the user
 * turn auto-connect on or off. It never calls the scanning or connecting code directly: it sends
 * broadcasts limited to this package and passes their parameters through PreferenceUtils keys
 * written just before each broadcast. setContentView binds the annotated views; initData then
 * builds the device list and adapter, shows the saved connecting device or asks for a scan, and
 * registers the receiver. Scan results come back as broadcasts, are filtered by advertised name
 * and merged into mBleScanDeviceEntities, which the adapter also holds. A "connected" broadcast
 * updates the list and closes the screen.
 */
package com.obsalor.batterymonitor.selectble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.BaseActivity;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.model.AdRecord;
import com.obsalor.batterymonitor.ble.model.AdRecordStore;
import com.obsalor.batterymonitor.ble.model.BluetoothLeDevice;
import com.obsalor.batterymonitor.selectble.adapter.SelectBleAdapter;
import com.obsalor.batterymonitor.selectble.entity.BleScanDeviceEntity;
import com.obsalor.batterymonitor.uitils.BroadDialog;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;
import com.obsalor.batterymonitor.uitils.ioc.OnClick;
import com.obsalor.batterymonitor.uitils.ioc.ViewById;
import com.obsalor.batterymonitor.uitils.ioc.ViewUtils;
import com.obsalor.batterymonitor.uitils.morelanguage.AppTextView;
import com.obsalor.batterymonitor.uitils.morelanguage.ClassEvent;
import com.obsalor.batterymonitor.uitils.morelanguage.ViewUtil;
import com.obsalor.batterymonitor.uitils.swiperecyclerview.SwipeRecyclerView;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectBleActivity extends BaseActivity {
    @ViewById(R.id.toolBar)
    private Toolbar mToolBar;
    @ViewById(R.id.toolBarCenterTextView)
    private AppTextView mToolBarCenterTextView;
    @ViewById(R.id.toolBarCenterRightAppTextView)
    private AppTextView mToolBarCenterRightAppTextView;
    @ViewById(R.id.toolBarCenterLeftImg)
    private ImageView mToolBarCenterLeftImg;
    @ViewById(R.id.toolBarCenterRightImg0)
    private ImageView mToolBarCenterRightImg0;
    @ViewById(R.id.toolBarCenterRightImg1)
    private ImageView mToolBarCenterRightImg1;
    @ViewById(R.id.toolBarLinear)
    private LinearLayout mToolBarLinear;
    @ViewById(R.id.bleSwipeRecyclerView)
    private SwipeRecyclerView mBleSwipeRecyclerView;
    private int first=1;
    /**
     * The same list object is handed to SelectBleAdapter, so each add, remove or set here changes
     * what the adapter draws, and notifyDataSetChanged must follow. It is created in
     * initSetViewData and set to null in onDestroy.
     */
    private List<BleScanDeviceEntity> mBleScanDeviceEntities;
    private SelectBleAdapter mSelectBleAdapter;
    /**
     * Only a message whose what is 0 closes the activity; any other what value is ignored.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                finish();
            }
        }
    };
    @ViewById(R.id.bleCurrentLinear)
    private LinearLayout mBleCurrentLinear;
    @ViewById(R.id.bleCurrentRelat)
    private RelativeLayout mBleCurrentRelat;
    @ViewById(R.id.bleCurrentTitle)
    private AppTextView mBleCurrentTitle;
    /**
     * Index of the row whose edit icon was tapped last, kept so that onActivityResult knows which
     * entry the returned name belongs to.
     */
    private int bleItemPenPosition;
    @ViewById(R.id.switch_button)
    private SwitchButton switchButton;
    @Override
    protected void initData() {
        // initSetViewData must come first: it creates the list and adapter that getConnectingData
        // reads and fills.
        initSetViewData();
        getConnectingData();
        initRegisterReciver();
    }

    //发送广播开始扫描
    private void initSendScan(){
        // setPackage keeps this action inside this app; the action string is the whole request,
        // with no extras.
        Intent intent=new Intent("BLESTARTSCANTAG");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }
    private void initSendStopScan(){
        sendBroadcast(new Intent("BLESTOPSCANTAG").setPackage(getPackageName()));
    }
    @Override
    protected void onDestroy() {
        // The list is cleared and the adapter's connected address reset before the stop-scan
        // broadcast. The receiver is unregistered here because initData registered it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mBleScanDeviceEntities.clear();
        mSelectBleAdapter.connectingDeviceAddressAda=null;
        mBleScanDeviceEntities=null;
        initSendStopScan();
        //注销广播
        unregisterReceiver(receiver);
    }
    //初始化连接中的数据
    private void getConnectingData() {
        // Clearing first makes the size check below always true, so the saved device is shown
        // alone and never next to stale scan entries.
        mBleScanDeviceEntities.clear();
        String deviceName = PreferenceUtils.getString(this, "CONNECTINGDEVICENAME");
        String deviceAddress = PreferenceUtils.getString(this, "CONNECTINGDEVICEADDRESS");
        int rssi = PreferenceUtils.getInt(this, "CONNECTINGDEVICERSSI");
        // With no saved connecting device, or one whose stored RSSI is -101 or lower, a scan is
        // requested. Otherwise the saved device is shown alone.
        if (deviceName == null || deviceName.isEmpty() || deviceAddress == null || deviceAddress.isEmpty() || rssi <= -101) {

            initSendScan();
        } else if (mBleScanDeviceEntities.size() == 0) {
            // The entry is built from the saved name, address and RSSI rather than from a fresh
            // scan.
            BleScanDeviceEntity bleScanDeviceEntity = new BleScanDeviceEntity(deviceName, deviceAddress, rssi);
            mBleScanDeviceEntities.add(bleScanDeviceEntity);
            mSelectBleAdapter.notifyDataSetChanged();
            // The adapter receives the saved address before the second refresh redraws the rows.
            mSelectBleAdapter.connectingDeviceAddressAda=deviceAddress;
            mSelectBleAdapter.notifyDataSetChanged();

        }
    }

    private void initSetViewData() {
        mBleScanDeviceEntities = new ArrayList<>();
        // Refresh and load-more are both turned off because the list is filled only from
        // broadcasts.
        mBleSwipeRecyclerView.getRecyclerView().setLayoutManager(new LinearLayoutManager(this));
        mBleSwipeRecyclerView.setLoadMoreEnable(false);
        mBleSwipeRecyclerView.setRefreshEnable(false);
        mSelectBleAdapter=new SelectBleAdapter(this,mBleScanDeviceEntities);
        mBleSwipeRecyclerView.setAdapter(mSelectBleAdapter);
        // One listener serves every row; the tapped view's id picks the action, and the tags set
        // on it give the row's position and address.
        mSelectBleAdapter.setOnClickListener(view -> {
            switch (view.getId()) {
                case R.id.bleNameText: {
                    int position = (int) view.getTag();
                    String address = (String) view.getTag(-1);
                    String btAdress = PreferenceUtils.getString(SelectBleActivity.this, "CONNECTINGDEVICEADDRESS");
                    PreferenceUtils.getString(SelectBleActivity.this, "CONNECTINGDEVICENAME");
                    PreferenceUtils.getInt(SelectBleActivity.this, "CONNECTINGDEVICERSSI");
                    // A confirmation appears only when the tapped address differs from the saved
                    // connecting address or no address is saved. For example, with "AA" saved,
                    // tapping "AA" does nothing and tapping "BB" asks before connecting.
                    if (btAdress == null || TextUtils.isEmpty(btAdress) || !btAdress.equals(address)) {
                        //不是当前连接的设备，确认后连接
                        BroadDialog.getInstance();
                        BroadDialog.baseDialog(SelectBleActivity.this, getString(R.string.tishi), getString(R.string.areyoulink),
                                getString(R.string.cancel), getString(R.string.ok))
                                .setOnClickListener(new BroadDialog.OnClickListener() {
                                    @Override
                                    public void okClick(View v) {
                                        // Uses the position and address captured when the row was
                                        // tapped, not values read again when OK is pressed.
                                        initSendConnect(position, address);
                                    }

                                    @Override
                                    public void canceleClick(View v) {
                                    }
                                });
                    }
                }
                ;
                break;
                case R.id.bleNameModifyImg: {
                    // Here the position is stored under the key R.id.bleNameModifyImg, not as the
                    // plain tag used for the name text.
                    bleItemPenPosition =(int)view.getTag(R.id.bleNameModifyImg);
                    BleScanDeviceEntity entity =mBleScanDeviceEntities.get(bleItemPenPosition);
                    if (entity!=null) {
                        String deviceName=entity.getDeviceName();
                        String address =entity.getDeviceAddress();
                        Intent intent=new Intent(SelectBleActivity.this,ModifyBleNameActivity.class);
                        intent.setAction("SELECTBLETOMODIFYBLENAMEACTION");
                        intent.putExtra("deviceName",deviceName);
                        intent.putExtra("deviceAddress",address);
                        // The new name comes back through onActivityResult under the same request
                        // code.
                        startActivityForResult(intent,Constans.SELECTBLETOMODIFYBLENAMEREQUESTCODE);
                    }
                }
                ;
                break;
            }
        });
    }
    //接收修改de  name
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so a cancelled or unrelated result changes nothing.
        if ( requestCode == Constans.SELECTBLETOMODIFYBLENAMEREQUESTCODE && resultCode == Constans.MODIFYBLENAMERESULTCODE) {
            String modifyName = data.getStringExtra("MODIFYBLENAME");
            String modifyAddress = data.getStringExtra("MODIFYBLEADDRESS");
            // A missing or empty name or address sends no rename request.
            if (modifyName != null && !modifyName.isEmpty() && modifyAddress != null && !modifyAddress.isEmpty()) {
              //发送广播更改
                initSendModifyDevice(bleItemPenPosition, modifyAddress, modifyName);

            }
        }
    }
    //发送广播让service 更名
    private void initSendModifyDevice(int position, String address, String name) {
        // The receiver stays registered while the rename screen is open, so the list can change
        // meanwhile. The entry at the index is therefore checked again against the address, with
        // both sides trimmed, before anything is sent.
        if (mBleScanDeviceEntities.size()>0) {
              BleScanDeviceEntity entity=mBleScanDeviceEntities.get(position);
              if (entity!=null&&entity.getDeviceAddress().trim().equals(address.trim())) {
                  showProgress(getString(R.string.Connecting));
                  // The broadcast carries no extras; the receiving side has to read the name,
                  // address and position from these keys, so they must be written before
                  // sendBroadcast.
                  PreferenceUtils.setString(this, "BLEDEVICEMODIFYNAME", name.trim());
                  PreferenceUtils.setString(this, "BLEDEVICEMODIFYADDRESS", address.trim());
                  PreferenceUtils.setInt(this, "BLEDEVICEMODIFYPOSITION", position);
                  Intent intent=new Intent("BLEDEVICEMODIFYTAG");
                  intent.setPackage(getPackageName());
                  sendBroadcast(intent);
              }
        }
    }

    //    发送连接蓝牙
    final void initSendConnect(int position, String address) {
        // Same guard as for renaming. For example, position 2 with address "AA " sends only when
        // entry 2 trims to "AA"; otherwise no progress is shown and nothing is sent.
        if (mBleScanDeviceEntities.size()>0) {
            BleScanDeviceEntity entity=mBleScanDeviceEntities.get(position);
            if (entity!=null&&entity.getDeviceAddress().trim().equals(address.trim())) {
                showProgress(getString(R.string.Connecting));
                // The name comes from the list entry and not from the caller, so it matches the
                // row the user saw.
                PreferenceUtils.setString(this, "BLESTARTCONNECTNAME", entity.getDeviceName().trim());
                PreferenceUtils.setString(this, "BLESTARTCONNECTADDRESS", address.trim());
                PreferenceUtils.setInt(this, "BLESTARTCONNECTPOSITION", position);
                Intent intent=new Intent("BLESTARTCONNECTTAG");
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Receiver-facing form of showProgress with the fixed "Connecting" text.
     */
    public void showProgress() {
        showProgress(getString(R.string.Connecting));
    }

    //显示连接成功的设备
    private void initShowDeviceConected(String address,String deviceLastAddress) {
        //在第一个list上去除最后一个连接的设备 在显示连接成功的设备
                    mSelectBleAdapter.connectingDeviceAddressAda=address;

        //显示设备从第一个列表中移除
        for (int i=0;i<mBleScanDeviceEntities.size();i++){
            if (mBleScanDeviceEntities.get(i).getDeviceAddress().trim().equals(deviceLastAddress.trim())) {
                mBleScanDeviceEntities.remove(mBleScanDeviceEntities.get(i));
            }
        }
        mSelectBleAdapter.notifyDataSetChanged();
    }

    private void initRegisterReciver() {
        // Three actions reach this screen: scan results, a request to show progress, and
        // connection success.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BLESCANTAGRESULTSHOW");
        intentFilter.addAction("BLEDEVICECONECTEDTAG");
        intentFilter.addAction("BLESTARTCONNECTSHOWPROGRESSTAG");
        // Registered in initData and unregistered in onDestroy. Scan results, connect progress and
        // connect success arrive here, from this app alone: the receiver is not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before API 33, senders must hold this package-scoped permission for their broadcasts
            // to reach the receiver; the null scheduler keeps onReceive on the main thread.
            registerReceiver(receiver, intentFilter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    /**
     * Runs on the main thread, so it can change the list and the adapter directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {

                case "BLESCANTAGRESULTSHOW": {
                    // The scanned device arrives as a Parcelable under Constans.bleScanDevice.
                    BluetoothLeDevice bluetoothLeDevice = intent.getParcelableExtra(Constans.bleScanDevice);
                    //添加到存放蓝牙的地方
                    initAddDevice(bluetoothLeDevice);

                }
                break;
                case "BLESTARTCONNECTSHOWPROGRESSTAG": {
                    //显示进度条
                    showProgress();
                }
                ;
                break;
                case "BLEDEVICECONECTEDTAG": {
                    //显示连接成功，去除本来设备 显示新连接设备地址
                    dismissProgress();
                    // The new and previous addresses come from preferences written by the sender,
                    // not from the intent.
                    String address = PreferenceUtils.getString(SelectBleActivity.this, "BLEDEVICECONECTEDADDRESS");
                    String deviceLastAddress = PreferenceUtils.getString(SelectBleActivity.this, "BLEDEVICECONECTEDLASTADDRESS");
                    //显示
                    initShowDeviceConected(address,deviceLastAddress);
                    // A successful connection closes the selection screen right after the list
                    // update.
                    finish();
                }
                break;

            }
        }
    };

    //添加扫描到的设备
    private void initAddDevice(BluetoothLeDevice bluetoothLeDevice) {
        // Only the record whose type, with spaces removed, reads "Completelocaldevicename." is
        // used. For example, "Complete local device name." becomes that string and matches.
        // Devices whose advertisement has no record store are dropped.
        String btAddress = bluetoothLeDevice.getAddress();
        int btRssi = bluetoothLeDevice.getRssi();
        AdRecordStore adRecordStore = bluetoothLeDevice.getAdRecordStore();
        if (adRecordStore==null){return;}
            Collection<AdRecord>  adRecords=adRecordStore.getRecordsAsCollection();
        if (adRecords!= null&&adRecords.size()>0) {
            for (AdRecord adRecord : adRecords) {
                if (adRecord!=null) {
                    String adType = adRecord.getHumanReadableType().trim().replace(" ","");
                        if (adType!=null&&adType.equals("Completelocaldevicename.")) {
                            // The bytes are decoded with the platform default charset, and every
                            // space is removed, so "BM 200" is listed as "BM200".
                            String deviceName = new String(adRecord.getData()).replace(" ","").trim();
                            if (deviceName!=null) {
                                // Only names that start with L, V, C, B, T or S are listed; other
                                // devices are ignored.
                                if (deviceName.startsWith("L")||deviceName.startsWith("V")||deviceName.startsWith("C")||deviceName.startsWith("B")||deviceName.startsWith("T")||deviceName.startsWith("S")) {
                                   String  deviceName2=deviceName.trim();
                                    // An address not yet listed is added, and an address already
                                    // listed is updated.
                                    if (!isContainDevice(btAddress)) {
                                        //不包含
                                  String  address=      PreferenceUtils.getString(this,"BLEITEMADDRESS");
                                  // When the new address is the one saved for auto-connect, a new
                                  // scan is requested. With auto_connect on and a saved name, the
                                  // entry is built from the saved name and RSSI and connected at
                                  // once; otherwise the scanned values are listed.
                                  if (btAddress.equals(address) ) {
                                      initSendScan();
                                      String savedAddress=PreferenceUtils.getString(this,"BLEITEMADDRESS");
                                      String savedName=PreferenceUtils.getString(this,"BLEITEMNAME");
                                      int savedRssi=PreferenceUtils.getInt(this,"BLEITEMSSI");
                                      if (PreferenceUtils.getBoolean(this,"auto_connect")&&!TextUtils.isEmpty(savedAddress)&&!TextUtils.isEmpty(savedName)) {
                                          //自动连接保存的设备
                                          BleScanDeviceEntity entity=new BleScanDeviceEntity(savedName,savedAddress,savedRssi);
                                          mBleScanDeviceEntities.add(entity);
                                          mSelectBleAdapter.notifyDataSetChanged();
                                          // initSendConnect checks that the given index holds this
                                          // address: the entry just added is the last one.
                                          initSendConnect(mBleScanDeviceEntities.size()-1,savedAddress);
                                      }else {
                                          BleScanDeviceEntity bleScanDeviceEntity = new BleScanDeviceEntity(deviceName2, btAddress, btRssi);
                                          mBleScanDeviceEntities.add(bleScanDeviceEntity);
                                          mSelectBleAdapter.notifyDataSetChanged();
                                      }
                                  }else {
                                      BleScanDeviceEntity bleScanDeviceEntity = new BleScanDeviceEntity(deviceName2, btAddress, btRssi);
                                      mBleScanDeviceEntities.add(bleScanDeviceEntity);
                                      mSelectBleAdapter.notifyDataSetChanged();

                                  }

                                    } else {
                                        // For a listed address, an RSSI of -101 or lower removes
                                        // the entry, and a later stronger result adds it again as
                                        // new. Otherwise the name and RSSI change only when the
                                        // name differs, so an RSSI change alone leaves the row as
                                        // it was.
                                        for (int i = 0; i < mBleScanDeviceEntities.size(); i++) {
                                            BleScanDeviceEntity bleScanDeviceEntity = mBleScanDeviceEntities.get(i);
                                            if (bleScanDeviceEntity.getDeviceAddress().equals(btAddress)) {
                                                if ( btRssi<=-101) {
                                                    //过滤rssi 小于-100
                                                    mBleScanDeviceEntities.remove(bleScanDeviceEntity);
                                                }else {
                                                    if (!deviceName2.equals(bleScanDeviceEntity.getDeviceName().trim())) {
                                                        bleScanDeviceEntity.setDeviceName(deviceName2);
                                                        //更新rssi
                                                        bleScanDeviceEntity.setRssi(btRssi);
                                                        mBleScanDeviceEntities.set(i, bleScanDeviceEntity);
                                                        mSelectBleAdapter.notifyDataSetChanged();
                                                    }

                                                }
                                            }
                                        }
                                    }


                                }
                            }
                        }
                }
            }
        }
    }

    //设备是否添加进了集合
    public boolean isContainDevice(String btAddress) {
        for (BleScanDeviceEntity entity : mBleScanDeviceEntities) {
            if (entity.getDeviceAddress().equals(btAddress)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void initTitle() {
        //设置中间标题
        mToolBarCenterTextView.setText(getString(R.string.selectBle));

    }

    @Override
    protected void initView() {
        // The switch starts from the stored auto_connect flag, and each toggle is saved at once.
        switchButton.setChecked(PreferenceUtils.getBoolean(this,"auto_connect"));
      if (PreferenceUtils.getBoolean(this,"auto_connect")) {
          PreferenceUtils.getString(this,"BLEITEMPOSITION");
          PreferenceUtils.getString(this,"BLEITEMADDRESS");
      }
        switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                PreferenceUtils.setBoolean(SelectBleActivity.this,"auto_connect",isChecked);
                if (!isChecked) {
                    //不自动连接  清除自动连接的蓝牙设备
                    PreferenceUtils.setString(SelectBleActivity.this,"BLEITEMADDRESS",null);
                    PreferenceUtils.setString(SelectBleActivity.this,"BLEITEMNAME",null);
                    PreferenceUtils.setInt(SelectBleActivity.this,"BLEITEMSSI",0);
                }
            }
        });
    }

    @Override
    protected void setContentView() {
        // The layout must be set before ViewUtils.bind can find the annotated views. EventBus
        // registration is paired with unregister in onDestroy.
        setContentView(R.layout.activity_select_ble);
        ViewUtils.bind(this);
        EventBus.getDefault().register(this);
        mBleSwipeRecyclerView.setRefreshEnable(false);
        mBleSwipeRecyclerView.setLoadMoreEnable(false);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStringEvent(ClassEvent classEvent) {
        Log.d("test", "LangeChangeActivity got message:"+classEvent);
        ViewUtil.updateViewLanguage(findViewById(android.R.id.content));
    }
    @OnClick({R.id.toolBarCenterLeftImg})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.toolBarCenterLeftImg: {
                finish();
            }
            ;
            break;
        }
    }

}
