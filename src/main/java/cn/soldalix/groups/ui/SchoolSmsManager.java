/*
 * Opens the school SMS management screen, SchoolSmsManagerFragment in content_frame. The static
 * builder records the group's identifiers and type as extras, and onCreate passes those extras to
 * the fragment factory.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SchoolSmsManagerFragment;
import cn.mischool.hb.qdmy.R;

public class SchoolSmsManager extends  MGBaseFragmentActivity{
    /**
     * Takes groupNumber before groupId, the reverse of most builders here, so positional callers
     * must not swap them; both are Strings and the compiler will not catch a swap.
     */
    public static Intent buildSchoolSmsManagerIntent(Context context, String groupNumber, String groupId, String groupName, String groupType) {
        Intent intent = new Intent(context, SchoolSmsManager.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_type", groupType);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SchoolSmsManagerFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adds the fragment once; a restored activity already has it back.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
