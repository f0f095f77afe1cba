/*
 * Hosts TeacherEncourageFragment and lets BackPressGuard intercept the back key. createIntent
 * stores the title, sub title, message id, group number and contact id as strings plus a content
 * Uri as a Parcelable extra, and onCreate forwards that bundle to the fragment.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cn.soldalix.groups.utils.BackPressGuard;
import cn.soldalix.groups.ui.base.MGBaseFragmentActivity;
import cn.soldalix.groups.ui.fragment.TeacherEncourageFragment;
import cn.mischool.hb.qdmy.R;

public class TeacherEncourage extends MGBaseFragmentActivity {

    /**
     * 创建Activity Intent
     *
     * @param title      标题
     * @param subTitle   副标题
     * @param contentUri 内容 uri
     * @return Intent
     */
    public static Intent createIntent(Context context, String title, String messageId, String subTitle,
                                      String groupNumber, String contactId, Uri contentUri) {
        Intent i = new Intent(context, TeacherEncourage.class);
        i.putExtra("title", title);
        i.putExtra("sub_title", subTitle);
        i.putExtra("msg_id", messageId);
        // Uri is Parcelable, so it travels in the same extras bundle as the strings and can be
        // read back from it as a Uri.
        i.putExtra("content_uri", contentUri);
        i.putExtra("group_number", groupNumber);
        i.putExtra("contact_id", contactId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_frame, TeacherEncourageFragment.newInstance(getIntent()
                            .getExtras())).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass back handling runs only when handleBackPressed returns false; a true
        // result means the press was taken by the guard and super is not called.
        if (!BackPressGuard.handleBackPressed(this)) {
            super.onBackPressed();
        }
    }
}
