/*
 * Supplies AddClientFragment to the EditSingleText screen, fed with a group number and an optional
 * category id from the launch intent.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import cn.ipipa.android.framework.util.StringUtils;
import cn.soldalix.groups.ui.fragment.AddClientFragment;
import cn.soldalix.groups.ui.fragment.EditSingleTextFragment;

/**
 * 添加客户
 *
 */
public class AddClientActivity extends EditSingleText {

    public static Intent createIntent(Context context, String groupNumber, String categoryId) {
        Intent intent = new Intent(context, AddClientActivity.class);
        intent.putExtra("group_number", groupNumber);
        // category_id is left out whenever StringUtils.isEmpty reports it empty, so the fragment
        // finds the key missing rather than holding a blank value.
        if (!StringUtils.isEmpty(categoryId)) {
            intent.putExtra("category_id", categoryId);
        }
        return intent;
    }

    @Override
    protected final EditSingleTextFragment createFragment(Intent intent) {
        return AddClientFragment.newInstance(intent.getExtras());
    }
}
