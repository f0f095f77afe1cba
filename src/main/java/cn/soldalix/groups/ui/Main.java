package cn.soldalix.groups.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.services.CoreService;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;

/**
 * 主界面；用户已登录时启动推送服务
 */
public class Main extends MGBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.title_frame);
        ((TextView) findViewById(R.id.title)).setText(R.string.app_name);
        if (UserInfo.getCurrent() != null) {
            startService(new Intent(this, CoreService.class));
        }
    }
}
