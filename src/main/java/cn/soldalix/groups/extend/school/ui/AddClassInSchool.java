/*
 * Carries one school class, serialized to JSON under "text", into AddClassInSchoolFragment.
 * createIntent builds the launch intent, and onCreate forwards the whole extras bundle as the
 * fragment's arguments. The key names written here must therefore match what the fragment reads.
 */
package cn.soldalix.groups.extend.school.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.soldalix.groups.extend.school.logic.transport.data.SchoolClassData;
import cn.soldalix.groups.extend.school.ui.fragment.AddClassInSchoolFragment;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.mischool.hb.qdmy.R;

/**
 * 在学校里添加班级
 * <p/>
 */
public class AddClassInSchool extends MGBaseFragmentActivity {

    /**
     * schoolClass must not be null, because toJson is called on it without a check.
     */
    public static Intent createIntent(Context context, SchoolClassData.SchoolClass schoolClass) {
        Intent intent = new Intent(context, AddClassInSchool.class);
        intent.putExtra("text", schoolClass.toJson());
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

        // Skipped on recreation, because the restored fragment already holds these arguments.
        if (savedInstanceState == null) {
            ft.add(R.id.content_frame, AddClassInSchoolFragment.newInstance(intent.getExtras()));
            ft.commit();
        }
    }
}
