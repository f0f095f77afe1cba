/*
 * Opens the sign-in type picker, SelectSignTypeFragment in content_frame. The builder wraps an
 * optional current selection in a one-element list and adds the category name and group number.
 * onCreate passes those extras to the fragment unchanged.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.ipipa.android.framework.util.StringUtil;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectSignTypeFragment;
import cn.mischool.hb.qdmy.R;

import java.util.ArrayList;

/**
 * 选择签到类型
 *
 */
public class SelectSignType extends MGBaseFragmentActivity {

    public static Intent buildSelectSignTypeIntent(Context context, String groupNumber, String selectId, String categoryName) {
        Intent intent = new Intent(context, SelectSignType.class);
        // For selectId "3", the extras gain selected_ids_in = ["3"]. When StringUtil.isNotEmpty
        // rejects the id, the key is omitted, while category_name and group_number are always
        // written.
        if(StringUtil.isNotEmpty(selectId)){
            ArrayList<String> arrayList = new ArrayList<String>() ;
            arrayList.add(selectId);
            intent.putExtra("selected_ids_in", arrayList);
        }
        intent.putExtra("category_name", categoryName);
        intent.putExtra("group_number", groupNumber);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectSignTypeFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Prevents a duplicate fragment after the activity is recreated.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
