/*
 * Shows the approval-category picker, SelectApprovalTypeFragment, inside content_frame, passing
 * along the extras of whatever Intent started it.
 */
package cn.soldalix.groups.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectApprovalTypeFragment;
import cn.mischool.hb.qdmy.R;

/**
 * 审批类别
 *
 */
public class SelectApprovalType extends MGBaseFragmentActivity{

    /**
     * With no builder here, the caller chooses the extras; if it sets none, the factory is given
     * null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectApprovalTypeFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Prevents a second fragment being added when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
