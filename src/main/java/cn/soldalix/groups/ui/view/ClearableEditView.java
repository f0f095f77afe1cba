/*
 * Horizontal row pairing a single-line EditText with a text "clear" control. Both children are
 * created in code, so the AttributeSet only configures the outer LinearLayout. Callers reach the
 * text field through getEditText.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldalix.groups.R;

/**
 * 带清除按钮的输入框
 */
public class ClearableEditView extends LinearLayout {

    private final EditText editText;

    public ClearableEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        // Width 0 with weight 1 makes the field take all the width that the wrap-content clear
        // control leaves over.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(context);
        clear.setText(R.string.clear_input);
        // setPadding takes pixels, so this spacing is not scaled by screen density.
        clear.setPadding(16, 0, 16, 0);
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the text is emptied; focus and any listeners on the field stay as they
                // were.
                editText.setText("");
            }
        });
        addView(clear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public EditText getEditText() {
        return editText;
    }
}
