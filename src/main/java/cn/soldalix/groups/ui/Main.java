package cn.soldalix.groups.ui;

import android.os.Bundle;
import android.widget.TextView;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;

/**
 * 主界面
 */
public class Main extends MGBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_frame);
        ((TextView) findViewById(R.id.title)).setText(R.string.app_name);
    }
}
