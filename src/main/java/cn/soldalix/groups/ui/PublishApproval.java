/*
 * Opens PublishApprovalFragment for a group and category. newIntent stores group, message type and
 * category strings, and onCreate forwards that extras bundle to the fragment on first creation.
 * Back presses are offered to BackPressGuard before the default handling.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.utils.BackPressGuard;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PublishApprovalFragment;
import cn.mischool.hb.qdmy.R;

public class PublishApproval extends MGBaseFragmentActivity {

    /**
     * All six arguments are strings, so swapped arguments compile without complaint.
     */
    public static Intent newIntent(Context context,
                                   String groupId,
                                   String groupNumber,
                                   String groupName,
                                   String msgType,
                                   String categoryId, String categoryName) {
        // The first three extras are chained onto the new Intent and the last three are set with
        // separate calls; both styles add to the same object.
        Intent intent = new Intent(context, PublishApproval.class)
                .putExtra("group_id", groupId)
                .putExtra("group_number", groupNumber)
                .putExtra("group_name", groupName);
        intent.putExtra("message_type", msgType);
        intent.putExtra("category_id", categoryId);
        intent.putExtra("category_name", categoryName);
        return intent;
    }

    @Override
    public void onBackPressed() {
        // A true result means BackPressGuard consumed the press and the activity stays open; false
        // runs the default back handling.
        if (!BackPressGuard.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // Adds only on a fresh start, because a recreated activity gets the fragment back from the
        // manager.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PublishApprovalFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
