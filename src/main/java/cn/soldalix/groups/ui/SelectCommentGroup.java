/*
 * Displays SelectCommentGroupFragment in content_frame, configured from the owner group's id and
 * number and a type string supplied by the builder.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.SelectCommentGroupFragment;
import cn.mischool.hb.qdmy.R;

public class SelectCommentGroup extends MGBaseFragmentActivity {

    /**
     * ownerGroupId and ownerNumber go under the ordinary group_id and group_number keys. The type
     * argument is stored under text, not under a type key, so it must be read back from text.
     */
    public static Intent buildSelectCommentGroupIntent(Context context, String ownerGroupId,String ownerNumber,String type) {
        Intent intent = new Intent(context, SelectCommentGroup.class);
        intent.putExtra("group_id", ownerGroupId);
        intent.putExtra("group_number", ownerNumber);
        intent.putExtra("text", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment fragment = SelectCommentGroupFragment.newInstance(getIntent().getExtras());
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Skipped when saved state exists, since the restored fragment is already attached.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, fragment);
            ft.commit();
        }
    }
}
