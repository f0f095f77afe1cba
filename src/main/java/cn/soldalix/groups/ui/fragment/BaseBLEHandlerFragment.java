/*
 * Scans for Bluetooth LE devices whose names carry one of two accepted prefixes, then saves the
 * strongest one as the bound device and opens its screen. onActivityCreated prepares BleManager,
 * sets scanState to 1 and requests location permissions. onPermissionGranted then calls initScan,
 * which creates the handler, list and map that scanning needs. Each onLeScan result passes through
 * onDeviceFound, which records the device and posts scanTask again, while stopScanTask ends the
 * scan after a delay and reports failure if nothing was found. scanState is shared by these tasks,
 * the footer button and onDestroyView: it is 0 after a cancel, and 2 once a device is chosen or
 * the view is gone.
 */
package cn.soldalix.groups.ui.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.BleDeviceLogic;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.services.BLEServices;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.ui.view.OptionPicker;
import cn.soldalix.groups.utils.BleManager;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.utils.PermissionHelper;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *  公共蓝牙界面
 */
@FragmentName("BaseBLEHandlerFragment")
public class BaseBLEHandlerFragment extends TitleBarFragment implements
        BluetoothAdapter.LeScanCallback, View.OnClickListener {

    /**
     * Created only in initScan, so postDelayed skips tasks until permissions have been granted.
     */
    private Handler handler;
    protected TextView statusText;
    private Button footerButton;
    protected List<DeviceInfo> deviceList;
    /**
     * Keyed by MAC address, so a device seen again updates its existing entry instead of being
     * added twice. That entry is the same object held in deviceList.
     */
    private Map<String, DeviceInfo> deviceMap;
    private OptionPicker disconnectDialog;
    protected AtomicInteger scanState;

    private Context context;
    protected BLEServices bleService;
    protected BleManager bleManager;
    protected Runnable stopScanTask;
    protected Intent serviceIntent;

    private boolean scanOnStart;

    /**
     * Each sighting posts another copy of this task 6000 ms later, so the first copy runs 6000 ms
     * after the first sighting. It sets scanState to 2, which makes every later copy return at the
     * top.
     */
    protected Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            int s = scanState.get();
            if (s == 0 || s == 2) {
                return;
            }
            // Sorting with RssiComparator puts the strongest signal at index 0.
            Collections.sort(deviceList, new RssiComparator());
            DeviceInfo strongest = deviceList.get(0);
            startScan(false);
            scanState.set(2);
            BleDeviceLogic.saveBoundDevice(getActivity(), strongest, getUserId(), false);
            // A name starting with the first prefix opens VWristbandFragment for that MAC. Any
            // other accepted name opens NfcBandFragment, titled with the device name.
            startActivity(strongest.deviceName.startsWith("VBand") ? VWristbandFragment.buildIntent(getActivity(), getUserId(), UserInfo.getCurrent().getSchoolId(), strongest.mac)
                    : NormalActivity.createTitledIntent(getActivity(), strongest.deviceName, false, NfcBandFragment.class));
            finishWithResult(new Intent());
        }
    };

    /**
     * Orders by absolute RSSI, smallest first. For example, rssi -40 and -70 give 40 - 70 = -30,
     * which returns -1, so the -40 device sorts ahead.
     */
    public class RssiComparator implements Comparator {
        public int compare(Object arg0, Object arg1) {
            DeviceInfo first = (DeviceInfo) arg0;
            DeviceInfo second = (DeviceInfo) arg1;
            double result = Math.abs(first.rssi) - Math.abs(second.rssi);
            return (result > 0) ? 1 : ((result < 0) ? -1 : 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        bleService = MGApp.getInstance().bleServices;
        bleManager = BleManager.getInstance();
        bleManager.initBluetooth(context);
        serviceIntent = new Intent(context, BLEServices.class);
        scanState = new AtomicInteger();
        scanState.set(1);
        // Read once here, so initScan, which runs later from onPermissionGranted, follows the
        // subclass's choice.
        scanOnStart = shouldAutoScan();
        requestPermissions();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.ble_title);
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        initViews(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nfc_band;
    }

    public void bindTextView(TextView view) {

    }

    /**
     * Hands the device to the app-wide BLEServices object before starting the service through
     * serviceIntent.
     */
    public void connectDevice(DeviceInfo info) {
        bleService.setDeviceInfo(info);
        getActivity().startService(serviceIntent);
    }

    public void postDelayed(Runnable task, long delay) {
        if (handler != null) {
            handler.postDelayed(task, delay);
        }
    }

    public void startScan(boolean start) {
        if (start) {
            // Stops the scan 6000 - 1000 = 5000 ms after it starts. If nothing was found, it shows
            // the failure text and tags the footer "0", so the next click rescans.
            stopScanTask = new Runnable() {
                @Override
                public void run() {
                    bleManager.stopScan(BaseBLEHandlerFragment.this);
                    bleManager.stopScan(BaseBLEHandlerFragment.this);
                    // A device found during the scan is picked by the pending scanTask.
                    if (!deviceList.isEmpty()) {
                        return;
                    }
                    statusText.setText(R.string.ble_find_failue);
                    footerButton.setText(R.string.ble_re_find);
                    footerButton.setTag("0");
                }
            };
            postDelayed(stopScanTask, 6000 - 1000);
            bleManager.startScan(BaseBLEHandlerFragment.this);
        } else {
            bleManager.stopScan(BaseBLEHandlerFragment.this);
        }
    }

    /**
     * 定位服务是否已打开
     * @param context
     * @return
     */
    public boolean isLocationEnabled(Context context) {
        // Treats location as on when either the GPS or the network provider is enabled.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGPS || isNetwork ? true : false;
    }


    /**
     * 安卓6.0要动态申请权限，需要判断是否具有位置信息权限。
     */
    private void requestPermissions() {
        PermissionHelper.getInstance().setForce(true)
                .request(this, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // On Android 7.0 (API 24) and later the location service must also be on. The dialog
        // appears only when both providers are off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (!isLocationEnabled(getActivity())) {
                showPermissionDialog();
            }
        }

        if (!bleManager.isBluetoothEnabled()) {
            bleManager.enableBluetooth();
        }
    }

    private void showPermissionDialog() {

        ConfirmDialog permissionDialog = UIAction.createDialog(getActivity());
        permissionDialog.setCanceledOnTouchOutside(false);
        permissionDialog.setContentGravity(Gravity.CENTER);
        permissionDialog.setTitle(getActivity().getString(R.string.permission_title));
        permissionDialog.setMessage(R.string.ble_toast);
        permissionDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 拒绝
                finishSelf();
            }
        });

        permissionDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.permission_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 去设置位置服务
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // Started on the activity with request code 1111, so the result goes to the
                // activity's onActivityResult, not to this fragment.
                getActivity().startActivityForResult(intent, 1111);
            }
        });

        permissionDialog.show();
    }

    /**
     * 记录扫描到的设备，并延时连接信号最强的设备
     */
    protected void onDeviceFound(BluetoothDevice device, int rssi, byte[] scanRecord) {
        String name = device.getName();
        String mac = device.getAddress();

        // Ignores unnamed devices and any name without one of the two accepted prefixes. The
        // isDeviceAllowed hook then filters by MAC.
        if (!StringUtils.isEmpty(name) && (name.startsWith("VBand") || name.startsWith("FW_ble_card_reader"))) {
            if (isDeviceAllowed(mac)) {
                if (!deviceMap.containsKey(mac)) {
                    DeviceInfo d = new DeviceInfo();
                    d.deviceName = device.getName();
                    d.mac = mac;
                    d.rssi = rssi;
                    // Type is 2 for the first prefix and 1 for the second.
                    d.type = name.startsWith("VBand") ? 2 : 1;
                    deviceList.add(d);
                    deviceMap.put(mac, d);
                } else {
                    deviceMap.get(mac).rssi = rssi;
                }
                // The scan stops at 5000 ms from its start, and each post lands 6000 ms after a
                // sighting, so scanTask always runs after stopScanTask has ended the scan.
                postDelayed(scanTask, 7000 - 1000);
            }
        }
    }

    /**
     * Hook for subclasses; here every MAC passes.
     */
    protected boolean isDeviceAllowed(String mac) {
        return true;
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> grantedPermissions) {
        super.onPermissionGranted(requestCode, grantedPermissions);
        if (!bleManager.isBluetoothEnabled()) {
            bleManager.enableBluetooth();
        }
        initScan();
    }

    /**
     * Must run before any scan, because startScan, onDeviceFound and postDelayed all use the
     * handler, list and map created here.
     */
    public void initScan() {
        handler = new Handler();
        deviceList = new LinkedList<>();
        deviceMap = new HashMap<>();
        if(scanOnStart) {
            // 开始扫描
            startScan(true);
        }
    }

    /**
     * Hook for subclasses; returning false leaves scanning to the footer button.
     */
    public boolean shouldAutoScan() {
        return true;
    }

    protected void initViews(View v) {
        statusText = (TextView) v.findViewById(R.id.conn_text);
        footerButton = (Button) v.findViewById(R.id.footer);
        footerButton.setOnClickListener(this);
    }

    /**
     * Built once and reused. Item 2 clears the saved bound device, disconnects, stops the BLE
     * service and finishes. Item -1 takes no action.
     */
    public void showDisconnectDialog() {
        if (disconnectDialog == null) {
            disconnectDialog = new OptionPicker(getActivity());
            disconnectDialog.addItem(2, R.string.ble_disconn_title);
            disconnectDialog.addItem(-1, R.string.cancel);
            disconnectDialog.setOnActionListener(new OptionPicker.OnActionListener() {
                @Override
                public void onActionSelected(OptionPicker view, OptionPicker.ActionItem action) {
                    if (action.getId() == 2) {
                        BleDeviceLogic.saveBoundDevice(getActivity(), null, getUserId(), true);
                        BleManager.getInstance().disconnect();
                        getActivity().stopService(new Intent(getActivity(), BLEServices.class));
                        finishWithResult(new Intent());
                    }
                }
            });
        }
        disconnectDialog.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.footer) {
            // A non-empty tag, set to "0" after a failed scan, means rescan. The tag is then
            // cleared, so the next click cancels instead.
            if (!StringUtils.isEmpty((String) v.getTag())) {
                startScan(true);
                statusText.setText(R.string.ble_connectconnecting);
                footerButton.setText(R.string.cancel);
                footerButton.setTag(null);
            } else {
                // Setting 0 first makes any pending scanTask return instead of opening a device
                // screen.
                scanState.set(0);
                startScan(false);
                bleManager.disconnect();
                getActivity().stopService(serviceIntent);
                getActivity().onBackPressed();
            }
        } else if (viewId == R.id.ble_item) {
            showDisconnectDialog();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both tasks are removed only when initScan has created the handler. scanState also goes
        // to 2, the state scanTask treats as finished.
        if (stopScanTask != null && handler != null) {
            handler.removeCallbacks(stopScanTask);
        }

        if (scanTask != null && handler != null) {
            scanState.set(2);
            handler.removeCallbacks(scanTask);
        }

        if (disconnectDialog != null) {
            disconnectDialog.dismiss();
        }

        //确保停止蓝牙扫描
        startScan(false);
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        onDeviceFound(device, rssi, scanRecord);
    }
}
