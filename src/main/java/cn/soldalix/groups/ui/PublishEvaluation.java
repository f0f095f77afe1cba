/*
 * Opens PublishEvaluationFragment for a group with a list of evaluation items. newIntent stores
 * group and message type strings plus the list serialized to JSON, and onCreate forwards the
 * extras bundle to the fragment on first creation. Back presses go to BackPressGuard first.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.utils.BackPressGuard;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.logic.transport.data.EvaluationItem;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PublishEvaluationFragment;
import cn.mischool.hb.qdmy.R;

import java.util.ArrayList;

public class PublishEvaluation extends MGBaseFragmentActivity {

    /**
     * groupName comes before groupNumber here, and both are strings, so a swap compiles silently.
     */
    public static Intent newIntent(Context context, String groupId,
                                   String groupName, String groupNumber,
                                   String messageType, ArrayList<EvaluationItem> evaluationItems) {
        Intent intent = new Intent(context, PublishEvaluation.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_name", groupName);
        intent.putExtra("message_type", messageType);
        // The items travel as one JSON string under text, so the receiving side has to parse them
        // back into EvaluationItem objects with a matching Gson setup.
        intent.putExtra("text", JsonUtils2.getGson().toJson(evaluationItems));
        return intent;
    }

    @Override
    public void onBackPressed() {
        // Returning true from handleBackPressed keeps the activity open; false falls through to
        // the default handling.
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
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PublishEvaluationFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
