/*
 * Shows ClassInfoFragment for one group, whose GroupInfo travels as JSON under "text".
 * createIntent builds the extras, and onCreate passes the full bundle as the fragment's arguments
 * on first creation only.
 */
package cn.soldalix.groups.extend.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.extend.school.ui.fragment.ClassInfoFragment;
import cn.soldalix.groups.logic.transport.data.GroupInfo;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.mischool.hb.qdmy.R;

/**
 * 班级信息
 * <p/>
 */
public class ClassInfo extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, GroupInfo groupInfo) {
        Intent intent = new Intent(context, ClassInfo.class);
        // With a null groupInfo the intent carries no extras at all, and getExtras() in onCreate
        // then returns null.
        if (groupInfo != null) {
            intent.putExtra("text", groupInfo.toJson());
        }
        return intent;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Intent intent = getIntent();

        // On recreation the restored fragment is kept, so no duplicate is added to content_frame.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClassInfoFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
