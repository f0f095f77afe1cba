/*
 * Hosts the category picker SelectColumnFragment in content_frame. Two builders launch the same
 * screen with different extras. One sets the select flag and only a group number. The other passes
 * full group details without that flag, and onCreate forwards whichever extras arrived.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectColumnFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 选择分类界面
 *
 */
public class SelectColumn extends MGBaseFragmentActivity {

    /**
     * Sets select to true; this is the only builder in this class that writes that key.
     */
    public static Intent buildSelectColumnIntent(Context context, String groupNumber) {
        Intent intent = new Intent(context, SelectColumn.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("select", true);
        return intent;
    }

    /**
     * Leaves select unset, so the key is absent from the extras on this path.
     */
    public static Intent buildSelectColumnGroupIntent(Context context, String groupId, String groupNumber, String groupType, String groupName) {
        Intent intent = new Intent(context, SelectColumn.class);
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

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectColumnFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adds the fragment only on first creation; restore brings it back otherwise.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
