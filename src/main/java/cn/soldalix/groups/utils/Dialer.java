/*
 * Asks for confirmation in a dialog and, on OK, opens the phone's dialer with the number filled
 * in. The dialog is kept so it can be dismissed later.
 */
package cn.soldalix.groups.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.mischool.hb.qdmy.R;

/**
 * 拨打电话：确认后打开拨号界面
 */
public class Dialer {

    private AlertDialog dialog;

    public void dial(final String number, final Activity activity) {
        // Dismisses any earlier dialog first, so at most one confirmation is open per Dialer.
        release();
        dialog = new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.dial_confirm, number))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // ACTION_DIAL only shows the number in the dialer; the user still places
                        // the call.
                        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
                    }
                })
                .show();
    }

    /** 关闭未确认的对话框 */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
