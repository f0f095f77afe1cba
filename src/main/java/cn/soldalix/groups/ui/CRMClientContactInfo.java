/*
 * Hosts ClientContactInfoFragment for one client group, reached through two createIntent
 * overloads. The short overload sets only "group_number", and the long one also sets a relation id
 * and a JSON string. onCreate passes whichever extras arrived, so the fragment may get a bundle
 * without the latter two keys.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.architecture.crm.ClientContactInfoFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 客户联系人详情
 * <p/>
 */
public class CRMClientContactInfo extends MGBaseFragmentActivity {

    /**
     * Leaves "relation_id" and "json_string" absent from the intent.
     */
    public static Intent createIntent(Context context, String groupNumber) {
        return new Intent(context, CRMClientContactInfo.class)
                .putExtra("group_number", groupNumber);
    }

    /**
     * Each putExtra returns the same Intent, which lets the calls chain into one expression.
     */
    public static Intent createIntent(Context context, String groupNumber,
                                      String relationId, String jsonString) {
        return new Intent(context, CRMClientContactInfo.class)
                .putExtra("group_number", groupNumber)
                .putExtra("relation_id", relationId)
                .putExtra("json_string", jsonString);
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

        // Fresh start only; a restored activity keeps its existing fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ClientContactInfoFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
