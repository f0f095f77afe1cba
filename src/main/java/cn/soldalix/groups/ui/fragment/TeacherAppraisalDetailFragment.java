/*
 * Teacher appraisal item screen that is opened by intent rather than by fragment arguments.
 * newIntent asks NormalActivity.createIntent for an intent naming this class and attaches msg_id,
 * anonymity and title as extras.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Context;
import android.content.Intent;

import cn.soldalix.groups.ui.NormalActivity;

/**
 * 教师评价的一项：参数 msg_id、anonymity（1 为匿名）和标题
 */
public class TeacherAppraisalDetailFragment extends HostedScreenFragment {

    public static Intent newIntent(Context context, String msgId, int anonymity, String title) {
        return NormalActivity.createIntent(context, TeacherAppraisalDetailFragment.class)
                .putExtra("msg_id", msgId)
                .putExtra("anonymity", anonymity)
                .putExtra("title", title);
    }
}
