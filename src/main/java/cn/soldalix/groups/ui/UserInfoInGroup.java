/*
 * Shows a user's info for a group using one of two fragments from the school extension package.
 * Both factories put the group number, group type and contact id extras; createActionIntent also
 * sets action_type to 1, and onCreate reads that value to choose the action fragment over the
 * plain one.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.mischool.hb.qdmy.R;

public class UserInfoInGroup extends MGBaseFragmentActivity {

    /**
     * 创建UserInfoInGroup Activity Intent
     * @param context 应用程序上下文
     * @param groupNumber 组号
     * @param userId 用户id
     * @return Intent
     */
    public static Intent createIntent(Context context, String groupNumber, String type, String userId) {
        Intent intent = new Intent(context, UserInfoInGroup.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_type", type);
        intent.putExtra("contact_id", userId);
        return intent;
    }

    /**
     * 创建UserInfoInGroup Activity Intent，action_type 为 1
     * @param context 应用程序上下文
     * @param groupNumber 组号
     * @param userId 用户id
     * @return Intent
     */
    public static Intent createActionIntent(Context context, String groupNumber, String type, String userId) {
        // Same extras as createIntent plus the int action_type; the value must be exactly 1 to
        // select the action fragment.
        Intent intent = new Intent(context, UserInfoInGroup.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_type", type);
        intent.putExtra("contact_id", userId);
        intent.putExtra("action_type", 1);
        return intent;
    }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         setContentView(R.layout.content_frame);

         FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
         Intent intent = getIntent();
         Fragment fragment;
         // getIntExtra falls back to 0 when the key is absent, so intents from createIntent, or
         // from any caller that omits it, get UserInfoInGroupFragment; only 1 picks
         // UserInfoActionFragment, and both receive the full extras, including action_type.
         if (intent.getIntExtra("action_type", 0) == 1) {
             fragment = cn.soldalix.groups.extend.school.ui.fragment.UserInfoActionFragment.newInstance(intent.getExtras());
         } else {
             fragment = cn.soldalix.groups.extend.school.ui.fragment.UserInfoInGroupFragment.newInstance(intent.getExtras());
         }
         if (savedInstanceState == null) {
             ft.add(R.id.content_frame, fragment);
             ft.commit();
         }
     }
}
