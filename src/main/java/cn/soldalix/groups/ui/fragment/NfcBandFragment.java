/*
 * Shows the band already bound to the current user and connects to it directly instead of
 * scanning. In onActivityCreated the stored band JSON is parsed into a DeviceInfo. When one
 * exists, the BLE service is given the status text view before connecting, so the connection state
 * shows there.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;
import android.view.View;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.BleDeviceLogic;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.UIAction;

import com.soldalix.SimpleAutowire;

/**
 * 已绑定的蓝牙设备：连接并显示状态，点击设备可断开解绑
 */
@FragmentName("NfcBandFragment")
public class NfcBandFragment extends BaseBLEHandlerFragment {

    /**
     * Injected from the "title" key by SimpleAutowire; when null, the default title is left in
     * place.
     */
    @SimpleAutowire("title")
    private String mTitle;

    /**
     * Scanning is off because this screen only reconnects to the device that is already bound.
     */
    @Override
    public boolean shouldAutoScan() {
        return false;
    }

    @Override
    protected void initViews(View v) {
        super.initViews(v);
        v.findViewById(R.id.ble_item).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mTitle != null) {
            UIAction.setTitle(this, mTitle);
        }
        DeviceInfo device = JsonUtils2.getInstance().fromJson(BleDeviceLogic.getBandInfo(getActivity(), getUserId()), DeviceInfo.class);
        // A null device means no band is stored for this user, so no status view is attached and
        // no connection is attempted.
        if (device != null) {
            bleService.setStatusView(statusText);
            connectDevice(device);
        }
    }
}
