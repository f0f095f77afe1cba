/*
 * Opens PersonMemoInfoFragment. newIntent stores a single id, and onCreate forwards the extras
 * bundle to the fragment, which is added to content_frame on first creation.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PersonMemoInfoFragment;
import cn.mischool.hb.qdmy.R;

public class PersonMemoInfo extends MGBaseFragmentActivity {

    public static Intent newIntent(Context context, String memoId) {
        Intent intent = new Intent(context, PersonMemoInfo.class);
        // The memo id goes under person_id, so readers of the bundle must use that key.
        intent.putExtra("person_id", memoId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Recreation skips the add because the manager restores the fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PersonMemoInfoFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
