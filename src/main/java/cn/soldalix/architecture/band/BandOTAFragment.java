/*
 * Runs the firmware transfer to the connected band and reports the finished upgrade to the server.
 * After creation it registers progress and error listeners on the BleManager singleton. Two
 * seconds later it has BandDataPacker split the image at mPath into blocks and starts the block
 * sequence. Progress updates the percentage text until 255 arrives, which sends the device's MAC
 * and new version to the server and shows the completion dialog. Errors open a dialog offering
 * retry or leaving, and back or title-left presses go through an exit confirmation.
 */
package cn.soldalix.architecture.band;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.BandService;
import cn.soldalix.groups.logic.bluetooth.WristbandCallback;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.BackPressHandler;
import cn.soldalix.groups.utils.BleManager;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.IntentUtils;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.utils.UIAction;

import com.soldalix.SimpleAutowire;

/**
 * DESC : 手环固件升级界面
 */


@FragmentName(value = "BandOTAFragment")
public class BandOTAFragment extends TitleBarFragment implements BackPressHandler {
    /**
     * Version to install and path of the downloaded image, filled from the arguments in the order
     * newIntent passes them.
     */
    @SimpleAutowire(value = "category_id")
    String mVersion;
    @SimpleAutowire(value = "text")
    String mPath;
    private BleManager firmwareManager;
    private TextView progressText;
    private ConfirmDialog upgradeDialog;
    private ConfirmDialog cancelDialog;
    /**
     * Created in onActivityCreated on the thread running the lifecycle; all listener callbacks are
     * posted through it, and onDestroyView drops whatever is still pending.
     */
    private Handler handler;
    private ConfirmDialog failDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.band_ota;
    }

    /**
     * The version and path should be the pair AboutBandFragment built, since the path is split as
     * given and the version is reported to the server.
     */
    public static Intent newIntent(Context context, String version, String path) {
        Intent intent = newFragmentIntent(context, BandOTAFragment.class);
        intent = IntentUtils.fillArguments(intent, BandOTAFragment.class, version, path);
        intent.putExtra("na_back", true);
        return intent;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        firmwareManager = BleManager.getInstance();
        handler = new Handler();
        // Listeners are registered before the transfer is scheduled, so no early progress or error
        // is missed.
        registerProgressListener();
        registerFailListener();
        applyFirmware();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView versionHint = (TextView) view.findViewById(R.id.version_hint);
        versionHint.setText(getString(R.string.band_version_hint, mVersion));
        progressText = (TextView) view.findViewById(R.id.process);
    }

    private void showFailDialog(final int code) {
        // Built once; later failures only replace the message, which ends with the error code, so
        // code 3 appends "3" to the fail text.
        if (failDialog == null) {
            failDialog = UIAction.createDialog(getActivity());
            failDialog.setContentGravity(Gravity.CENTER);
            failDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.band_version_late), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishSelf();
                }
            });
            // Retry writes command "03" to the band, then waits 700 ms before restarting the
            // sequence; blocks are not split again, so the packer's earlier blocks are reused.
            failDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.band_version_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    firmwareManager.writeStringCharacteristic(WristbandCallback.CMD_UUID, "03");
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            firmwareManager.sendSequenceRequest();
                        }
                    }, 700L);
                }
            });

        }
        failDialog.setMessage(getString(R.string.band_fail) + code);
        failDialog.show();
    }

    private void applyFirmware() {
        // The 2000 ms delay comes before splitting and sending; onDestroyView cancels it if the
        // screen goes away first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BandDataPacker packer = BandDataPacker.getInstance();
                packer.splitIntoBlocks(mPath);
                firmwareManager.sendSequenceRequest();
            }
        }, 2000L);
    }

    private void registerFailListener() {
        firmwareManager.setErrorListener(new BleManager.ErrorListener() {
            @Override
            public void onError(final int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Callbacks can arrive after the fragment is detached; isAdded keeps the
                        // dialog from being built on a dead screen.
                        if (isAdded()) {
                            showFailDialog(code);
                        }
                    }
                });
            }
        });
    }

    private void registerProgressListener() {
        firmwareManager.setProgressListener(new BleManager.ProgressListener() {
            @Override
            public void onProgress(final int progress) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) {
                            // 255 marks the last block
                            if (progress == 255) {
                                sendUpgradeRequest();
                            } else {
                                // progress + 1 is added as a number before the text is appended,
                                // so progress 4 shows "5" followed by the format text.
                                progressText.setText(progress + 1 + getString(R.string.process_fmt));
                            }
                        }
                    }
                });
            }
        });
    }

    private void sendUpgradeRequest() {
        // Without a current device the MAC is sent as null; the request still goes out with the
        // version.
        DeviceInfo device = firmwareManager.getCurrentDevice();
        String mac = device != null ? device.mac : null;
        BandRequest request = new BandRequest();
        BandRequest.BindResult vdevice = new BandRequest.BindResult();
        vdevice.macAddress = mac;
        vdevice.version = mVersion;
        request.vdevice = vdevice;
        BandService service = new BandService(getActivity().getApplicationContext());
        service.upgradeDevice(request, new WeakRefResponseListener(this));
        // The dialog shows right after the request is sent, without waiting for the server reply.
        showUpgradeDialog();
    }

    private void showUpgradeDialog() {
        if (upgradeDialog == null) {
            upgradeDialog = UIAction.createDialog(getActivity());
            // Touching outside does not close it, so the screen only leaves through OK, which
            // returns a non-null result intent to AboutBandFragment.
            upgradeDialog.setCanceledOnTouchOutside(false);
            upgradeDialog.setTitle(R.string.band_upgrade);
            upgradeDialog.setContentGravity(Gravity.CENTER);
            upgradeDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.ok), null);
            upgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finishWithResult(new Intent());
                }
            });
            upgradeDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setVisibility(View.GONE);
        }
        upgradeDialog.show();
    }

    @Override
    public boolean confirmExit() {
        showCancelDialog();
        return true;
    }

    private void showCancelDialog() {
        // A new exit dialog is built on every call; only its confirm action closes the screen.
        cancelDialog = UIAction.createExitDialog(getActivity(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finishSelf();
            }
        });
        cancelDialog.show();
    }

    @Override
    protected void onTitleLeftClick(View button, int textId) {
        showCancelDialog();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending delayed sends and posted callbacks are dropped and both listeners cleared, so
        // nothing reaches this screen after its views are gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        BleManager.getInstance().setErrorListener(null);
        BleManager.getInstance().setProgressListener(null);
    }
}
