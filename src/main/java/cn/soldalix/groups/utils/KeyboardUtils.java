/*
 * Small window helpers: keeps a dialog from being closed by the user, reads the status bar height
 * from the system dimension resource, and hides the soft keyboard for a view's window.
 */
package cn.soldalix.groups.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 键盘与对话框工具
 */
public final class KeyboardUtils {

    /**
     * The dialog can't be cancelled, and the back key is swallowed while it shows.
     */
    public static void setNotCancelable(Dialog dialog) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Returning true for back consumes the key before the dialog sees it. Every other
                // key returns false and is handled normally.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // An identifier of 0 means the resource wasn't found, and the height falls back to 0.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the view's window token, so any attached view of that window will do.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
