/*
 * EditText subclass used for message body input that adds no behaviour of its own.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 正文输入框
 */
public class FaceEditText extends EditText {

    public FaceEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
