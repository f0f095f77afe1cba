/*
 * Hosts SelectIdentityFragment and passes it a single "type" string from the launch intent.
 * createIntent writes that extra, and onCreate forwards the whole extras bundle when the activity
 * starts fresh.
 */
package cn.soldalix.groups.extend.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.extend.school.ui.fragment.SelectIdentityFragment;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.mischool.hb.qdmy.R;

/**
 * 选择身份
 * <p/>
 */
public class SelectIdentity extends MGBaseFragmentActivity {

    public static Intent createIntent(Context context, String type) {
        Intent intent = new Intent(context, SelectIdentity.class);
        // Written even when type is null, so the key is always present in intents built here.
        intent.putExtra("type", type);
        return intent;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Intent intent = getIntent();

        // Guards against adding a second fragment after the activity is recreated with saved
        // state.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, SelectIdentityFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
