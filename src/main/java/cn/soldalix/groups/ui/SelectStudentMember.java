/*
 * Shows SelectStudentMemberFragment in content_frame in multi-select mode. The builder stores one
 * group's id, plus toGroupNumber and toGroupName under the plain group keys, an explicit null
 * group_type, and optional filter ids. groupNumber and groupName go under the to_ keys, and
 * onCreate forwards these extras unchanged.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectStudentMemberFragment;
import cn.mischool.hb.qdmy.R;

import java.util.ArrayList;

public class SelectStudentMember extends MGBaseFragmentActivity {

    /**
     * Naming is crossed: toGroupNumber fills group_number while groupNumber fills to_group_number,
     * so callers must pass arguments by position, not by matching names.
     */
    public static Intent buildSelectStudentMemberIntent(Context context,String groupId,String toGroupNumber,String toGroupName,
                                                        ArrayList<String> filterIds, String groupNumber, String groupName) {
        // The (String) cast selects the String overload so that a null group_type compiles; the
        // key is present with a null value.
        Intent intent = new Intent(context, SelectStudentMember.class)
                .putExtra("group_id",groupId)
                .putExtra("group_number", toGroupNumber)
                .putExtra("group_name", toGroupName)
                .putExtra("group_type", (String)null) ;
        // multi_select is always true, and filter_ids is added only for a non-null, non-empty
        // list.
        intent.putExtra("multi_select", true);

        if (filterIds != null && !filterIds.isEmpty()) {
            intent.putExtra("filter_ids", filterIds);
        }

        intent.putExtra("to_group_number", groupNumber);
        intent.putExtra("to_group_name", groupName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectStudentMemberFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Runs only on first creation, since restoration reattaches the earlier fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
