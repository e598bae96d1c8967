/*
 * Runs a bound Android service that owns a single BLE GATT connection and drives measurement and
 * reset command sequences over it. Callers get the instance from BleBinder, initialise the adapter
 * with getBleManage, then scan, connect and start sequences, and hear back through static
 * listeners and broadcast Intents. Every command goes through sendBytesToUUID or readBytesFromUUID
 * on the static mBluetoothGatt. Read replies come back in bluetoothGattCallback, where
 * broadcastUpdate decodes them into the CmdUtils singleton by reply length and by the
 * CmdUtils.state that the read helper set just before the request. Sequences run on worker threads
 * that space requests with sleeps, read results back from CmdUtils and report through myHandler,
 * which turns message codes into broadcasts. Reset flows arm a 15-second timeout in
 * linkTimeHandler and set isReseting so that the expected disconnect is not reported as a failure.
 */
package com.obsalor.batterymonitor.ble;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.obsalor.batterymonitor.R;
import com.obsalor.batterymonitor.base.Constans;
import com.obsalor.batterymonitor.ble.model.BluetoothLeDevice;
import com.obsalor.batterymonitor.start.dianchichongdianjc.Chongdianguanli;
import com.obsalor.batterymonitor.uitils.PreferenceUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * Most connection state is held in static fields, so static handlers, nested static threads and
 * other classes all see the same GATT, adapter and listeners. Two instances of this service would
 * therefore share and overwrite one connection.
 */
public class BleService extends Service {

    private String Tag = "BleService";
    public static final String ACTION_GATT_DISCONNECTED = "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED";
    /**
     * Sent from onServicesDiscovered before the status is checked, so receivers get it after
     * failed discoveries as well and must not read it as success.
     */
    public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED";
    public static final String ACTION_DATA_AVAILABLE = "com.example.bluetooth.le.ACTION_DATA_AVAILABLE";
    /**
     * These listeners are static so that linkTimeHandler and mLeScanCallback, which are static,
     * can call them. The instance setters below write the same static field, so the last caller in
     * the process wins.
     */
    public static OnDeviceScanListener onDeviceScanListener;
    public static OnDeviceConnectListener onDeviceConnectListener;
    /**
     * Only bluetoothGattCallback.onCharacteristicChanged uses this, handing it the raw
     * notification bytes before they are decoded.
     */
    private OnDeviceDataListener onDeviceDataListener;
    private OnBleOpenListener onBleOpenListener;
    public static OnBleStatusListener onBleStatusListener;
    /**
     * Set on the first getBleManage call and on every BleBinder.getBleService call. Preference
     * writes, toasts and every broadcast from myHandler go through it, so it must be set before
     * any worker sequence reports.
     */
    public static Context mContext;
    /**
     * Set only by the first getBleManage call. On API 21 and up, startScan does nothing while this
     * is null, and the reset flows store preferences through it.
     */
    private Activity mActivity;
    /**
     * gattC, statusC and newStateC hold the arguments of the latest onConnectionStateChange.
     * linkTimeHandler reuses gattC and statusC when it reports a failure without a callback of its
     * own, so they may belong to an earlier connection attempt.
     */
    public static BluetoothGatt gattC;
    public static int statusC;
    public static int newStateC;
    //蓝牙状态
    public static final int BLE_STATUS_DISCONNECT = 0;
    public static final int BLE_STATUS_BLEOPEN = 1;
    public static final int BLE_STATUS_CONNECT = 2;
    public static final int BLE_STATUS_BLECLOSE = 3;
    public static final int BLE_STATUS_SCANING = 4;
    public static final int BLE_STATUS_STOPSCAN = 5;
    public static final int BLE_STATUS_NOTSUPPORT = 6;

    private Thread dataThread;

    private BluetoothManager mBluetoothManager;
    public static BluetoothAdapter mBluetoothAdapter;
    public static BluetoothGatt mBluetoothGatt;
    public static final int BLUELOCATIONREQUESTCODE = 11;
    /**
     * True while a reset flow expects the peripheral to drop the link. Disconnect handling then
     * skips onConnectFailed and the delayed ISLINK clear. Only reConnect and
     * modifyDeviceNameReConnect set it back to false, and only when mBlueAddress is non-null.
     */
    public static boolean isReseting = false;
    private String mBlueAddress;


    /**
     * Kept as one static instance because stopLeScan has to be given the same callback object that
     * startLeScan got; cancelScan, which is static, relies on that.
     */
    public static BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            Log.e("deviceBle", "onLeScan->bluetoothDevice=" + bluetoothDevice.toString() + ",rssi=" + rssi + ",scanRecord=" + new String(scanRecord) + "," + bluetoothDevice.getBondState());
            // Each hit is wrapped with the scan time, so a listener can tell repeated
            // advertisements of one device apart by timestamp.
            onDeviceScanListener.onScanSuccess(new BluetoothLeDevice(bluetoothDevice, rssi, scanRecord, System.currentTimeMillis()));
        }

    };
    /**
     * Values written in this class: 0 when a reset flow starts waiting for a reconnect, 2 on
     * STATE_CONNECTED, 1 after a reported disconnect or failure, and 3 after linkTimeHandler's
     * timeout fires. The timeout only acts while the value is still 0.
     */
    public static int mConnectState = 0;

    /**
     * Message 0 clears the ISLINK preference. Disconnect paths post it with a 1500 ms delay, and
     * STATE_CONNECTED clears ISLINK directly, so a reconnect within that window has the flag
     * cleared again when the delayed message lands.
     */
    public static Handler setISLINKHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The no-argument Handler constructor binds to the Looper of the thread that
                // initialises this class, so this runs on that thread and not on the worker that
                // posted.
                PreferenceUtils.setBoolean(mContext, "ISLINK", false);
            }
        }
    };
    /**
     * Starts at -1. modifyDeviceName sets it to 0, and both STATE_CONNECTED and linkTimeHandler's
     * message 1 set it to 1. Message 1 acts only while it is 0.
     */
    public static int modifyDeviceNameState = -1;
    private long linkQTime;
    /**
     * Message 0 is the connection timeout posted 15000 ms ahead by the reset flows.
     * STATE_CONNECTED removes it, so it fires only when no connection came back in time.
     */
    public static Handler linkTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // The check is still needed even though the message is removed on connect. Any
                // path that moved mConnectState away from 0 without removing the message makes
                // this a no-op.
                if (mConnectState == 0) {
                    Log.e("bleconnect", "Connection fail mConnectState == 0");
                    onDeviceConnectListener.onConnectFailed(gattC, statusC);
                    initResetDCJCNum();
                    // Setting 3 makes a second queued timeout message do nothing, because it needs
                    // mConnectState to be 0.
                    mConnectState = 3;
                    onBleStatusListener.bleStatus(BleService.BLE_STATUS_DISCONNECT);
                    if (mBluetoothGatt != null) {
                        Log.e("bleconnect", "onConnectionDISCONNECTEDlinkTimeHandler");
                        // disconnect, then close, then null, so that sendBytesToUUID and
                        // readBytesFromUUID return false from now on and do not write to a
                        // released client.
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }
                    BleService.cancelScan();
                    Log.e("CmdCCA", "STATE_DISCONNECTED.onelinkTimeHandler=");
                }
            } else if (msg.what == 1) {
                // Tears down the link only while modifyDeviceName's flow is pending. It mirrors
                // the STATE_DISCONNECTED handling and also removes any pending timeout so that
                // failure is not reported twice.
                if (modifyDeviceNameState == 0) {
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                    }
                    Log.e("modifyDeviceName", "Connection fail modifyDeviceNameState == 0");
                    Log.e("bleconnect", "onConnectionDISCONNECTED");
                    if (!isReseting) {
                        mConnectState = 1;
                        linkTimeHandler.removeMessages(0);
                        //断开
                        onDeviceConnectListener.onConnectFailed(gattC, statusC);
                        setISLINKHandler.sendEmptyMessageDelayed(0, 1500);
                    }
                    initResetDCJCNum();
                    // Setting it to 1 here makes a repeated message 1 do nothing until
                    // modifyDeviceName arms it again.
                    modifyDeviceNameState = 1;
                    Log.e("CmdCCA", "STATE_DISCONNECTED.one=");
                    //蓝牙状态:断开
                    onBleStatusListener.bleStatus(BleService.BLE_STATUS_DISCONNECT);
                    BleService.cancelScan();
                }
            }
        }
    };


    public void setOnBleOpenListener(OnBleOpenListener onBleOpenListener) {
        this.onBleOpenListener = onBleOpenListener;
    }

    /**
     * Writes the static field through this, so the listener is shared with linkTimeHandler and
     * every other instance.
     */
    public void setOnBleStatusListener(OnBleStatusListener onBleStatusListener) {
        this.onBleStatusListener = onBleStatusListener;
    }

    public void setOnDeviceDataListener(OnDeviceDataListener onDeviceDataListener) {
        this.onDeviceDataListener = onDeviceDataListener;
    }

    public void setOnDeviceScanListener(OnDeviceScanListener onDeviceScanListener) {
        this.onDeviceScanListener = onDeviceScanListener;
    }

    public void setOnDeviceConnectListener(OnDeviceConnectListener onDeviceConnectListener) {
        this.onDeviceConnectListener = onDeviceConnectListener;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {

        // Each bind gets a new binder, but getBleService always returns this same service
        // instance.
        return new BleBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Unbinding runs destroy, which stops scanning, closes the GATT client and reports
        // BLE_STATUS_BLECLOSE if the adapter is off, before the default unbind result is returned.
        this.destroy();
        return super.onUnbind(intent);
    }

    public BluetoothManager getBleManage(Activity activity) {
        // Only the first call records the activity and the adapter. Later calls with another
        // activity change neither mContext nor mActivity here. reSetBle clears mBluetoothManager
        // so that the next call starts over.
        if (mBluetoothManager == null) {
            this.mContext = activity;
            this.mActivity = activity;
            mBluetoothManager = (BluetoothManager) this.mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = mBluetoothManager.getAdapter();
        }
        return mBluetoothManager;
    }

    //重置蓝牙
    public void reSetBle() {
        // Stops the scan first, while mBluetoothAdapter is still set, because cancelScan does
        // nothing once the adapter is null. The GATT client is only closed when the adapter is
        // also present.
        cancelScan();
        if (mBluetoothAdapter != null && mBluetoothGatt != null) {
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (mBluetoothManager != null) {

            mBluetoothManager = null;
        }
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter = null;
        }
    }

    //检查蓝牙是否打开
    public boolean checkIsOpenBle(Context context) {
        // A null context counts as Bluetooth being off. The toast goes through the static
        // mContext, so the context being checked and the context showing the toast can differ.
        boolean isOpen = false;
        if (context != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager.getAdapter().isEnabled()) {
                isOpen = true;
            }
        }
        // The prompt is shown on every failed check, so a scan attempt with Bluetooth off both
        // returns false and shows the message.
        if (!isOpen)
            Toast.makeText(mContext, this.getString(R.string.bleopenpoint), Toast.LENGTH_SHORT).show();
        return isOpen;
    }

    //检查设备是否支持蓝牙
    public boolean checkIsSupport(Context context) {
        boolean isSupport = false;
        // Needs both the BLE system feature and a non-null adapter. A device that has the feature
        // but reports no adapter is treated as unsupported.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager.getAdapter() != null) {
                isSupport = true;
            }
        }
        if (!isSupport)
            Toast.makeText(context, "the device don`t support", Toast.LENGTH_SHORT).show();
        return isSupport;
    }

    //开始扫描
    public void startScan() {
        // On API 21 and up, scanning needs the coarse location permission, and nothing happens
        // while mActivity is null, that is, before getBleManage has run. Older versions scan
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (this.mActivity != null) {
                if (ContextCompat.checkSelfPermission(this.mContext, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // When a rationale is due, only a toast appears and no request is made.
                    // Otherwise the system dialog is shown. In both cases no scan starts here, and
                    // the permission result goes to the activity under BLUELOCATIONREQUESTCODE.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this.mActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        Toast.makeText(mContext, this.getString(R.string.locationpermission), Toast.LENGTH_SHORT).show();
                    } else {
                        ActivityCompat.requestPermissions(this.mActivity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, BLUELOCATIONREQUESTCODE);
                    }
                } else {
                    startLeScan(this.mActivity);
                }
            }
        } else {
            startLeScan(this.mActivity);
        }
    }

    private void startLeScan(Context context) {
        // Support is checked before the enabled state. On an unsupported device the user sees both
        // checkIsSupport's own toast and the deviceblenotsupport toast.
        if (checkIsSupport(context)) {
            if (checkIsOpenBle(context)) {
                // Hits arrive in mLeScanCallback until cancelScan runs, which happens on connect,
                // on disconnect, on timeout and in destroy.
                mBluetoothAdapter.startLeScan(mLeScanCallback);
                Log.e("BleService", "开始扫描mLeScanCallback");
            }
        } else {
            Toast.makeText(context, this.getString(R.string.deviceblenotsupport), Toast.LENGTH_SHORT).show();
        }
    }

    public static void cancelScan() {
        // Does nothing while the adapter is null, that is, before getBleManage or after reSetBle.
        if (null != mBluetoothAdapter) {
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    public void disconnect() {
        if (mBluetoothAdapter != null) {
            // close releases the GATT client without calling disconnect first. mBluetoothGatt
            // still holds the released object afterwards.
            if (mBluetoothGatt != null)
                mBluetoothGatt.close();
        }
    }

    public void closeGatt() {
        if (mBluetoothGatt != null)
            mBluetoothGatt.close();
    }

    public void closeBle() {
        // Only reports the status. It fires only when an adapter exists and is already disabled,
        // and it does not switch Bluetooth off.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            if (onBleStatusListener != null) {
                //蓝牙状态:关闭蓝牙
                onBleStatusListener.bleStatus(BleService.BLE_STATUS_BLECLOSE);
            }
        }
    }

    public void destroy() {
        // Order: stop scanning, close the GATT client, then report the adapter state. onUnbind
        // calls this.
        cancelScan();
        disconnect();
        closeBle();
    }

    public void connect(Context context, String deviceAddress) {
        // Only a blank address is rejected. getRemoteDevice throws IllegalArgumentException for a
        // malformed address, and that exception reaches the caller.
        if (deviceAddress.trim() != null && !deviceAddress.trim().isEmpty()) {
            Log.e("bleconnect", "deviceAddress.trim() != null");
            Log.e("modifyDeviceName", "deviceAddress.trim() != null");
            if (mBluetoothAdapter != null) {
                Log.e("bleconnect", "deviceAddress.trim() != null");
                BluetoothDevice blueDevice = mBluetoothAdapter.getRemoteDevice(deviceAddress);
                Log.e("modifyDeviceName", "mBluetoothAdapter != null");
                if (blueDevice != null) {
                    // Records when the attempt started. It is only assigned within this class.
                    linkQTime = System.currentTimeMillis();
                    // autoConnect false makes a direct attempt that ends in
                    // onConnectionStateChange with either success or an error status. The new
                    // client replaces mBluetoothGatt without closing the previous one.
                    mBluetoothGatt = blueDevice.connectGatt(context, false, this.bluetoothGattCallback/*提供连接及交互回调*/);
                    Log.e("modifyDeviceName", "remoteDevice != null");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // High priority shortens the connection interval, which helps the many
                        // short timed request and sleep cycles in the worker sequences.
                        mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    }
                    // The reset flows store this address in preferences for reconnecting, and
                    // reConnect and modifyDeviceNameReConnect only act when it is set.
                    mBlueAddress = blueDevice.getAddress();
                    Log.e("bleconnect", "remoteDevice != null");
                } else {
                    Log.e("bleconnect", "remoteDevice == null");
                    Log.e("modifyDeviceName", "remoteDevice == null");
                }
            } else {
                Log.e("modifyDeviceName", "deviceAddress.trim() == null");
                Log.e("bleconnect", "mBluetoothAdapter == null");
            }
        } else {
            Log.e("modifyDeviceName", "deviceAddress.trim() == null");
            Log.e("connect", "deviceAddress.trim() == null");
        }
    }

    /**
     * The platform calls these methods on a Binder thread, not on the main thread, so every
     * listener and state change below runs on that thread.
     */
    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            super.onConnectionStateChange(gatt, status, newState);

            // Stored before any branch so that linkTimeHandler can report with the latest values
            // if the timeout fires later.
            gattC = gatt;
            statusC = status;
            newStateC = newState;
            Log.e("deviceBle", "onConnectionStateChange->gatt=" + gatt + ",status=" + status + ",newState=" + newState + ",status=" + status + ",deviceAddress=" + gatt.getDevice().getAddress());
            // A non-success status always goes to the teardown branch below, whatever newState
            // says.
            if (status == BluetoothGatt.GATT_SUCCESS) {//连接或服务发现成功，进行相关操作
                switch (newState) {
                    case BluetoothProfile.STATE_CONNECTED:
                        PreferenceUtils.setBoolean(mContext, "ISLINK", false);
                        // Removing the timeout first stops linkTimeHandler from reporting a
                        // failure for a connection that has succeeded. modifyDeviceNameState = 1
                        // disarms message 1 in the same way.
                        linkTimeHandler.removeMessages(0);
                        mConnectState = 2;
                        modifyDeviceNameState = 1;
                        Log.e("bleconnect", "onConnectionSUCCESS");
                        BleService.cancelScan();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                        }
                        // Starts service discovery. sendBytesToUUID and readBytesFromUUID return
                        // false until onServicesDiscovered has run, because getService finds
                        // nothing before that.
                        mBluetoothGatt.discoverServices();
                        //蓝牙状态:已连接
                        onBleStatusListener.bleStatus(BleService.BLE_STATUS_CONNECT);
                        // Listeners get onConnectSuccess here and again in onServicesDiscovered on
                        // success, so they see it twice per good connection.
                        onDeviceConnectListener.onConnectSuccess(gatt, status);
                        Log.e("modifyDeviceName", "STATE_CONNECTED,status=" + status + ",newState=" + newState);
                        break;
                    case BluetoothProfile.STATE_DISCONNECTED:
                        Log.e("bleconnect", "onConnectionDISCONNECTED111");
                        // Closed and nulled so that later sends fail fast with false and do not
                        // use a client that is gone.
                        if (mBluetoothGatt != null) {
                            mBluetoothGatt.close();
                            mBluetoothGatt = null;
                        }
                        // During a reset the drop is expected. The failure callback and the ISLINK
                        // clear are skipped, and the link timeout stays armed to catch a reconnect
                        // that never comes.
                        if (!isReseting) {
                            mConnectState = 1;
                            linkTimeHandler.removeMessages(0);
                            //断开
                            onDeviceConnectListener.onConnectFailed(gatt, status);
                            setISLINKHandler.sendEmptyMessageDelayed(0, 1500);
                        }
                        // Cached readings are cleared on every disconnect, expected or not, so the
                        // UI does not show stale values after reconnecting.
                        initResetDCJCNum();
                        //蓝牙状态:断开
                        Log.e("CmdCCA", "STATE_DISCONNECTED.one111=");
                        onBleStatusListener.bleStatus(BleService.BLE_STATUS_DISCONNECT);

                        BleService.cancelScan();
                        Log.e("modifyDeviceName", "STATE_DISCONNECTED,status=" + status + ",newState=" + newState);
                        break;

                    default:
                        break;
                }
            } else {
                //失败时，直接断开连接
                Log.e("bleconnect", "onConnectionDISCONNECTED222,status=" + status + ",newState=" + newState + ",status=" + status + ",newState=" + newState);
                // Same teardown as STATE_DISCONNECTED but for any error status, including errors
                // reported while connecting.
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                if (!isReseting) {
                    mConnectState = 1;
                    linkTimeHandler.removeMessages(0);
                    //断开
                    onDeviceConnectListener.onConnectFailed(gatt, status);
                    setISLINKHandler.sendEmptyMessageDelayed(0, 1500);
                }
                Log.e("CmdCCA", "STATE_DISCONNECTED.one=");
                //蓝牙状态:断开
                onBleStatusListener.bleStatus(BleService.BLE_STATUS_DISCONNECT);
                Log.e("CmdCCA", "STATE_DISCONNECTED.one222=");
                initResetDCJCNum();

                BleService.cancelScan();
                Log.e("modifyDeviceName", "STATE_DISCONNECTED-->2,status=" + status + ",newState=" + newState);

            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Built and sent before the status check. Receivers get it for failed discoveries as
            // well.
            Intent intent1 = new Intent(ACTION_GATT_SERVICES_DISCOVERED);
            // 发送消息
            sendBroadcast(intent1);

            Log.e("deviceBle", "onServicesDiscovered->gatt=" + gatt + ",status=" + status);
            // Success reports CONNECT and calls onConnectSuccess again. Failure reports DISCONNECT
            // and, unless resetting, onConnectFailed. The GATT client is left open in that case.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                //蓝牙状态:已连接
                onBleStatusListener.bleStatus(BleService.BLE_STATUS_CONNECT);
                onDeviceConnectListener.onConnectSuccess(gatt, status);
            } else {
                //蓝牙状态:连接失败
                onBleStatusListener.bleStatus(BleService.BLE_STATUS_DISCONNECT);
                if (!isReseting) {
                    mConnectState = 1;
                    linkTimeHandler.removeMessages(0);
                    //断开
                    onDeviceConnectListener.onConnectFailed(gatt, status);
                    setISLINKHandler.sendEmptyMessageDelayed(0, 1500);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            Log.e(Tag, "onCharacteristicChanged->gatt=" + gatt + ",characteristic=" + characteristic);
            Log.e("CharacteristicRead", "onCharacteristicChanged->" + Arrays.toString(characteristic.getValue()));
            byte[] bytes = characteristic.getValue();
            // Notifications go to the data listener as raw bytes first, then through
            // broadcastUpdate, which decodes them into CmdUtils like any read reply.
            onDeviceDataListener.dataRead(bytes);
            broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            Log.e(Tag, "onCharacteristicRead->gatt=" + gatt + ",characteristic=" + characteristic + ",status=" + status);
            Log.e("BleCharacterReadCCA", "onCharacteristicRead->" + Arrays.toString(characteristic.getValue()));
            // Only successful reads are decoded. A failed read leaves CmdUtils as it was, and the
            // worker sequence then reads whatever value was already there.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.e("ContentValues", ">>>>读取字符:" + characteristic);
                broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Write completion is only logged. The send helpers return true when a write is
            // queued, not when it is acknowledged.
            Log.e("BleCharacterReadCCA", "onCharacteristicWrite->gatt=" + gatt + ",characteristicgetValue=" + Arrays.toString(characteristic.getValue()) + ",status=" + status);
            Log.e("BleCharacterReadCCA", "onCharacteristicWrite->" + Arrays.toString(characteristic.getValue()));
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            Log.e(Tag, "onDescriptorRead->gatt=" + gatt + ",descriptor=" + descriptor + ",status=" + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            Log.e(Tag, "onDescriptorWrite->gatt=" + gatt + ",descriptor=" + descriptor + ",status=" + status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            Log.e(Tag, "onMtuChanged->gatt=" + gatt + ",mtu=" + mtu + ",status=" + status);

        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyRead(gatt, txPhy, rxPhy, status);
            Log.e(Tag, "onPhyRead->gatt=" + gatt + ",txPhy=" + txPhy + ",rxPhy=" + rxPhy + ",status=" + status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            Log.e(Tag, "onPhyUpdate->gatt=" + gatt + ",txPhy=" + txPhy + ",rxPhy=" + rxPhy + ",status=" + status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            Log.e(Tag, "onReadRemoteRssi->gatt=" + gatt + ",status=" + status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            super.onReliableWriteCompleted(gatt, status);
            Log.e(Tag, "onReliableWriteCompleted->gatt=" + gatt + ",status=" + status);

        }
    };


    //修改设备名称
    public void modifyDeviceName(final Context context, final UUID writebleUUID, final String name) {

        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    modifyDeviceNameState = 0;
                    mConnectState = 0;
                    isReseting = true;
                    Log.e("bleconnect", "resetSystem");
                    PreferenceUtils.setBoolean(mContext, "ISLINK", true);
                    linkTimeHandler.sendEmptyMessageDelayed(0, 15000);
                    boolean b0 = writeNameToBle(writebleUUID, name);
                    Thread.sleep(500);
                    boolean b1 = saveData();
                    Log.e("modifyDeviceName", "saveData");
                    Thread.sleep(500);
                    PreferenceUtils.setString(mActivity, "BLESELFCONNECTADDRESS", mBlueAddress);
                    boolean b2 = resetSystem();
                    if (!b2) {
                        // Toast 只能在主线程显示
                        myHandler.post(() -> Toast.makeText(context, getString(R.string.fwfaild), Toast.LENGTH_SHORT).show());
                    }
                    Log.e("modifyDeviceName", "resetSystem");
                    myHandler.sendEmptyMessage(RESETSTARTBASEACTION);
                    Log.e("sendBytesToUUIDfs", "b0=" + b0 + ",b1=" + b1 + ",b2=" + b2);
                    Thread.sleep(3000);
                    modifyDeviceNameReConnect();
                    Log.e("modifyDeviceName", "modifyDeviceNameReConnect");
                    if (!b0) {
                        myHandler.post(() -> Toast.makeText(context, getString(R.string.modifyNameFail), Toast.LENGTH_SHORT).show());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        t.start();
    }

    private void modifyDeviceNameReConnect() {
        if (mBlueAddress != null) {
            isReseting = false;
            mContext.sendBroadcast(new Intent("BLESTARTSCANTAG"));
            Log.e("modifyDeviceName", "sendBroadcast BLESTARTSCANTAG");
        }
    }

    private void reConnect() {
        if (mBlueAddress != null) {
            isReseting = false;
            mContext.sendBroadcast(new Intent("BLESTARTRECONECTTAG"));
        }
    }

    /**
     * Zeroes the cached readings in CmdUtils so a later connection does not show
     * values from this one.
     */
    public static void initResetDCJCNum() {
        CmdUtils.getInstance().adc_a.avg = 0;
        CmdUtils.getInstance().rate.vrate = 0;
        CmdUtils.getInstance().adc_b.one = 0;
        CmdUtils.getInstance().adc_b.two = 0;
        CmdUtils.getInstance().adc_b.three = 0;
        CmdUtils.getInstance().adc_c.one = 0;
        CmdUtils.getInstance().adc_c.two = 0;
        CmdUtils.getInstance().adc_c.three = 0;
    }

    public void startDestroyBleReset() {
        CmdUtils.getInstance().finish_flag = false;
        mStartDestroyBleResetRunnable = new startDestroyBleResetRunnable();
        startDestroyBleResetRunnableThread = new Thread(mStartDestroyBleResetRunnable);
        startDestroyBleResetRunnableThread.start();
    }

    //蓝牙RESET
    public void startBleReset() {
        CmdUtils.getInstance().finish_flag = false;
        bleResetRunnable = new bleResetRunnable();
        bleResetRunnableThread = new Thread(bleResetRunnable);
        bleResetRunnableThread.start();
    }

    public void startDCDYJCPLTest() {
        CmdUtils.getInstance().finish_flag = false;
        dCDYJCPLRunnable = new DCDYJCPLRunnable();
        dCDYJCPLRunnableThread = new Thread(dCDYJCPLRunnable);
        dCDYJCPLRunnableThread.start();
    }


    //断电测试
    public void startTZCDTest() {
        CmdUtils.getInstance().finish_flag = false;
        tzcdRunnable = new TZCDRunnable();
        tzcdRunnableThread = new Thread(tzcdRunnable);
        tzcdRunnableThread.start();
    }

    //开始充电测试
    public void startKSCDTest() {
        CmdUtils.getInstance().finish_flag = false;
        kscdRunnable = new KSCDRunnable();
        kscdRunnableThread = new Thread(kscdRunnable);
        kscdRunnableThread.start();
    }

    //电压检测
    public void startDCDYJCTest() {
        CmdUtils.getInstance().finish_flag = false;
        dCDYJCRunnable = new DCDYJCRunnable();
        dCDYJCRunnableThread = new Thread(dCDYJCRunnable);
        dCDYJCRunnableThread.start();
    }

    //电流检测
    public void startDCDLJCTest() {
        CmdUtils.getInstance().finish_flag = false;
        dcdljcRunnable = new DCDLJCRunnable();
        dCDLJCRunnableThread = new Thread(dcdljcRunnable);
        dCDLJCRunnableThread.start();
    }

    public void startCDXTCSTest() {
        CmdUtils.getInstance().finish_flag = false;
        cdXTCSRunnable = new CDXTCSRunnable();
        cdXTCSThread = new Thread(cdXTCSRunnable);
        cdXTCSThread.start();
    }

    public void stopCDXTCSTest() {
        if (cdXTCSThread != null)
            stopThread(cdXTCSThread);
    }


    public void cleanData() {
        sendQDCS(Constans.BASE_UUID, CmdUtils.startClearData());
    }

    public void startQDXTCSTest() {
        CmdUtils.getInstance().finish_flag = false;
        qDXTCSRunnable = new QDXTCSRunnable();
        qDXTCSThread = new Thread(qDXTCSRunnable);
        qDXTCSThread.start();
    }

    public void stopQDXTCSTest() {
        if (qDXTCSThread != null)
            stopThread(qDXTCSThread);
    }

    /**
     * 终止线程函数
     *
     * @param thread 线程
     */
    public void stopThread(Thread thread) {
        if (thread.isAlive()) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void startDCJCDTest() {
        CmdUtils.getInstance().finish_flag = false;
        CmdUtils.getInstance().state = CmdUtils.STATE_NORMAL;
        CmdUtils.getInstance().adc_a.avg = 0;
        CmdUtils.getInstance().dcjcNum = 0;
        PreferenceUtils.setBoolean(mContext, "DCJCISTEST", true);
        CmdUtils.getInstance().dcjcCCANum0s.clear();
        CmdUtils.getInstance().dcjcCCANum1s.clear();
        CmdUtils.getInstance().dcjcCCANum2s.clear();
        CmdUtils.getInstance().dcjcCCANum3s.clear();
        CmdUtils.getInstance().dcjcSums.clear();
    }

    public void stopDCJCDTest() {
        if (readThread != null) {
            stopThread(readThread);
        }
    }

    public void startSSDYDetailTest() {
        CmdUtils.getInstance().finish_flag = false;
        ssdydetaileRunnableThread = new Thread(new SSDYDetailRunnable());
        ssdydetaileRunnableThread.start();
    }

    public void stopSSDYDetaileTest() {
        CmdUtils.getInstance().finish_flag = false;
        if (ssdydetaileRunnableThread != null) {
            stopThread(ssdydetaileRunnableThread);
        }
    }

    public void stopDQQDXTCSTest() {
        if (ssdydetaileRunnableThread != null) {
            stopThread(ssdydetaileRunnableThread);
        }
    }

    /**
     * Decodes one characteristic value into CmdUtils. The Intent built here is not sent, so the
     * result reaches the rest of the app only through CmdUtils fields and the myHandler message
     * posted in the STATE_CONFIG case.
     */
    private void broadcastUpdate(final String action, final BluetoothGattCharacteristic characteristic) {
        final Intent intent = new Intent(action);
        if (Constans.UUID_HEART_RATE_MEASUREMENT.equals(characteristic.getUuid())) {
            // Bit 0 of the first byte chooses the width of the next value. For example, flags 0x01
            // mean a 16-bit value read from bytes 1 and 2, and flags 0x00 mean one unsigned byte
            // at offset 1.
            int flag = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            int format = -1;
            if ((flag & 0x01) != 0) {
                format = BluetoothGattCharacteristic.FORMAT_UINT16;
                Log.e("ContentValues", "Heart rate format UINT16.");
            } else {
                format = BluetoothGattCharacteristic.FORMAT_UINT8;
                Log.e("ContentValues", "Heart rate format UINT8.");
            }
            final int heartRate = characteristic.getIntValue(format, 1);
            System.out.println("Received heart rate: %d" + heartRate);
            Log.e("ContentValues", String.format("Received heart rate: %d", heartRate));
        } else {
            // For all other profiles, writes the data formatted in HEX.
            final byte[] data = characteristic.getValue();
            Log.e("ContentValues", ">>>>测试转换 data.length:" + data.length + ",Arrays.toString(data=" + Arrays.toString(data));
            if (data != null && data.length > 0) {
                // Builds a spaced hex dump for logging only. For example, bytes {10, -1} become
                // "0A FF ".
                final StringBuilder stringBuilder = new StringBuilder(data.length);
                for (byte byteChar : data)
                    stringBuilder.append(String.format("%02X ", byteChar));
                Log.e("ContentValues", ">>>>测试转换:" + Arrays.toString(data) + ",stringBuilder=" + stringBuilder.toString());

                // Replies are told apart only by length. 12 bytes fill adc_b and adc_c, 2 bytes
                // adc_a, 6 and 20 bytes the config, and 8 bytes depend on CmdUtils.state; any
                // other length is read as a voltage.
                if (data.length == 12) {
                    Log.e("DataADC", "ADC10=" + Arrays.toString(data) + ",ADC16=" + stringBuilder.toString());
                    // The output strings in these branches are built and then dropped. The decode
                    // calls are the only effect, through the values they store in CmdUtils.
                    CmdUtils.getInstance().decodeByte12(data);
                    String output = "adc b:" + CmdUtils.getInstance().adc_b.one + "|" + CmdUtils.getInstance().adc_b.two + "|" + CmdUtils.getInstance().adc_b.three + "\nadc c:" +
                            CmdUtils.getInstance().adc_c.one + "|" + CmdUtils.getInstance().adc_c.two + "|" + CmdUtils.getInstance().adc_c.three;
                } else if (data.length == 2) {
                    CmdUtils.getInstance().decodeByte2(data);
                    String output = "adc a:" + CmdUtils.getInstance().adc_a.avg;
                    Log.e("ContentValues", ">>>>测试转换:, hex[]=" + Arrays.toString(data) + "\n" + output);
                } else if (data.length == 6) {
                    CmdUtils.getInstance().decodeByte6(data);
                    String output = "delay 0:" + CmdUtils.getInstance().config.delay0 + "\ndelay 1:" + CmdUtils.getInstance().config.delay1 + "\nvol:" + CmdUtils.getInstance().config.vol;
                } else if (data.length == 20) {
                    CmdUtils.getInstance().decodeByte20(data);
                    String output = "delay 0:" + CmdUtils.getInstance().config.delay0 + "\ndelay 1:" + CmdUtils.getInstance().config.delay1 + "\nvol:" + CmdUtils.getInstance().config.vol;

                } else if (data.length == 8) {
                    // An 8-byte reply means different things depending on CmdUtils.state, which
                    // the read helper set just before the request. This works only while a single
                    // read is pending at a time, which the workers keep to by sleeping between
                    // requests.
                    CmdUtils.getInstance().decodeByte8(data);
                    String output;
                    String final_str2Ser = "";
                    switch (CmdUtils.getInstance().state) {
                        case CmdUtils.STATE_PRODUCT_DATE:
                            output = "PRODUCT_DATE:" + CmdUtils.getInstance().product.productDate;
                            final_str2Ser = "PRODUCT_DATE:" + CmdUtils.getInstance().product.productDate;
                            break;
                        case CmdUtils.STATE_PRODUCT_NO:
                            output = "PRODUCT_NO:" + CmdUtils.getInstance().product.productNo;
                            break;
                        case CmdUtils.STATE_BAT_NAME:
                            output = "BAT_NAME:" + CmdUtils.getInstance().product.batName;
                            break;
                        case CmdUtils.STATE_BAT_CURRENT:
                            output = "BAT_CURRENT:" + CmdUtils.getInstance().product.batCurrent;
                            break;
                        case CmdUtils.STATE_BAT_DCDYJCValue:
                            output = "DCDYJCValue:" + CmdUtils.getInstance().product.batCurrent;
                            break;
                        case CmdUtils.STATE_BAT_NO:
                            output = "BAT_NO:" + CmdUtils.getInstance().product.batNo;
                            break;
                        // Reached through readConfig. Its side effect is the DCDYCSCSFINISHACTION
                        // message, which myHandler turns into the DCDYCSCSFINISHACTION broadcast.
                        case CmdUtils.STATE_CONFIG:
                            output = "delay 0:" + CmdUtils.getInstance().config.delay0 + "\ndelay 1:" + CmdUtils.getInstance().config.delay1 + "\nvol:" + CmdUtils.getInstance().config.vol+ "\nrest:" + CmdUtils.getInstance().config.rest;
                            Message msg1 = new Message();
                            msg1.what = DCDYCSCSFINISHACTION;
                            myHandler.sendMessage(msg1);
                            Log.e("STATE_CONFIG", ">>>>>>>>>>>>>读取完成!");
                            Log.e("STATE_CONFIG", "final_str=" + output + ",data=" + data.toString());
                            break;
                        default:
                            output = "normal_data:" + CmdUtils.getInstance().normal_data;
                            break;
                    }

                    // Goes back to STATE_NORMAL after every 8-byte reply, so an 8-byte
                    // notification that arrives without a fresh read helper call falls to the
                    // default case.
                    CmdUtils.getInstance().state = CmdUtils.STATE_NORMAL;
                    Log.e("BluetoolLeService", "final_str2Ser=" + final_str2Ser + ",CmdUtil.getInstance().product.productDate=" + CmdUtils.getInstance().product.productDate);
                } else {
                    // Any other length, for example 4 bytes, goes through ByteToInt and then
                    // IntToVol.
                    CmdUtils.getInstance().IntToVol(CmdUtils.getInstance().ByteToInt(data));
                    System.out.println("ppp" + new String(data) + "\n" + stringBuilder.toString());
                }
            }
        }
    }


    /**
     * The send helpers below are thin wrappers over sendBytesToUUID, and each returns whether the
     * write was queued.
     */
    private boolean sendDCDYV255(UUID writebleUUID, byte[] time) {
        return sendBytesToUUID(writebleUUID, time);
    }

    /**
     * Each read helper sets CmdUtils.state before issuing the read, so broadcastUpdate knows how
     * to read an 8-byte reply. Sets made in quick succession overwrite each other before any reply
     * arrives.
     */
    private void readConfig(UUID uuid) {
        CmdUtils.getInstance().state = CmdUtils.STATE_CONFIG;
        readBytesFromUUID(uuid);
        Log.v("cmd", "Read Config");
    }

    private boolean sendSSReset(UUID writebleUUID, byte[] init_test) {
        return sendBytesToUUID(writebleUUID, init_test);
    }

    private boolean sendQDCS(UUID writebleUUID, byte[] startQDCS) {
        return sendBytesToUUID(writebleUUID, startQDCS);
    }

    private boolean sendQDCSReadTest(UUID writebleUUID, byte[] flag_array) {
        // startTag is reset to 0 before the write, so CmdUtils starts fresh for the reply to this
        // command.
        CmdUtils.getInstance().startTag = 0;
        return sendBytesToUUID(writebleUUID, flag_array);
    }

    //从UUID读取250的测试数据
    private boolean readDCDYJC250Value(UUID readbleUUID) {
        CmdUtils.getInstance().state = CmdUtils.STATE_BAT_DCDYJC250Value;
        return readBytesFromUUID(readbleUUID);
    }

    private static boolean readDCDLJC(UUID readbleUUID) {
        CmdUtils.getInstance().state = CmdUtils.STATE_BAT_CURRENT;
        return readBytesFromUUID(readbleUUID);
    }

    private boolean readDCDYJCValue(UUID readbleUUID) {
        CmdUtils.getInstance().state = CmdUtils.STATE_BAT_DCDYJCValue;
        return readBytesFromUUID(readbleUUID);
    }

    private boolean readQDXTCSValue(UUID readbleUUID) {
        CmdUtils.getInstance().state = CmdUtils.STATE_BAT_QDXTCSValue;
        return readBytesFromUUID(readbleUUID);
    }

    private boolean readQDCSValue(UUID readbleUUID) {
        CmdUtils.getInstance().state = CmdUtils.STATE_BAT_QDVALUE;
        return readBytesFromUUID(readbleUUID);
    }

    //读取电池测试返回数据
    public static boolean readADC_B_one(UUID readbleUUID) {
        CmdUtils.getInstance().state = CmdUtils.readADC_B_one;
        return readBytesFromUUID(readbleUUID);
    }

    //发送关闭程序命令
    private boolean sendCmdClose(UUID writebleUUID, byte[] cmdClose) {
        return sendBytesToUUID(writebleUUID, cmdClose);
    }


    public static boolean sendCmdTestBat(UUID writebleUUID, byte[] flag_array) {
        return sendBytesToUUID(writebleUUID, flag_array);
    }

    public static boolean readRate(UUID readbleUUID) {
        CmdUtils.getInstance().state = CmdUtils.STATE_RATE;
        return readBytesFromUUID(readbleUUID);
    }

    //读取电压返回数据
    public static boolean readADC_A(UUID readbleUUID) {
        // Unlike the other read helpers, this one leaves CmdUtils.state unchanged. The reply is
        // decoded by its length alone or under whatever state is already set.
        return readBytesFromUUID(readbleUUID);
    }

    //发送电压测试数据
    public static boolean sendTestVol(UUID writedUUID, byte[] vol) {
        return sendBytesToUUID(writedUUID, vol);
    }

    //发送电流测试数据
    public static boolean sendTestIol(UUID writeblueUUID, byte[] iol) {
        return sendBytesToUUID(writeblueUUID, iol);
    }

    //写入蓝牙名称
    private boolean writeNameToBle(UUID uuid, String str) {
        // The name is converted to bytes by CmdUtils.Str2Bytes and written to the UUID the caller
        // passes. The result is only whether the write was queued.
        return sendBytesToUUID(uuid, CmdUtils.Str2Bytes(str));
    }

    /**
     * Writes the single byte 4 to BASE_UUID. modifyDeviceName and DCDYJCPLRunnable send it 500 ms
     * after their parameter write and 500 ms before resetSystem.
     */
    private boolean saveData() {
        byte data[] = new byte[1];
        data[0] = 4;
        return sendBytesToUUID(Constans.BASE_UUID, data);
    }

    /**
     * Records the reset in preferences and on EventBus, then writes the single byte 2 to
     * BASE_UUID. The preferences and the event are set even when the write cannot be queued and
     * false is returned.
     */
    private boolean resetSystem() {
        PreferenceUtils.setString(mActivity, "CONNECTINGDEVICENAME", null);
        PreferenceUtils.setInt(mActivity, "BLERESETTAG", 1);
        EventBus.getDefault().post("BLERESETTAG");
        PreferenceUtils.setString(mActivity, "BLERESETTAGADDRESS", mBlueAddress);
        PreferenceUtils.setInt(mActivity, "BLERESETINTTAG", 1);
        byte data[] = new byte[1];
        data[0] = 2;
        return sendBytesToUUID(Constans.BASE_UUID, data);
    }

    /**
     * Returns false, without writing, when there is no GATT client, when the client does not list
     * Constans.SERVICE_UUID (for example before service discovery), or when that service lacks the
     * requested characteristic.
     */
    public static boolean sendBytesToUUID(UUID writebleUUID, byte[] value) {
        Log.e("FromUUIDCS", "开始发送*************************************************");
        if (mBluetoothGatt == null) {
            Log.e("FromUUIDCS", "sendmBluetoothGatt= null");
            return false;
        }
        BluetoothGattService gattService = mBluetoothGatt.getService(Constans.SERVICE_UUID);// 服务UUID
        Log.e("sendBytesToUUIDfs", "gattService=" + gattService);
        if (gattService == null) {
            Log.e("FromUUIDCS", "sendgattService= null");
            return false;
        }
        // 写入UUID
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(writebleUUID);
        Log.e("sendBytesToUUIDfs", "characteristic=" + characteristic + "\n**********************************************************");
        if (characteristic == null) {
            Log.e("FromUUIDCS", "sendcharacteristic= null");
            return false;
        }
        //写入数据
        boolean b = false;
        // A failed setValue is only logged. The write is attempted anyway with whatever value the
        // characteristic held before.
        if (!characteristic.setValue(value)) {
            Log.e("FromUUIDCS", "sendsetValue =false");
        }
        // BluetoothGatt handles one request at a time. A write issued while another read or write
        // is still pending returns false, which is why the callers sleep between requests.
        b = mBluetoothGatt.writeCharacteristic(characteristic);
        if (!b) {
            Log.e("FromUUIDCS", "sendwriteCharacteristic =false");
        }
        Log.e("FromUUIDCS", "*************************************************");
        Log.e("FromUUIDCS", "*************************************************");
        Log.e("FromUUIDCS", "*************************************************");
        return b;
    }

    /**
     * Same lookup chain as sendBytesToUUID. The value arrives later in onCharacteristicRead, so
     * true means only that the read was queued.
     */
    public static boolean readBytesFromUUID(UUID readbleUUID) {
        Log.e("FromUUIDCS", "开始读*************************");
        if (mBluetoothGatt == null) {
            Log.e("FromUUIDCS", "mBluetoothGatt= null");
            return false;
        }
        BluetoothGattService gattService = mBluetoothGatt.getService(Constans.SERVICE_UUID);
        if (gattService == null) {
            Log.e("FromUUIDCS", "gattService= null");
            return false;
        }

        // 读取UUID
        BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(readbleUUID);
        if (characteristic == null) {
            Log.e("FromUUIDCS", "characteristic= null");
            return false;
        }
        boolean b = false;

        //读取数据
        b = mBluetoothGatt.readCharacteristic(characteristic);
        // A false here means the request was not queued. The caller's later getVol or getIol then
        // reads an older CmdUtils value.
        if (!b) {
            Log.e("modifyDeviceName", "readCharacteristic =false");
            Log.e("FromUUIDCS", "readCharacteristic =false");
        }
        Log.e("FromUUIDCS", "*************************************************");
        Log.e("FromUUIDCS", "*************************************************");
        Log.e("FromUUIDCS", "*************************************************");

        return b;
    }

    /**
     * Each start method stores its newest runnable and thread here. Starting again replaces the
     * reference without stopping the earlier thread, so the stop methods can interrupt only the
     * latest one.
     */
    private CDXTCSRunnable cdXTCSRunnable;
    private Thread cdXTCSThread;
    private TZCDRunnable tzcdRunnable;
    private Thread tzcdRunnableThread;
    private QDXTCSRunnable qDXTCSRunnable;
    private KSCDRunnable kscdRunnable;
    private Thread qDXTCSThread;
    private DCDYJCPLRunnable dCDYJCPLRunnable;
    private Thread dCDYJCPLRunnableThread;
    private DCDYJCRunnable dCDYJCRunnable;
    private Thread dCDYJCRunnableThread;
    private DCDLJCRunnable dcdljcRunnable;
    private Thread dCDLJCRunnableThread;
    private Thread dCDYJC255RunnableThread;
    private Thread kscdRunnableThread;


    /**
     * Start-test sequence. It makes a calibration read and sends the start command, then waits
     * with no limit until QDStart_TAG leaves -1, a value set outside this thread. After a 3-second
     * pause it polls for QDStart_FINISH_TAG above 100, at most 10 rounds of about 1.4 s each. It
     * then reads 25 indexed points, 0 to 24, at about 160 ms each, 4 s in all. Ends with QD_FINISH
     * when points were collected and CmdUtils.isNotAllEqual() holds, otherwise QD_ERROR.
     */
    private class QDXTCSRunnable implements Runnable {
        @Override
        public void run() {
            try {
                CmdUtils.getInstance().adc_a.avg = 0;
                CmdUtils.getInstance().qdV.clear();
                // -1 is the value the wait loop below spins on. If nothing outside this thread
                // changes it, the thread keeps polling every 100 ms until it is interrupted.
                CmdUtils.getInstance().QDStart_TAG = -1;
                CmdUtils.getInstance().QDStart_FINISH_TAG = 0;
                PreferenceUtils.setBoolean(mContext, "QDXTISTEST", true);
                Thread.sleep(1000);
                readRate(Constans.RATE_UUID);
                Log.e("CmdUtils", "*********************************获取数据矫正参数");
                Thread.sleep(500);
                sendQDCS(Constans.BASE_UUID, CmdUtils.startQDCS());
                Log.e("CmdUtils", "*********************************启动清零");
                Thread.sleep(1000);
                myHandler.sendEmptyMessage(QDXTSHOWOKACTION);
                while (CmdUtils.getInstance().QDStart_TAG == -1) {
                    Thread.sleep(100);
                }
                Thread.sleep(3000);
                int counter = 0;
                // Each round sends a test command, reads the reply and sleeps another second while
                // still at or below 100.
                while (CmdUtils.getInstance().QDStart_FINISH_TAG <= 100) {
                    sendTestVol(Constans.BASE_UUID, CmdUtils.sendQDCSTest());
                    Thread.sleep(200);
                    readQDCSValue(Constans.QDCSREAD_UUID);
                    Thread.sleep(200);
                    counter++;
                    if (CmdUtils.getInstance().QDStart_FINISH_TAG <= 100) {
                        Thread.sleep(1000);
                    }
                    // 最多尝试10次
                    if (counter == 10) {
                        // After the tenth round, a value still at or below 100 is forced to 200 so
                        // the loop exits. The sequence then carries on to the point reads as if it
                        // had finished.
                        if (CmdUtils.getInstance().QDStart_FINISH_TAG <= 100)
                            CmdUtils.getInstance().QDStart_FINISH_TAG = 200;
                    }
                    Log.e("CmdUtils", "*********************************250获取数据\nCmdUtils.QDStart_FINISH_TAG=" + CmdUtils.getInstance().QDStart_FINISH_TAG);
                }
                // A byte index is passed to CmdUtils.sendQDCSReadTest. qd_state is reset before
                // each point so that a missing reply cannot carry the previous point's value
                // forward.
                for (byte i = 0x00; i < 25; i++) {
                    CmdUtils.getInstance().qd_state = 0.0f;
                    sendQDCSReadTest(Constans.BASE_UUID, CmdUtils.sendQDCSReadTest(i));
                    Thread.sleep(80);
                    readQDXTCSValue(Constans.QDCSREAD_UUID);
                    Thread.sleep(80);
                }
                Thread.sleep(1000);
                // QD_FINISH equals QDXTCSFINISHACTION (1) and QD_ERROR equals QDXTERRORACTION (5),
                // so these become the QDXTCSFINISHACTION and QDXTERRORACTION broadcasts.
                if (CmdUtils.getInstance().qdV.size() > 0 && CmdUtils.isNotAllEqual()) {
                    myHandler.sendEmptyMessage(QD_FINISH);
                } else {
                    myHandler.sendEmptyMessage(QD_ERROR);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }


    private class KSCDRunnable implements Runnable {


        @Override
        public void run() {
            // A single write handed to Chongdianguanli.sendChongDian with no wait or reply
            // handling. TZCDRunnable below does the same with the end command.
            Chongdianguanli.sendChongDian(Constans.BASE_UUID, CmdUtils.startChongDian());
        }
    }

    private class TZCDRunnable implements Runnable {


        @Override
        public void run() {
            Chongdianguanli.sendChongDian(Constans.BASE_UUID, CmdUtils.endChongDian());
        }
    }


    private class CDXTCSRunnable implements Runnable {
        @Override
        public void run() {
            try {
                CmdUtils.getInstance().adc_a.avg = 0;
                CmdUtils.getInstance().cd_startState = -1;
                CmdUtils.getInstance().cd_state = -1;
                CmdUtils.getInstance().cdV.clear();
                // Waits 5 s before the first request and clears cd_startState and cdV first, so
                // the sequence starts from a known state.
                Thread.sleep(5000);
                Log.e("cmdUtils", "ss1=" + Calendar.getInstance().get(Calendar.SECOND));
                readRate(Constans.RATE_UUID);
                Thread.sleep(100);
                sendTestVol(Constans.BASE_UUID, CmdUtils.sendTestVol());
                Thread.sleep(100);
                readDCDYJCValue(Constans.QDCSREAD_UUID);
                Thread.sleep(100);
                // The first reading, taken right after the 5 s wait, is kept as cd_yzvol.
                CmdUtils.getInstance().cd_yzvol = CmdUtils.getInstance().getVol();
                // 20 more rounds of about 300 ms each, roughly 6 s, under STATE_CD_YZ. The getVol
                // results are not kept in this method.
                for (int i = 0; i < 20; i++) {
                    CmdUtils.getInstance().cd_state = CmdUtils.STATE_CD_YZ;
                    readRate(Constans.RATE_UUID);
                    Thread.sleep(100);
                    sendTestVol(Constans.BASE_UUID, CmdUtils.sendTestVol());
                    Thread.sleep(100);
                    readDCDYJCValue(Constans.QDCSREAD_UUID);
                    Thread.sleep(100);
                    CmdUtils.getInstance().getVol();
                }
                // MSG_CDXTCS_START has the value 4, the same as QDXTCSSTARTKZACTION, so it is sent
                // as the QDXTCSSTARTKZACTION broadcast.
                myHandler.sendEmptyMessage(MSG_CDXTCS_START);
                // Polls once a second with no limit until something outside this thread changes
                // cd_startState from -1.
                while (CmdUtils.getInstance().cd_startState == -1) {
                    Thread.sleep(1000);
                }
                Log.e("cmdUtils", "ss2=" + Calendar.getInstance().get(Calendar.SECOND));
                CmdUtils.getInstance().cd_state = CmdUtils.STATE_CD_KZ;
                sendTestVol(Constans.BASE_UUID, CmdUtils.sendTestVol());
                Thread.sleep(100);
                readRate(Constans.RATE_UUID);
                Thread.sleep(100);
                readDCDYJCValue(Constans.QDCSREAD_UUID);
                Thread.sleep(100);
                // The reading taken after the wait, under STATE_CD_KZ, is kept as cd_kzvol.
                // MSG_CDXTCS_SUCCESS (2) is then sent as the CDXTCSFINISHACTION broadcast.
                CmdUtils.getInstance().cd_kzvol = CmdUtils.getInstance().getVol();
                Log.e("cmdUtils", ",cd_yzvol=" + CmdUtils.getInstance().cd_yzvol + ",cd_kzvol=" + CmdUtils.getInstance().cd_kzvol);
                myHandler.sendEmptyMessage(MSG_CDXTCS_SUCCESS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 电流检测
     */
    private class DCDLJCRunnable implements Runnable {
        @Override
        public void run() {
            try {
                Log.e("ContentValues", ">>>>>>>>>>>>>开始读取!");
                // Clears adc_d.avg and dcdyV so that the values read back come from this run.
                CmdUtils.getInstance().adc_d.avg = 0;
                CmdUtils.getInstance().dcdyV.clear();
                readRate(Constans.RATE_UUID);
                Thread.sleep(100);
                sendTestIol(Constans.BASE_UUID, CmdUtils.sendTestIol());
                Thread.sleep(100);
                // Reads BAT_CURRENT_UUID through readDCDYJCValue, so an 8-byte reply is decoded
                // under STATE_BAT_DCDYJCValue and not STATE_BAT_CURRENT.
                readDCDYJCValue(Constans.BAT_CURRENT_UUID);
                Thread.sleep(1000);
                CmdUtils.getInstance().dcdl_val = CmdUtils.getInstance().getIol();
                float dcdljc_current = CmdUtils.getInstance().dcdl_val;
                // The config reply causes the DCDYCSCSFINISHACTION broadcast from broadcastUpdate,
                // and DCDYCS255CSFINISHACTION follows about 700 ms later.
                readConfig(Constans.UUID_CONFIG);
                Thread.sleep(500);
                Log.e("getIol", "getIol=" + CmdUtils.getInstance().getIol());
                Thread.sleep(200);
                Log.e("dcdyV", "dcdyV" + CmdUtils.getInstance().dcdyV.size());
                myHandler.sendEmptyMessage(DCDYCS255CSFINISHACTION);
            } catch (Exception e) {
                e.printStackTrace();
                CmdUtils.getInstance().finish_flag = false;
                Log.v("cmd", "read thread error!");
            }
        }

    }

    /**
     * 电压测试
     */
    public class DCDYJCRunnable implements Runnable {


        @Override
        public void run() {
            try {

                Log.e("ContentValues", ">>>>>>>>>>>>>开始读取!");
                CmdUtils.getInstance().adc_a.avg = 0;
                CmdUtils.getInstance().dcdyV.clear();
                // Waits 4 s before the first request. The voltage read is then repeated once, with
                // a longer wait, when the first value looks low.
                Thread.sleep(4000);
                readRate(Constans.RATE_UUID);
                Thread.sleep(100);
                sendTestVol(Constans.BASE_UUID, CmdUtils.sendTestVol());
                Thread.sleep(500);
                readDCDYJCValue(Constans.QDCSREAD_UUID);
                Thread.sleep(500);
                // For example, getVol() of 4200 gives 4.2, which is below 5, so one more round is
                // made. Only that later reading is stored in dcdy_val.
                if (CmdUtils.getInstance().getVol() / 1000.0f < 5) {
                    readRate(Constans.RATE_UUID);
                    Thread.sleep(100);
                    sendTestVol(Constans.BASE_UUID, CmdUtils.sendTestVol());
                    Thread.sleep(1000);
                    readDCDYJCValue(Constans.QDCSREAD_UUID);
                    Thread.sleep(500);
                }
                CmdUtils.getInstance().dcdy_val = CmdUtils.getInstance().getVol();//电压
                Thread.sleep(200);
                sendTestIol(Constans.BASE_UUID, CmdUtils.sendTestIol());
                Thread.sleep(1000);
                readDCDLJC(Constans.BAT_CURRENT_UUID);
                Thread.sleep(500);
                CmdUtils.getInstance().dcdl_dangqian_ial = CmdUtils.getInstance().getIol();//电流
                Thread.sleep(200);
                // The config read also leads to the DCDYCSCSFINISHACTION broadcast from
                // broadcastUpdate, before the 25-point loop starts.
                readConfig(Constans.UUID_CONFIG);
                Thread.sleep(500);
                Log.e("getVol", "getVol=" + CmdUtils.getInstance().getVol() / 1000.0f);
                // 25 indexed points, 0 to 24. Each takes about 250 ms of sleeps, about 6.25 s in
                // all, and dcdy_shishi_val is cleared before each one.
                for (int i = 0; i < 25; i++) {
                    CmdUtils.getInstance().dcdy_shishi_val = 0;
                    sendDCDYV255(Constans.BASE_UUID, CmdUtils.sendDCDYV255(i));
                    Thread.sleep(100);
                    readRate(Constans.RATE_UUID);
                    Thread.sleep(100);
                    readDCDYJC250Value(Constans.QDCSREAD_UUID);
                    Thread.sleep(50);
                }
                Thread.sleep(200);
                Log.e("dcdyV", "dcdyV" + CmdUtils.getInstance().dcdyV.size());
                // Sent after all points even if some reads failed. Listeners check dcdyV in
                // CmdUtils to see what arrived.
                myHandler.sendEmptyMessage(DCDYCS255CSFINISHACTION);
            } catch (Exception e) {
                e.printStackTrace();
                CmdUtils.getInstance().finish_flag = false;
                Log.v("cmd", "read thread error!");
            }
        }
    }

    private class DCDYJCPLRunnable implements Runnable {


        @Override
        public void run() {
            try {
                // Same reset pattern as modifyDeviceName: mConnectState 0, isReseting true and the
                // 15 s timeout are set before the peripheral is told to reset, so the coming
                // disconnect is not reported as a failure.
                mConnectState = 0;
                isReseting = true;
                Log.e("bleconnect", "resetSystem");
                PreferenceUtils.setBoolean(mContext, "ISLINK", true);
                linkTimeHandler.sendEmptyMessageDelayed(0, 15000);
                Log.e("ContentValues", ">>>>>>>>>>>>>开始读取!");
                // Sends the CmdUtils.sendSSReset command built from dcdyselectTime to
                // DCDYCE_FWA_UUID. It is followed by saveData and resetSystem, 500 ms apart.
                BleService.this.sendSSReset(Constans.DCDYCE_FWA_UUID, CmdUtils.sendSSReset(CmdUtils.getInstance().dcdyselectTime));//时间
                Log.e("STATE_CONFIG", "time=" + CmdUtils.getInstance().dcdyselectTime);
                Thread.sleep(500);
                boolean b1 = BleService.this.saveData();
                Thread.sleep(500);
                PreferenceUtils.setString(BleService.this.mActivity, "BLESELFCONNECTADDRESS", BleService.this.mBlueAddress);
                boolean b2 = BleService.this.resetSystem();
                myHandler.sendEmptyMessage(RESETSTARTBASEACTION);
                Log.e("sendBytesToUUIDfs", ",b1=" + b1 + ",b2=" + b2);
                // After 5 s, reConnect sends BLESTARTRECONECTTAG, while modifyDeviceName uses
                // BLESTARTSCANTAG. Either way the reconnect is left to the receiver, and
                // linkTimeHandler times it out at 15 s.
                Thread.sleep(5000);
              BleService.this.reConnect();

            } catch (Exception e) {
                e.printStackTrace();
                CmdUtils.getInstance().finish_flag = false;
                Log.v("cmd", "read thread error!");
            }
        }
    }


    private class SSDYDetailRunnable implements Runnable {

        @Override
        public void run() {
            try {
                // The loop runs while ssdy_finish_flag is true. The flag is set here and is
                // cleared only on an exception, including the interrupt from stopSSDYDetaileTest
                // or stopDQQDXTCSTest.
                CmdUtils.getInstance().ssdy_finish_flag = true;
                // Waits 15 s before the first round.
                Thread.sleep(15000);
                while (CmdUtils.getInstance().ssdy_finish_flag) {

                    sendTestVol(Constans.BASE_UUID, CmdUtils.sendTestVolDCJC());
                    Thread.sleep(500);
                    readADC_A(Constans.ADC_A_UUID);
                    Thread.sleep(500);
                    // For example, getVol() of 12500 gives 12.5, so the current is also read and
                    // both broadcasts go out. Below 10 the round sends no broadcast and repeats
                    // after about 1 s.
                    if (CmdUtils.getInstance().getVol() / 1000.0f >= 10) {
                        CmdUtils.getInstance().dcdy_dangqian_val = CmdUtils.getInstance().getVol();//电压
                        Thread.sleep(200);
                        sendTestIol(Constans.BASE_UUID, CmdUtils.sendTestIol());
                        Thread.sleep(500);
                        readDCDLJC(Constans.BAT_CURRENT_UUID);
                        Thread.sleep(500);
                        CmdUtils.getInstance().dcdl_dangqian_ial = CmdUtils.getInstance().getIol();//电流
                        Thread.sleep(200);
                        Log.e("getVol", "getVol=" + CmdUtils.getInstance().getVol() / 1000.0f);
                        myHandler.sendEmptyMessage(SSDYDETAILSTARTACTION);
                        myHandler.sendEmptyMessage(DQDCDYCS255CSFINISHACTION);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                CmdUtils.getInstance().ssdy_finish_flag = false;
                Log.v("cmd", "read thread error!");
            }
        }
    }

    /**
     * Static, so it relies only on the static helpers and static state. It is started from outside
     * this class, after startDCJCDTest has reset the counters.
     */
    public static class dcjcThread extends Thread {
        @Override
        public void run() {
            try {
                Log.e("ContentValues", ">>>>>>>>>>>>>开始读取!");
                // Two rate and voltage rounds are made, and m_vol comes from the second one.
                readRate(Constans.RATE_UUID);
                Thread.sleep(500);
                sendTestVol(Constans.BASE_UUID, CmdUtils.sendTestVolDCJC());
                Thread.sleep(500);
                readADC_A(Constans.ADC_A_UUID);
                Thread.sleep(1000);
                readRate(Constans.RATE_UUID);
                Thread.sleep(500);
                sendTestVol(Constans.BASE_UUID, CmdUtils.sendTestVolDCJC());
                Thread.sleep(500);
                readADC_A(Constans.ADC_A_UUID);
                Thread.sleep(1000);
                CmdUtils.getInstance().m_vol = CmdUtils.getInstance().getVol();
                float volGet = CmdUtils.getInstance().m_vol / 1000.0f;
                Log.e("getVol", "getVol=" + CmdUtils.getInstance().getVol() / 1000.0f);
                Thread.sleep(200);
                sendTestIol(Constans.BASE_UUID, CmdUtils.sendTestIol());
                Thread.sleep(500);
                readDCDLJC(Constans.BAT_CURRENT_UUID);
                Thread.sleep(1000);
                CmdUtils.getInstance().dcdl_val = CmdUtils.getInstance().getIol();
                Log.e("getIol", "getIol=" + CmdUtils.getInstance().dcdl_val);
                float cur_current = CmdUtils.getInstance().getIol();
                Thread.sleep(200);

                // For a device name starting with "C", the CCA command is skipped when volGet is
                // above 14 or the current is above 0.3. m_cca then keeps its previous value. Other
                // names always run it.
                if (PreferenceUtils.getString(mContext, "CONNECTINGDEVICENAME").trim().startsWith("C")) {
                    if (!(volGet > 14 || cur_current > 0.3)) {
                        sendCmdTestBat(Constans.BASE_UUID, CmdUtils.sendCmdTestBat());
                        Thread.sleep(3000);
                        readADC_B_one(Constans.ADC_B_UUID);
                        Thread.sleep(1000);
                        // A getCCA() result of 2000 or more, or exactly 0, triggers one retry with
                        // a 5 s wait. The retry result is kept even if it is out of range again.
                        if (CmdUtils.getInstance().getCCA() >= 2000 || CmdUtils.getInstance().getCCA() == 0) {
                            sendCmdTestBat(Constans.BASE_UUID, CmdUtils.sendCmdTestBat());
                            Thread.sleep(5000);
                            readADC_B_one(Constans.ADC_B_UUID);
                            Thread.sleep(1000);
                        }
                        CmdUtils.getInstance().m_cca = CmdUtils.getInstance().getCCA();
                        Thread.sleep(500);
                    }
                } else {

                    sendCmdTestBat(Constans.BASE_UUID, CmdUtils.sendCmdTestBat());
                    Thread.sleep(3000);
                    readADC_B_one(Constans.ADC_B_UUID);
                    Thread.sleep(1000);
                    if (CmdUtils.getInstance().getCCA() >= 2000 || CmdUtils.getInstance().getCCA() == 0) {
                        sendCmdTestBat(Constans.BASE_UUID, CmdUtils.sendCmdTestBat());
                        Thread.sleep(5000);
                        readADC_B_one(Constans.ADC_B_UUID);
                        Thread.sleep(1000);
                    }
                    CmdUtils.getInstance().m_cca = CmdUtils.getInstance().getCCA();
                    Thread.sleep(500);
                }
                // For example, getVol() of 26000 gives 26.0, which is above 25, so Constans.ERROR
                // is posted instead of the UI update.
                if (CmdUtils.getInstance().getVol() / 1000.0f > 25.0f) {
                    CmdUtils.getInstance().dcjcNum = 0;
                    Log.e("ContentValues", CmdUtils.getInstance().getVol() / 1000.0f + "");
                    CmdUtils.getInstance().finish_flag = true;
                    Message msg = new Message();
                    msg.what = Constans.ERROR;
                    myHandler.sendMessage(msg);
                } else {
                    Log.e("ABDBLEservice", "list=" + CmdUtils.getInstance().list);
                    float dcac = CmdUtils.getInstance().m_cca;
                    CmdUtils.getInstance().dcjcNum = 0;
                    Message msg = new Message();
                    msg.what = DCJCUIUPDATEACTION;
                    // Both values are cut to int, so a volGet of 12.7 becomes 12. The
                    // DCJCUIUPDATEACTION broadcast that myHandler sends carries neither value.
                    msg.arg1 = (int) volGet;
                    msg.arg2 = (int) dcac;
                    myHandler.sendMessage(msg);
                    Log.e("ContentValues", ">>>>>>>>>>>>>读取完成!");
                }
            } catch (Exception e) {
                e.printStackTrace();
                CmdUtils.getInstance().finish_flag = false;
                Log.v("cmd", "read thread error!");
            }
        }

    }

    Thread readThread = new Thread() {
        @Override
        public void run() {
        }
    };
    private startDestroyBleResetRunnable mStartDestroyBleResetRunnable;
    private Thread startDestroyBleResetRunnableThread;
    private Thread ssdydetaileRunnableThread;
    private Thread dqdcdyjcRunnableThread;

    /**
     * Runs only resetSystem. It does not set isReseting or the link timeout and does not
     * reconnect, so the drop that follows is handled as an ordinary disconnect.
     */
    private class startDestroyBleResetRunnable implements Runnable {
        @Override
        public void run() {
            try {

                Log.e("ContentValues", ">>>>>>>>>>>>>开始读取!");
                boolean b2 = BleService.this.resetSystem();
                Log.e("sendBytesToUUIDfs", "," +
                        "b2=" + b2);
            } catch (Exception e) {
                e.printStackTrace();
                CmdUtils.getInstance().finish_flag = false;
                Log.v("cmd", "read thread error!");
            }
        }
    }


    private bleResetRunnable bleResetRunnable;
    private Thread bleResetRunnableThread;

    private class bleResetRunnable implements Runnable {
        @Override
        public void run() {
            try {
                // Prepares for the expected drop the same way DCDYJCPLRunnable does, but sends
                // resetSystem with no parameter write or saveData first.
                mConnectState = 0;
                isReseting = true;
                Log.e("bleconnect", "resetSystem");
                PreferenceUtils.setBoolean(mContext, "ISLINK", true);
                linkTimeHandler.sendEmptyMessageDelayed(0, 15000);
                Log.e("ContentValues", ">>>>>>>>>>>>>开始读取!");
                PreferenceUtils.setString(BleService.this.mActivity, "BLESELFCONNECTADDRESS", BleService.this.mBlueAddress);
                boolean b2 = BleService.this.resetSystem();
                myHandler.sendEmptyMessage(RESETSTARTBASEACTION);
                Log.e("sendBytesToUUIDfs", "," +
                        "b2=");
                Thread.sleep(100);
                // Clears the in-progress markers that startDCJCDTest and QDXTCSRunnable set, so a
                // test interrupted by the reset is not treated as still running.
                PreferenceUtils.setBoolean(mContext, "DCJCISTEST", false);
                PreferenceUtils.setBoolean(mContext, "QDXTISTEST", false);
                // Reported about 100 ms after the reset command is queued, with no reply awaited.
                myHandler.sendEmptyMessage(BLERESETSUCCESSACTION);
                // Waits 6 s before asking receivers to reconnect. The 15 s timeout armed above
                // limits how long that may take.
                Thread.sleep(6000);
                BleService.this.reConnect();

            } catch (Exception e) {
                e.printStackTrace();
                CmdUtils.getInstance().finish_flag = false;
                Log.v("cmd", "read thread error!");
            }
        }
    }


    /**
     * These are myHandler message codes. Some share a value, so each value must keep one meaning
     * within myHandler.
     */
    private static final int BLERESETSUCCESSACTION = 7;
    private static final int BLERESETFAILACTION = 8;
    private static final int QDXTSHOWOKACTION = 9;
    private static final int RESETSTARTBASEACTION = 10;
    private static final int DCJCUIUPDATEACTION = 0;
    private static final int QDXTCSSTARTKZACTION = 4;
    private static final int QDXTCSFINISHACTION = 1;
    private static final int QDXTERRORACTION = 5;
    private static final int CDXTCSFINISHACTION = 2;
    private static final int DCDYCSCSFINISHACTION = 3;
    private static final int DQDCDYCS255CSFINISHACTION = 60;
    private static final int SSDYDETAILSTARTACTION = 61;
    private static final int DCDYCS255CSFINISHACTION = 6;
    private static final int BLERESETINGACTION = 112;
    /**
     * QD_FINISH, QD_ERROR, MSG_CDXTCS_START and MSG_CDXTCS_SUCCESS reuse 1, 5, 4 and 2 and are
     * sent as the broadcasts of those cases. Changing either name's value alone changes which
     * broadcast a sequence sends.
     */
    private static final int QD_FINISH = 1;
    private static final int QD_ERROR = 5;
    private static final int MSG_CDXTCS_START = 4;
    private static final int MSG_CDXTCS_SUCCESS = 2;

    /**
     * Worker threads post here so that each broadcast goes out on the Looper this Handler is bound
     * to. Every case sends through the static mContext.
     */
    public static Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DCJCUIUPDATEACTION:
                    mContext.sendBroadcast(new Intent("DCJCUIUPDATEACTION"));
                    break;
                case QDXTCSFINISHACTION:
                    // qd_state is set to -1 before the broadcast, so receivers of
                    // QDXTCSFINISHACTION read -1 from it.
                    CmdUtils.getInstance().qd_state = -1.0f;
                    mContext.sendBroadcast(new Intent("QDXTCSFINISHACTION"));
                    break;
                case CDXTCSFINISHACTION:
                    mContext.sendBroadcast(new Intent("CDXTCSFINISHACTION"));
                    break;
                case DCDYCSCSFINISHACTION:
                    mContext.sendBroadcast(new Intent("DCDYCSCSFINISHACTION"));
                    break;
                case QDXTCSSTARTKZACTION:
                    mContext.sendBroadcast(new Intent("QDXTCSSTARTKZACTION"));
                    break;
                case QDXTERRORACTION:
                    mContext.sendBroadcast(new Intent("QDXTERRORACTION"));
                    break;
                case DCDYCS255CSFINISHACTION:
                    mContext.sendBroadcast(new Intent("DCDYCS255CSFINISHACTION"));
                    break;
                case BLERESETSUCCESSACTION:
                    mContext.sendBroadcast(new Intent("BLERESETSUCCESSACTION"));
                    break;
                case BLERESETFAILACTION:
                    mContext.sendBroadcast(new Intent("BLERESETFAILACTION"));
                    break;
                case QDXTSHOWOKACTION:
                    mContext.sendBroadcast(new Intent("QDXTSHOWOKACTION"));
                    break;
                case RESETSTARTBASEACTION:
                    mContext.sendBroadcast(new Intent("RESETSTARTBASEACTION"));
                    break;
                case DQDCDYCS255CSFINISHACTION:
                    mContext.sendBroadcast(new Intent("DQDCDYCS255CSFINISHACTION"));
                    break;
                case SSDYDETAILSTARTACTION:
                    mContext.sendBroadcast(new Intent("SSDYDETAILSTARTACTION"));
                    break;
                // The broadcast string differs from the constant's name. Receivers must register
                // "DCJCBLERESETINGACTION".
                case BLERESETINGACTION:
                    mContext.sendBroadcast(new Intent("DCJCBLERESETINGACTION"));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Hands the bound service to the client. The service reference is cached on the first call.
     */
    public class BleBinder extends Binder {
        private BleService mBleService;

        public BleService getBleService(Activity activity) {
            if (mBleService == null) {
                mBleService = BleService.this;
            }
            // Every call replaces the static mContext with the caller's activity, so broadcasts
            // and preference writes go through whichever activity called most recently.
            mContext = activity;
            return mBleService;
        }
    }
}
