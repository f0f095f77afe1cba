/*
 * Hosts SelectExampleChapterFragment in content_frame to choose chapters for one version id. The
 * builder always sets version_id and attaches any previously selected ids. onCreate passes those
 * extras to the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectExampleChapterFragment;
import cn.mischool.hb.qdmy.R;

import java.util.ArrayList;

public class SelectExampleChapter extends MGBaseFragmentActivity {

    public static Intent buildSelectExampleChapterIntent(Context context, ArrayList<String> selectId,String versionId) {
        Intent intent = new Intent(context, SelectExampleChapter.class);
    intent.putExtra("version_id", versionId);
                // A null or empty list is not stored, so selected_ids_in is either missing or
                // holds at least one id.
                if (selectId != null && !selectId.isEmpty()) {
                    intent.putExtra("selected_ids_in", selectId);
                }
                return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectExampleChapterFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Adding only without saved state avoids a duplicate fragment after recreation.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
