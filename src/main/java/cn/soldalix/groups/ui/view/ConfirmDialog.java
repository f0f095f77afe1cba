package cn.soldalix.groups.ui.view;

import android.content.Context;

import cn.soldalix.groups.utils.LoadingDialog;

/**
 * 确认对话框
 */
public class ConfirmDialog extends LoadingDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }
}
