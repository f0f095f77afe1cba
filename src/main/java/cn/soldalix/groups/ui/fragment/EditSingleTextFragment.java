/*
 * Generic text editor, driven entirely by the ARG_ keys of its arguments Bundle. onViewCreated
 * applies the initial text, hint, line count, maximum length and numeric keyboard, and
 * afterActivityCreated sets the title. The save button trims the input and blocks an empty value
 * only when an empty-error message was supplied. Otherwise it passes the value to onSave, which
 * subclasses override to submit elsewhere; the default returns it as "text".
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

/**
 * 单行文本编辑，保存时把输入的文本放在"text"中返回
 */
public class EditSingleTextFragment extends TitleBarFragment {

    /**
     * Keys for the arguments Bundle. All are optional; a missing int or boolean reads as 0 or
     * false, which turns that feature off.
     */
    public static final String ARG_TITLE = "edit_title";
    public static final String ARG_TEXT = "edit_text";
    public static final String ARG_HINT = "edit_hint";
    public static final String ARG_EMPTY_ERROR_RES = "edit_empty_error_res";
    public static final String ARG_EMPTY_ERROR = "edit_empty_error";
    public static final String ARG_LINES = "edit_lines";
    public static final String ARG_MULTI_LINE = "edit_multi_line";
    public static final String ARG_MAX_LENGTH = "edit_max_length";
    public static final String ARG_INPUT_MODE = "edit_input_mode";

    /**
     * 输入数字（可带小数）
     */
    public static final int INPUT_NUMBER = 2;

    /**
     * 不限长度
     */
    public static final int DEFAULT_TYPE = 0;

    public static EditSingleTextFragment newInstance(Bundle args) {
        EditSingleTextFragment fragment = new EditSingleTextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.edit_single_text;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The save button goes to this fragment's onClick; other clicks fall through to the
        // superclass.
        findView(R.id.save).setOnClickListener(this);
        Bundle args = getArguments();
        // With no arguments the field starts blank, single-line, without a length limit and with
        // the layout's own keyboard.
        if (args != null) {
            EditText input = findView(R.id.edit_text);
            input.setText(args.getString(ARG_TEXT));
            input.setHint(args.getString(ARG_HINT));
            if (args.getBoolean(ARG_MULTI_LINE)) {
                input.setSingleLine(false);
                // Takes effect only with ARG_MULTI_LINE set; a line count of 0 or below is raised
                // to 1.
                input.setLines(Math.max(1, args.getInt(ARG_LINES)));
            }
            // 0 or below means no limit; for example, 20 caps the input at 20 characters.
            if (args.getInt(ARG_MAX_LENGTH) > 0) {
                input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(args.getInt(ARG_MAX_LENGTH))});
            }
            // Only INPUT_NUMBER changes the keyboard, to digits with a decimal point; any other
            // mode keeps the layout's input type.
            if (args.getInt(ARG_INPUT_MODE) == INPUT_NUMBER) {
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    @Override
    protected void afterActivityCreated() {
        // A supplied title string takes precedence over the default title resource.
        String title = getArguments() == null ? null : getArguments().getString(ARG_TITLE);
        if (title != null) {
            UIAction.setTitle(this, title);
        } else {
            UIAction.setTitle(this, R.string.screen_edit_single_text);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            EditText input = findView(R.id.edit_text);
            String text = input.getText().toString().trim();
            // An empty trimmed text is rejected only if an error is configured; then the resource
            // id wins over the plain string. With neither configured, "" is saved.
            if (text.isEmpty() && getArguments() != null && (getArguments().getInt(ARG_EMPTY_ERROR_RES) != 0
                    || !StringUtils.isEmpty(getArguments().getString(ARG_EMPTY_ERROR)))) {
                int res = getArguments().getInt(ARG_EMPTY_ERROR_RES);
                showToast(res != 0 ? getString(res) : getArguments().getString(ARG_EMPTY_ERROR));
            } else {
                onSave(text);
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Gives subclasses direct access to the input field.
     */
    protected EditText getRemarkEditText() {
        return findView(R.id.edit_text);
    }

    /**
     * 保存输入的文本，默认直接返回
     */
    protected void onSave(String text) {
        // Overridden by subclasses that must submit the value before closing.
        finishWithResult(new Intent().putExtra("text", text));
    }
}
