/*
 * Shows SetUserInfoFragment and hands it the launching intent's whole extras bundle; createIntent
 * sets the "contact_id" extra, and markModifyChildrenInfo can add a boolean flag to that same
 * intent before it is started.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SetUserInfoFragment;
import cn.mischool.hb.qdmy.R;

public class SetUserInfo extends MGBaseFragmentActivity {

    /**
     * 创建SetUserInfo Activity Intent
     * @param context 应用程序上下文
     * @param userId 用户id
     * @return Intent
     */
    public static Intent createIntent(Context context, String userId) {
        Intent intent = new Intent(context, SetUserInfo.class);
        intent.putExtra("contact_id", userId);
        return intent;
    }

    /**
     * Call this on an intent from createIntent before starting it; because onCreate forwards all
     * extras, the true "modify_children_info" flag reaches the fragment unchanged.
     */
    public static void markModifyChildrenInfo(Intent intent) {
        intent.putExtra("modify_children_info", true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, SetUserInfoFragment.newInstance(getIntent().getExtras()))
                    .commit();
        }
    }
}
