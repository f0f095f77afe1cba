/*
 * Binds a wristband over BLE for a user and school. With a MAC in the arguments it drops the
 * current connection and connects that device at once; without one the base class scans, and
 * scanTask binds the first device in RssiComparator order. The bind sends a BandRequest through
 * BleConnector; a successful reply broadcasts "base_info_chang" and connects the scanned device,
 * while a failure shows a dialog or an error. An "action_conn_succ" broadcast then opens the
 * sport-data web report and closes this screen.
 */
package cn.soldalix.groups.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.BleConnector;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.ViewWebPage;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.ui.view.EchoesGroups;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.IntentUtils;
import cn.soldalix.groups.utils.MGReceiver;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

import com.soldalix.SimpleAutowire;

import java.util.Collections;

@FragmentName("VWristbandFragment")
public class VWristbandFragment extends BaseBLEHandlerFragment {
    /**
     * The MAC comes from the "category_name" argument; a non-empty value turns off auto-scan and
     * connects directly.
     */
    @SimpleAutowire(value = "category_name")
    private String mMac;

    /**
     * Read from "area_id"; given to the BLE service, parsed as a long into the bind request and
     * placed in the report URL.
     */
    @SimpleAutowire(value = "area_id")
    private String mUserId;

    /**
     * Read from "card_id"; parsed as a long into the bind request and used as the report URL's
     * schoolId.
     */
    @SimpleAutowire(value = "card_id")
    private String mSchoolId;

    private BleConnector connector;
    /**
     * Device picked by scanTask; the success branch of handleResponse connects it.
     */
    private DeviceInfo boundDevice;
    private MGReceiver receiver;
    private EchoesGroups echoesView;

    public static Intent buildIntent(Context context, String userId, String schoolId, String mac) {
        Intent intent = newFragmentIntent(context, VWristbandFragment.class);
        // Values follow the autowired field order: mac, user id, school id.
        return IntentUtils.fillArguments(intent, VWristbandFragment.class, mac, userId, schoolId);
    }

    /**
     * 绑定设备
     *
     * @param deviceInfo 设备
     */
    private void bindDevice(DeviceInfo deviceInfo) {
        // Binding here means connecting through the base class's connectDevice.
        connectDevice(deviceInfo);
    }

    /**
     * Creates the BleConnector on first use and returns the same instance on later calls.
     */
    private BleConnector getConnector() {
        if (connector == null) {
            connector = new BleConnector(getActivity().getApplicationContext());
        }
        return connector;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ble_devices;
    }

    @Override
    protected void initViews(View view) {
        UIAction.setTitle(this, R.string.bind_band);
        this.statusText = (TextView) view.findViewById(R.id.conn_text);
        echoesView = (EchoesGroups) view.findViewById(R.id.echoes_groups);
        echoesView.start(2000);
    }

    @Override
    public boolean shouldAutoScan() {
        // A known MAC means no scanning; otherwise the base class decides.
        return StringUtils.isEmpty(mMac)?super.shouldAutoScan():false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bleService.setCurrentUserId(mUserId);
        // Binds the first device after sorting with RssiComparator. Scan states 0 and 2 skip the
        // run. State 2 is set after stopping the scan, so a later run does not bind again.
        scanTask = new Runnable() {
            @Override
            public void run() {
                int state = scanState.get();
                if (state == 0 || state == 2) {
                    return;
                }
                Collections.sort(deviceList, VWristbandFragment.this.new RssiComparator());
                // Expects deviceList to hold at least one scanned device when the task runs.
                boundDevice = deviceList.get(0);
                startScan(false);
                scanState.set(2);
                BandRequest request = new BandRequest();
                BandRequest.BindResult bindResult = new BandRequest.BindResult();
                bindResult.macAddress = boundDevice.mac;
                request.vdevice = bindResult;
                bindResult.type = "9";
                // Both ids must parse as longs, or this run throws NumberFormatException.
                bindResult.userId = Long.parseLong(mUserId);
                bindResult.schoolId = Long.parseLong(mSchoolId);
                initHandler();
                getConnector().bindBand(request, new WeakRefResponseListener(VWristbandFragment.this));
            }
        };
        receiver = new MGReceiver(this, new MGReceiver.ReceiverCallback() {
            @Override
            public void onReceive(Intent intent, int action) {
                if (isAdded()) {
                    // The report path takes the user id and the query takes the school id, e.g.
                    // user 7 and school 3 give /html5/report/vbracelet/7?schoolId=3 before
                    // UrlBuilder builds the full URL.
                    Intent intentHtml5 = ViewWebPage.newIntent(getActivity(), getString(R.string.sport_data), UrlBuilder.buildUrl("/html5/report/vbracelet/%1$s?schoolId=%2$s", mUserId, mSchoolId));
                    intentHtml5.putExtra("diagnosisCauseText", "flag");
                    startActivity(intentHtml5);
                    finishSelf();
                }
            }
        }, "action_conn_succ");
        // With a MAC given, a type 2 device with that MAC is connected without scanning.
        if (!StringUtils.isEmpty(mMac)) {
            bleManager.disconnect();
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.mac = mMac;
            deviceInfo.type = 2;
            bindDevice(deviceInfo);
        }

    }

    @Override
    public void startScan(boolean enable) {
        if (enable) {
            // Enabling posts a stop 5000 ms later, so a scan ends about five seconds after it
            // starts; disabling stops at once.
            stopScanTask = new Runnable() {
                @Override
                public void run() {
                    bleManager.stopScan(VWristbandFragment.this);
                }
            };
            postDelayed(stopScanTask, 5 * 1000);
            bleManager.startScan(this);
        } else {
            bleManager.stopScan(this);
        }
    }

    @Override
    public void bindTextView(TextView textView) {
        // Clears the service's status view; the TextView passed in is not attached.
        bleService.setStatusView(null);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (receiver != null) {
            receiver.unregister();
        }
        if (echoesView != null) {
            echoesView.stop();
        }
    }
    @Override
    protected void handleResponse(Response response) {
        switch (response.getRequestInfo().getRequestId()) {
            case 12032:
                BandRequest bandRequest = (BandRequest) response.getData();
                // Data with a code other than 1 gets a dialog; null data gets the generic response
                // error.
                if (bandRequest == null || bandRequest.getCode() != 1) {
                    if (bandRequest != null) {
                        if (echoesView != null) {
                            echoesView.stop();
                        }
                        ConfirmDialog confirmDialog = UIAction.createDialog(getActivity());
                        // Code 82 shows the auth failure text and 83 the rebind text; any other
                        // code leaves the dialog's default message.
                        switch (bandRequest.getCode()) {
                            case 82:
                                confirmDialog.setMessage(R.string.band_faild_auth);
                                break;
                            case 83:
                                confirmDialog.setMessage(R.string.band_faild_rebind);
                                break;
                        }
                        confirmDialog.setContentGravity(Gravity.CENTER);
                        confirmDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finishWithResult(new Intent());
                            }
                        });
                        // The negative button is added and then hidden, leaving one visible OK,
                        // which finishes with an empty result.
                        confirmDialog.setButton(Dialog.BUTTON_NEGATIVE, getString(R.string.ok), null);
                        confirmDialog.getButton(Dialog.BUTTON_NEGATIVE).setVisibility(View.GONE);
                        confirmDialog.show();
                    } else {
                        UIAction.showResponseError(this, getActivity(), response, 0);
                    }
                    break;
                }
                // On success with a device in the reply, other screens are told through the
                // "base_info_chang" broadcast and the device picked by scanTask is connected;
                // success without one does nothing more.
                if (bandRequest.vdevice != null) {
                    Intent intent = new Intent("base_info_chang");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    bindDevice(boundDevice);
                }
                break;
            default:
                super.handleResponse(response);
        }
    }

}
