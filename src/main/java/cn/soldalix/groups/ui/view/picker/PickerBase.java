/*
 * A vertical panel, hidden by default, with a cancel/OK bar at the top; subclasses add their
 * picker views below it with addView. Button clicks go to the single PickerEventListener. Showing
 * and hiding happen only through the visibility methods here, never through the buttons.
 */
package cn.soldalix.groups.ui.view.picker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import cn.soldalix.groups.R;

/**
 * 界面底部的选择面板：取消、确定两个按钮在上，选择控件在下，默认隐藏
 */
public abstract class PickerBase extends LinearLayout {

    private PickerEventListener listener;

    public PickerBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Starts GONE, so the panel takes no space until showPicker is called.
        setVisibility(GONE);
        LinearLayout bar = new LinearLayout(context);
        // Width 0 with equal weights splits the bar into two equal halves.
        bar.addView(button(R.string.cancel, false), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button(R.string.ok, true), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bar);
    }

    private Button button(int text, final boolean confirm) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the buttons do nothing.
                if (listener != null) {
                    if (confirm) {
                        listener.onPickerConfirm();
                    } else {
                        listener.onPickerCancel();
                    }
                }
            }
        });
        return button;
    }

    public void setPickerEventListener(PickerEventListener listener) {
        this.listener = listener;
    }

    public void showPicker() {
        setVisibility(VISIBLE);
    }

    public void hidePicker() {
        setVisibility(GONE);
    }

    public boolean isPickerShowing() {
        // INVISIBLE also counts as not showing; only VISIBLE returns true.
        return getVisibility() == VISIBLE;
    }

    public interface PickerEventListener {
        void onPickerConfirm();

        void onPickerCancel();
    }
}
