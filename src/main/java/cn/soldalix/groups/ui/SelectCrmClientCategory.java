/*
 * Opens the client-category picker, SelectCrmClientCategoryFragment in content_frame. The builder
 * turns an optional current selection into a one-item list and adds the category name and group
 * number. onCreate forwards the resulting extras to the fragment.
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
import cn.soldalix.groups.ui.fragment.SelectCrmClientCategoryFragment;
import cn.mischool.hb.qdmy.R;

import java.util.ArrayList;

/**
 * 选择客户分类
 *
 */
public class SelectCrmClientCategory extends MGBaseFragmentActivity {

    public static Intent buildSelectCrmClientCategoryIntent(Context context, String groupNumber, String selectId, String categoryName) {
        Intent intent = new Intent(context, SelectCrmClientCategory.class);
        // A selectId of "12" becomes the list ["12"] under selected_ids_in. An id that
        // StringUtil.isNotEmpty rejects leaves the key out entirely, so the extras carry no
        // selection.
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
        Fragment fragment = SelectCrmClientCategoryFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Runs only on a first creation; a restored activity keeps its earlier fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
