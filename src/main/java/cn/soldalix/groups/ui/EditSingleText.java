package cn.soldalix.groups.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.EditSingleTextFragment;

/**
 * 单行文本编辑，结果在"text"中返回
 */
public class EditSingleText extends MGBaseFragmentActivity {

    /**
     * The editor shown; the intent's extras become its arguments.
     */
    protected EditSingleTextFragment createFragment(Intent intent) {
        return EditSingleTextFragment.newInstance(intent.getExtras());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, createFragment(getIntent())).commit();
        }
    }
}
