/*
 * Shows a bound band's owner details, card id and firmware version, and drives unbinding and the
 * start of a firmware upgrade, reusing InputBaseInfoFragment's form views. On creation it shows
 * cached band info, requests fresh info and asks the band for its version. The band's reply
 * arrives through the BleManager message listener, fills the version row and triggers a server
 * query for the newest firmware. That query's reply records the latest version and a local image
 * path, downloading the image if it is missing, and the update dialog hands both to
 * BandOTAFragment. Unbinding deletes the card found in the band info, disconnects the band and
 * broadcasts the change.
 */
package cn.soldalix.architecture.band;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.BandService;
import cn.soldalix.groups.logic.UserDataService;
import cn.soldalix.groups.logic.FileDownloader;
import cn.soldalix.groups.logic.bluetooth.WristbandCallback;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.data.BandInfoResponse;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.utils.BleManager;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.IntentUtils;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import com.soldalix.SimpleAutowire;

import java.io.File;
import java.util.List;

/**
 * DESC :手环信息
 */

@FragmentName(value = "AboutBandFragment")
public class AboutBandFragment extends InputBaseInfoFragment {

    /**
     * Request code for the BandOTAFragment screen; onActivityResult closes this screen only when
     * that screen comes back with RESULT_OK and data.
     */
    private static final int REQUEST_UPGRADE = 0x6000;
    private BandService bandService;
    /**
     * Server id of the card bound to mUid, taken from the band info's card list; unbindBand does
     * nothing while it is null.
     */
    private Long cardId;
    @SimpleAutowire(value = "text")
    private String mUid;
    private TextView versionText;
    private TextView studentNumText;
    private TextView cardIdText;
    /**
     * Newest firmware version reported by the server; it and firmwarePath must both be non-empty
     * before the update dialog can show.
     */
    private String latestVersion;
    /**
     * Built once on first use, so its message keeps the first latestVersion; a non-null value also
     * stops a finished download from opening it again.
     */
    private ConfirmDialog updateDialog;
    private ConfirmDialog latestDialog;
    private BleManager bandManager;
    private DeviceInfo bandInfo;
    /**
     * Set only after a successful version reply, so showUpdateDialog shows the "already latest"
     * dialog instead of nothing once the server has answered.
     */
    private boolean versionChecked;
    /**
     * Local path of the firmware image, the user file directory plus "/version_<latest>.img"; it
     * is set whether or not the file already exists.
     */
    private String firmwarePath;

    /**
     * Builds the launch intent with uid as the only argument, which is autowired into mUid.
     */
    public static Intent newIntent(Context context, String uid) {
        Intent intent = newFragmentIntent(context, AboutBandFragment.class);
        return IntentUtils.fillArguments(intent, AboutBandFragment.class, uid);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Copies the uid into the parent's mUserId so inherited edits and submissions act on this
        // band owner.
        mUserId = mUid;
        initHandler();
        // Cached info fills the form before the network reply arrives; that reply later overwrites
        // it through showBandInfo.
        showCachedBandInfo();
        new UserDataService(getActivity().getApplicationContext()).loadBandInfo(mUid, new WeakRefResponseListener(this));
        bandService = new BandService(getActivity().getApplicationContext());
        bandManager = BleManager.getInstance();
        bandInfo = bandManager.getCurrentDevice();
        if (bandInfo != null) {
            String studenNumber = bandInfo.studenNumber;
            // An eight-zero student number is shown as blank; any other value, including an empty
            // one, is shown as it is.
            studentNumText.setText(!StringUtils.isEmpty(studenNumber) && "00000000".equals(studenNumber) ? "" : studenNumber);
        }
        // Sends command "05" to the band's command characteristic with notifications enabled; the
        // answer is read below as the firmware version text.
        bandManager.writeAndEnableNotify(WristbandCallback.CMD_UUID, "05");
        showProgressRes(R.string.get_version_hint, true);
        // The listener is held by the BleManager singleton, so onDestroyView clears it; every
        // non-empty message is taken as a version string.
        bandManager.setMessageListener(new BleManager.MessageListener() {
            @Override
            public void onMessage(String msg) {
                if (!StringUtils.isEmpty(msg)) {
                    // Posted to the UI thread so views are only touched there, whatever thread
                    // delivers the band message.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            versionText.setText(msg.trim());
                            checkFirmwareVersion(msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        sectionTitle.setText("");
        UIAction.setTitle(this,R.string.main_right_menu_act_info);
        UIAction.setTitleRightText(view, R.string.unbind_name, this);
        studentNumText = findTextView(R.id.item_student_num, R.string.student_number);
        cardIdText = findTextView(R.id.item_card_id, R.string.band_card_id);
        versionText = findClickableTextView(R.id.item_version, R.string.band_ota_version);
    }

    private void checkFirmwareVersion(String version) {
        // Without a current device there is no MAC to send, so no query is made and versionChecked
        // stays false.
        if (bandInfo == null || StringUtils.isEmpty(version)) {
            return;
        }
        String mac = bandInfo.mac;
        bandService.queryFirmwareVersion(version.trim(), mac, new WeakRefResponseListener(this));
    }

    @Override
    protected void handleResponse(Response response) {
        int id = response.getRequestInfo().getRequestId();
        switch (id) {
            // Unbind reply: on code 1 the band is disconnected, "base_info_chang" is broadcast
            // locally, and the same intent is returned as this screen's result.
            case 12033:
                dismissProgress();
                BandRequest result = (BandRequest) response.getData();
                if (result == null || result.getCode() != 1) {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                } else {
                    showToastResource(R.string.unbind_toast);
                    BleManager.getInstance().disconnect();
                    Intent it = new Intent("base_info_chang");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(it);
                    finishWithResult(it);
                }
                break;
            // Band-info reply; code 1 refills the form, anything else shows the server error.
            case 16:
                BandInfoResponse infoResult = (BandInfoResponse) response.getData();
                if (infoResult != null && infoResult.getCode() == 1) {
                    showBandInfo(infoResult);
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            // Firmware-version reply; it also ends the progress dialog opened while the band
            // version was being read.
            case 12035:
                dismissProgress();
                BandRequest versionResult = (BandRequest) response.getData();
                if (versionResult == null || versionResult.getCode() != 1) {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                    break;
                }
                BandRequest.VersionInfo version = versionResult.version;
                versionChecked = true;
                if (version != null) {
                    latestVersion = version.currentVersion;
                    // For a latest version of "1.4" the file name is "/version_1.4.img" inside the
                    // user's file directory.
                    String verName = String.format("/version_%s.img", latestVersion);
                    FileDownloader.DownloadRequest downloadRequest = new FileDownloader.DownloadRequest();
                    downloadRequest.setUrl(UrlBuilder.buildUrl(version.downLoadUrl));
                    File dir = Utility.getUserFileDir(getActivity(), getUserId());
                    File file = new File(dir.getPath() + verName);
                    firmwarePath = file.getPath();
                    // An existing file is reused and no dialog opens here; the user reaches the
                    // update dialog by tapping the version row.
                    if (!file.exists()) {
                        downloadRequest.setSavePath(file.getPath());
                        FileDownloader.from(getActivity()).download(downloadRequest, null, null, new WeakRefResponseListener(this));
                        showProgressRes(R.string.get_firmware_hint, false);
                    }
                }
                break;
            // Download result; the update dialog opens only when the download finished and the
            // dialog has never been built.
            case FileDownloader.REQUEST_ID:
                dismissProgress();
                FileDownloader.DownloadResult downloadResult = (FileDownloader.DownloadResult) response;
                if (FileDownloader.STATUS_DONE == downloadResult.getStatus()
                        && updateDialog == null) {
                    showUpdateDialog();
                }
                break;

            default:
                super.handleResponse(response);
                break;
        }

    }

    private void showBandInfo(BandInfoResponse result) {
        BandInfoResponse.BandInfo info = result.getInfo();
        if (info != null) {
            nameText.setText(StringUtils.nullToEmpty(info.getName()));
            // A null sex counts as 0 and shows blank; 1 shows the male label and any other value
            // the female label.
            int sex = info.sex == null ? 0 : info.sex;
            sexText.setText(sex == 0 ? "" : 1 == sex ? getString(R.string.sex_man)  : getString(R.string.sex_woman));
            String birthDay = info.birthDay;
            if (!StringUtils.isEmpty(birthDay)) {
                birthDate = DateUtils.parseDate(getActivity(), birthDay);
                // Values longer than 12 characters keep only their first 11, so a 19-character
                // timestamp is cut to 11; shorter values are shown whole.
                birthdayText.setText(birthDay.length() > 12 ? birthDay.substring(0, 11) : birthDay);
            }
            heightText.setText(info.height == null ? "" : info.height + getString(R.string.unit_of_length));
            weightText.setText(info.weight == null ? "" : info.weight + getString(R.string.unit_of_weight));

            // When several cards match mUid, the last one in the list sets cardId and the card
            // text.
            List<BandRequest.BindResult> cards = info.cards;
            if (Utility.isNotEmpty(cards)) {
                for (BandRequest.BindResult card : cards) {
                    if (String.valueOf(card.userId).equals(mUid)) {
                        cardId = card.id;
                        cardIdText.setText(StringUtils.nullToEmpty(card.cardId));
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Here the title's right button unbinds, replacing the parent's next-step action.
        if (id == R.id.title_right_btn) {
            unbindBand();
        } else if (id == R.id.item_version) {
            BleManager manager = BleManager.getInstance();
            DeviceInfo ble = manager.getCurrentDevice();
            int state = manager.getConnectionState();
            // reconnect the known band when it is not connected
            if (ble != null && state == BluetoothProfile.STATE_DISCONNECTED) {
                manager.disconnect();
                manager.connect(ble);
            }
            // The dialog is requested even while a reconnect is under way; without version data it
            // falls back to the latest-version dialog or does nothing.
            showUpdateDialog();
        } else {
            super.onClick(v);
        }

    }

    protected void showCachedBandInfo() {
        // The cache key is mUid plus "16", the same id handleResponse treats as the band-info
        // reply.
        BandInfoResponse bandInfo = loadCachedObject(BandInfoResponse.class, new String[]{mUid, String.valueOf(16)});
        if (bandInfo != null) {
            showBandInfo(bandInfo);
        }
    }

    public void unbindBand() {
        String cardNum = String.valueOf(cardId);
        // String.valueOf on a null cardId gives "null", so it is the null check that skips
        // unbinding before band info has arrived.
        if (cardId != null && !StringUtils.isEmpty(cardNum)) {
            initHandler();
            BandRequest request = new BandRequest();
            BandRequest.CardRequest card = new BandRequest.CardRequest();
            card.id = cardNum;
            card.status = "d";
            request.card = card;
            showProgressRes(R.string.submitting_data, false);
            BandService service = new BandService(getActivity().getApplicationContext());
            service.unbindCard(request, new WeakRefResponseListener(this));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the singleton's listener so later band messages do not reach this fragment's
        // views after they are gone.
        BleManager.getInstance().setMessageListener(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.about_band;
    }

    private void showUpdateDialog() {
        // A missing band version, server version or path ends here; after a successful server
        // check that means showing the "already latest" dialog.
        if (StringUtils.isEmpty(versionText.getText().toString().trim())
                || StringUtils.isEmpty(latestVersion)
                || StringUtils.isEmpty(firmwarePath)) {
            if (versionChecked) {
                showLatestDialog();
            }
            return;
        }
        if (updateDialog == null) {
            updateDialog = UIAction.createDialog(getActivity());
            updateDialog.setMessage(getString(R.string.band_new_version, latestVersion));
            updateDialog.setContentGravity(Gravity.CENTER);
            updateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.band_version_late), null);
            updateDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.band_version_update), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = BandOTAFragment.newIntent(getActivity(), latestVersion, firmwarePath);
                    // The firmware version and image path go to the OTA screen, whose result comes
                    // back to onActivityResult under REQUEST_UPGRADE.
                    startActivityForResult(intent, REQUEST_UPGRADE);
                }
            });
            updateDialog.setDefaultButton(DialogInterface.BUTTON_POSITIVE);
        }
        updateDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // BandOTAFragment ends with finishWithResult(new Intent()), so data is non-null there; a
        // cancelled upgrade is handed to the parent.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_UPGRADE:
                    finishWithResult(new Intent());
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showLatestDialog() {
        // Built once; both buttons read OK and the negative one is hidden, leaving a single button
        // that only dismisses.
        if (latestDialog == null) {
            latestDialog = UIAction.createDialog(getActivity());
            latestDialog.setTitle(R.string.version_lastest);
            latestDialog.setContentGravity(Gravity.CENTER);
            latestDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok), null);
            latestDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), null);
            latestDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }
        latestDialog.show();
    }
}
