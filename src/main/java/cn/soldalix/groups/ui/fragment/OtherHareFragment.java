/*
 * Shows whether a band device is bound, and sends a tap on that row either to binding or to the
 * bound device's screen. The stored band info string is read in onActivityCreated and again after
 * an OK result. updateBandStatus parses it into bandInfo, which decides where the next tap goes.
 */
package cn.soldalix.groups.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.BleDeviceLogic;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

@FragmentName("OtherHareFragment")
public class OtherHareFragment extends TitleBarFragment {

    private DeviceInfo bandInfo;
    private TextView bandStatusText;

    public static Intent createIntent(Context context) {
        return newFragmentIntent(context, OtherHareFragment.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.other_hare;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.teacher_band);

        bandStatusText = findClickableTextView(R.id.teacher_band, R.string.teacher_band);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String deviceInfo = BleDeviceLogic.getBandInfo(getActivity(), getUserId());
        updateBandStatus(deviceInfo);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.teacher_band:

                // With no band bound the bind screen opens; otherwise NfcBandFragment opens titled
                // with the device name. Both use request 36866, so onActivityResult reads the band
                // info again.
                if (bandInfo == null) {
                    startActivityForResult(NormalActivity.createBindIntent(getActivity()), 36866);
                }else{
                    String deviceName = bandInfo.deviceName;
                    startActivityForResult(NormalActivity.createTitledIntent(getActivity(), deviceName,false, NfcBandFragment.class), 36866);

                }
                return;
        }
        super.onClick(v);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only an OK result that carries data refreshes the status; a cancel or any other result
        // goes to the base class.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 36866:
                    updateBandStatus(BleDeviceLogic.getBandInfo(getActivity(), getUserId()));
                    break;
            }
        } else {

            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * 更新手环状态
     */
    private void updateBandStatus(String deviceInfo) {
        // A null or empty string means unbound: bandInfo becomes null and the row shows the
        // unbound text.
        bandInfo = StringUtils.isEmpty(deviceInfo) ? null : JsonUtils2.getGson().fromJson(deviceInfo, DeviceInfo.class);

        bandStatusText.setText(StringUtils.isEmpty(deviceInfo) ? R.string.ble_unbind : R.string.ble_binded);
    }


}
