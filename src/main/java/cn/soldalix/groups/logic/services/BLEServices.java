/*
 * Keeps a Bluetooth device connected while the service runs and uploads band readings. Screens set
 * the user id, device and status view beforehand through MGApp.bleServices, and these values live
 * in static fields. Each start re-initialises BleManager with this service as listener and
 * reconnects. State changes are handled on the main thread, and a connected state produces a local
 * "action_conn_succ" broadcast.
 */
package cn.soldalix.groups.logic.services;

import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.logic.BandService;
import cn.soldalix.groups.logic.transport.data.BandData;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.utils.BleManager;

/**
 * 蓝牙连接服务：启动时用设置的设备初始化 BleManager 并连接，连上后广播 "action_conn_succ"，
 * 手环读到的运动数据上传给服务器。设置保存在类中，MGApp.bleServices 持有一个实例供界面设置。
 */
public class BLEServices extends Service implements BleManager.ConnectionListener, BleManager.DataListener {

    public static final String ACTION_CONN_SUCC = "action_conn_succ";

    /**
     * Static, so values set before the service starts still apply when the next instance starts in
     * the same process.
     */
    private static String currentUserId;
    private static DeviceInfo deviceInfo;
    private static TextView statusView;

    /**
     * Bound to the main looper, so posted work can touch views.
     */
    private Handler handler;

    /**
     * 记录绑定手环的成员
     */
    public void setCurrentUserId(String userId) {
        currentUserId = userId;
    }

    public void setDeviceInfo(DeviceInfo info) {
        deviceInfo = info;
    }

    /**
     * 显示连接状态的控件，可为null
     */
    public void setStatusView(TextView view) {
        statusView = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        // Registers the running instance so other code can reach the setters.
        MGApp.getInstance().bleServices = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        BleManager manager = BleManager.getInstance();
        // Initialised on every start, so the listeners always point at the current instance.
        manager.init(getApplicationContext(), this, handler);
        manager.setDataListener(this);
        if (deviceInfo != null) {
            // Drops any existing connection first, so a start with a new device does not leave the
            // old one connected.
            manager.disconnect();
            manager.connect(deviceInfo);
        }
        // The system will not restart the service by itself after the process is killed.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        BleManager.getInstance().disconnect();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnectionStateChanged(BluetoothGatt gatt, final int state) {
        // Posted to the main thread whatever thread calls this, because it updates a view and
        // sends a broadcast.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusView != null) {
                    BleManager.getInstance().showStatus(statusView, state);
                }
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    // The local broadcast reaches only receivers in this process.
                    LocalBroadcastManager.getInstance(BLEServices.this).sendBroadcast(new Intent(ACTION_CONN_SUCC));
                }
            }
        });
    }

    /**
     * 上传手环读数，带上成员和手环地址
     */
    @Override
    public void onData(BandData bandData) {
        BandRequest request = new BandRequest();
        request.vdevice = new BandRequest.BindResult();
        // With no device set, the mac address is left null.
        request.vdevice.macAddress = deviceInfo == null ? null : deviceInfo.mac;
        try {
            // A null or non-numeric id makes Long.valueOf throw NumberFormatException, which
            // leaves the user id unset.
            request.vdevice.userId = Long.valueOf(currentUserId);
        } catch (NumberFormatException e) {
            // 未记录成员时只带手环地址
        }
        request.sport = bandData;
        // Passes null as the second argument, so no callback receives the upload result.
        new BandService(getApplicationContext()).uploadSportData(request, null);
    }
}
