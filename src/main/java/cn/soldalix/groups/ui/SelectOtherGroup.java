/*
 * Shows SelectOtherGroupFragment in content_frame for picking another group, given the current
 * group's number and name and the ids already chosen. The builder writes these as extras, and
 * onCreate hands them to the fragment unchanged.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectOtherGroupFragment;
import cn.mischool.hb.qdmy.R;

import java.util.ArrayList;

public class SelectOtherGroup extends MGBaseFragmentActivity {
    /**
     *
     * @param name 当前的群组名字
     * @param filterIds 已经选择过的群id
     */
    public static Intent buildSelectOtherGroupIntent(Context context, String groupNumber,String name,ArrayList<String> filterIds) {
        Intent intent = new Intent(context, SelectOtherGroup.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", name);
        // A null or empty list is dropped, so filter_ids is present only when it holds at least
        // one id: ["7","9"] is stored, while [] leaves the key out.
        if (filterIds != null && !filterIds.isEmpty()) {
            intent.putExtra("filter_ids", filterIds);
        }

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectOtherGroupFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adds the fragment just once per fresh start.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
