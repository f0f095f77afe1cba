/*
 * Dialog whose content view is built in code: a message TextView above a bar holding the negative
 * and positive buttons, each of equal width. Both buttons start hidden, and setButton is the only
 * step that shows one, so a dialog shows just the buttons it was given. Clicking a shown button
 * runs its listener and then dismisses the dialog. setDefaultButton stores a choice that show
 * reads once the window is up, to focus that button.
 */
package cn.soldalix.groups.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示对话框：一段消息和取消、确定两个按钮，按钮设置后才显示，点击后关闭
 */
public class ConfirmDialog extends Dialog {

    private final TextView messageView;
    private final Button negativeButton;
    private final Button positiveButton;
    /**
     * Zero means no default; the DialogInterface button constants are nonzero, so 0 cannot collide
     * with them.
     */
    private int defaultButton;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(32, 32, 32, 16);
        messageView = new TextView(context);
        messageView.setPadding(0, 0, 0, 24);
        root.addView(messageView);
        LinearLayout bar = new LinearLayout(context);
        // Created after super(context) so that getContext inside button() already returns the
        // dialog's context.
        negativeButton = button(DialogInterface.BUTTON_NEGATIVE);
        positiveButton = button(DialogInterface.BUTTON_POSITIVE);
        bar.addView(negativeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(positiveButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar);
        setContentView(root);
    }

    /**
     * Makes a hidden button tagged with its DialogInterface constant; setButton later makes it
     * visible.
     */
    private Button button(int which) {
        Button button = new Button(getContext());
        button.setVisibility(View.GONE);
        button.setTag(which);
        return button;
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    public void setMessage(int resId) {
        messageView.setText(resId);
    }

    /**
     * 消息文字的对齐方式
     */
    public void setContentGravity(int gravity) {
        messageView.setGravity(gravity);
    }

    /**
     * @param which DialogInterface.BUTTON_POSITIVE 或 BUTTON_NEGATIVE
     * @param listener 点击时调用，之后关闭对话框；可为null
     */
    public void setButton(final int which, CharSequence text, final DialogInterface.OnClickListener listener) {
        // Calling setButton again for the same which replaces the text and the click handler.
        Button button = getButton(which);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(ConfirmDialog.this, which);
                }
                // Dismissal happens after the listener, even when the listener is null, so every
                // button click closes the dialog.
                dismiss();
            }
        });
    }

    public Button getButton(int which) {
        // Any value other than BUTTON_NEGATIVE, including BUTTON_NEUTRAL, maps to the positive
        // button.
        return which == DialogInterface.BUTTON_NEGATIVE ? negativeButton : positiveButton;
    }

    /**
     * 显示时获得焦点的按钮
     */
    public void setDefaultButton(int which) {
        defaultButton = which;
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested only after super.show(), once the buttons belong to a displayed
        // window.
        if (defaultButton != 0) {
            getButton(defaultButton).requestFocus();
        }
    }
}
