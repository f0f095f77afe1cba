/*
 * Opens SelectOtherGroupMembersFragment in content_frame in multi-select mode. The builder packs
 * one group's id, number and name, an explicit null group_type, optional filter ids, and a second
 * group's number and name under to_ keys. onCreate forwards all of them to the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectOtherGroupMembersFragment;
import cn.mischool.hb.qdmy.R;

import java.util.ArrayList;

public class SelectOtherGroupMembers extends MGBaseFragmentActivity {

    /**
     * toGroupNumber and toGroupName fill group_number and group_name, while groupNumber and
     * groupName fill to_group_number and to_group_name. The keys carrying the to_ prefix hold the
     * arguments without it.
     */
    public static Intent buildSelectOtherGroupMembersIntent(Context context,String groupId, String toGroupNumber, String toGroupName,
                                                            ArrayList<String> filterIds, String groupNumber, String groupName) {
        // The (String) cast picks the String overload of putExtra, since a bare null would be
        // ambiguous and not compile; the result is a group_type key that exists with a null value.
        Intent intent = new Intent(context, SelectOtherGroupMembers.class)
                .putExtra("group_id",groupId)
                .putExtra("group_number", toGroupNumber)
                .putExtra("group_name", toGroupName)
                .putExtra("group_type", (String)null) ;

        // Always set to true, so this builder never launches the screen in single-select mode.
        intent.putExtra("multi_select", true);

        // filter_ids appears only when the list has at least one entry; null and empty lists both
        // omit it.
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
        Fragment fragment = SelectOtherGroupMembersFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Recreation restores the fragment, so it is added only when there is no saved state.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
