/*
 * Builds a horizontal search bar in code: a single-line edit box that takes the free width, with a
 * cancel label beside it. Every text change goes to the one registered OnSearchListener. The
 * cancel label empties the box and then reports a cancel rather than an empty search.
 */
package cn.soldalix.groups.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldalix.groups.R;

/**
 * 搜索框：输入变化时交给 onSearchTextChange，点取消时清空并交给 onSearchCancel
 */
public class SearchBar extends LinearLayout {

    public interface OnSearchListener {
        void onSearchCancel(SearchBar searchBar);

        void onSearchTextChange(SearchBar searchBar, String text);
    }

    private final EditText editText;
    /**
     * May be null or replaced at any time; both callbacks check it before use.
     */
    private OnSearchListener listener;

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setHint(R.string.search_hint);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged also fires for programmatic setText calls, so text set through
                // getEditText is reported too.
                if (listener != null) {
                    listener.onSearchTextChange(SearchBar.this, s.toString());
                }
            }
        });
        // Width 0 with weight 1 lets the edit box take whatever width the cancel label leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView cancel = new TextView(context);
        cancel.setId(R.id.search_cancel);
        cancel.setText(R.string.cancel);
        cancel.setPadding(16, 0, 16, 0);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is detached while clearing, so the setText below does not report an
                // empty search text; it is restored before onSearchCancel is called.
                OnSearchListener l = listener;
                listener = null;
                editText.setText("");
                listener = l;
                if (listener != null) {
                    listener.onSearchCancel(SearchBar.this);
                }
            }
        });
        addView(cancel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSearchListener(OnSearchListener listener) {
        this.listener = listener;
    }

    public EditText getEditText() {
        return editText;
    }
}
