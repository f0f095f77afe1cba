/*
 * Hosts CRMEditClientContactInfoFieldFragment and hands it a group number, a relation id, a
 * metadata id and an int type. createIntent chains the four extras, and onCreate forwards the
 * bundle on a fresh start only.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.CRMEditClientContactInfoFieldFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 编辑客户联系人信息
 *
 */
public class CRMEditClientContactInfoField extends MGBaseFragmentActivity {

    /**
     * type is stored as an int extra, so it must be read back as an int, not as a String.
     */
    public static Intent createIntent(Context context, String groupNumber, String relationId, String metaDataId, int type) {
        return new Intent(context, CRMEditClientContactInfoField.class)
                .putExtra("group_number", groupNumber)
                .putExtra("relation_id", relationId)
                .putExtra("meta_data_id", metaDataId)
                .putExtra("type", type);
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

        // Skipped after recreation, because the fragment manager restores the previous fragment.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, CRMEditClientContactInfoFieldFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
