/*
 * Opens SubscriberMessageFragment for one group; createIntent records the group's id, number, type
 * and name as string extras, and onCreate forwards the bundle holding them to the fragment in
 * content_frame.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SubscriberMessageFragment;
import cn.mischool.hb.qdmy.R;

public class SubscriberMessage extends MGBaseFragmentActivity {

    /**
     * 创建Intent
     *
     * @param context     应用程序上下文
     * @param groupId     组id
     * @param groupNumber 组号
     * @param groupType   组类型
     * @param groupName   组名称
     * @return Intent
     */
    public static Intent createIntent(Context context, String groupId, String groupNumber, String groupType, String groupName) {
        // These four keys are the only data set here; onCreate adds nothing of its own, so any
        // further value the fragment needs has to be put on this intent by the caller.
        Intent intent = new Intent(context, SubscriberMessage.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_type", groupType);
        intent.putExtra("group_name", groupName);
        return intent;
    }

     @Override
     protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);

         setContentView(R.layout.content_frame);
         if (savedInstanceState == null) {
             getSupportFragmentManager().beginTransaction()
                     .add(R.id.content_frame, SubscriberMessageFragment.newInstance(getIntent().getExtras())).commit();
         }
     }
}
