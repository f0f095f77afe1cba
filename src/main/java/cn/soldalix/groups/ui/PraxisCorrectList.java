package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.PraxisCorrectListFragment;
import cn.mischool.hb.qdmy.R;

public class PraxisCorrectList extends MGBaseFragmentActivity {

    /**
     * groupNumber goes under praxis_id, fileId under question_id, title under text and groupId
     * under type. All four reach the fragment as strings.
     */
    public static Intent newIntent(Context context, String groupNumber, String fileId, String groupId, String title) {
        Intent intent = new Intent(context, PraxisCorrectList.class);
        intent.putExtra("praxis_id", groupNumber);
        intent.putExtra("question_id", fileId);
        intent.putExtra("text", title);
        intent.putExtra("type", groupId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, PraxisCorrectListFragment.newInstance(getIntent().getExtras())).commit();
        }
    }

}
