package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 单行文本编辑，保存时把输入的文本放在"text"中返回
 */
public class EditSingleTextFragment extends TitleBarFragment {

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
        findView(R.id.save).setOnClickListener(this);
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_edit_single_text);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            EditText input = findView(R.id.edit_text);
            finishWithResult(new Intent().putExtra("text", input.getText().toString()));
        } else {
            super.onClick(v);
        }
    }
}
