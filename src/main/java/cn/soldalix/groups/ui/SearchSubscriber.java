/*
 * Hosts SearchSubscriberFragment in the content_frame layout, launched without any extras.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SearchSubscriberFragment;
import cn.mischool.hb.qdmy.R;

//搜索公共账号 subscriber
public class SearchSubscriber extends MGBaseFragmentActivity {

    /**
     * Adds no extras, so when launched this way getIntent().getExtras() in onCreate returns null
     * and the fragment factory receives null.
     */
    public static Intent buildSearchSubscriberIntent(Context context) {
        return new Intent(context, SearchSubscriber.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SearchSubscriberFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Added only when there is no saved state, because a recreated activity gets its fragment
        // back from the fragment manager instead.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
