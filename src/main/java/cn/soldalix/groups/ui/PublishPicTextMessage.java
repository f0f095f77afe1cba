package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PublishPicTextMessageFragment;
import cn.mischool.hb.qdmy.R;

/**
 *  发布图文消息
 */
public class PublishPicTextMessage extends MGBaseFragmentActivity {

    /**
     * categoryId is stored under group_id, groupId under group_number, groupNumber under
     * group_name, groupName under group_type and msgType under message_type. All five arguments
     * are strings, so their order decides the keys.
     */
    public static Intent newIntent(Context context, String categoryId,
                                   String groupId,
                                   String groupNumber,
                                   String groupName, String msgType) {
        Intent intent = new Intent(context, PublishPicTextMessage.class);
        intent.putExtra("group_id", categoryId);
        intent.putExtra("group_number", groupId);
        intent.putExtra("group_name", groupNumber);
        intent.putExtra("group_type", groupName);
        intent.putExtra("message_type", msgType);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState == null) {
            // The fragment receives all five keys as its argument bundle.
            ft.add(R.id.content_frame, PublishPicTextMessageFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
