package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.ImportFromLocalContactsFragment;
import cn.mischool.hb.qdmy.R;

public class ImportFromLocalContacts extends MGBaseFragmentActivity {

    /**
     * categoryId, schoolId, groupId and groupName are stored under group_number, group_name,
     * group_type and title. groupNumber is a long under local_contacts_group_id and has to be read
     * back with getLongExtra.
     */
    public static Intent newIntent(Context context, String categoryId, String schoolId,String groupId
            , String groupName, long groupNumber) {
        return new Intent(context, ImportFromLocalContacts.class)
                .putExtra("group_number", categoryId)
                .putExtra("group_name", schoolId)
                .putExtra("group_type", groupId)
                .putExtra("title", groupName)
                .putExtra("local_contacts_group_id", groupNumber);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame);

        FragmentManager fm = getSupportFragmentManager();
        Intent intent = getIntent();

        FragmentTransaction ft = fm.beginTransaction();
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, ImportFromLocalContactsFragment.newInstance(intent.getExtras())).commit();
        }
    }
}
