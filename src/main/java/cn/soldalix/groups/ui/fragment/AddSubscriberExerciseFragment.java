/*
 * Saving shows a progress dialog and sends the entered title to ExerciseService.addPractice with
 * the group number from the arguments and the current user. Whatever response arrives closes the
 * screen.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ExerciseService;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;

/**
 * 给群添加练习（参数 group_number）：输入标题保存后广播 SUBSCRIBER_PRACTICE 让练习列表重新加载
 */
public class AddSubscriberExerciseFragment extends EditSingleTextFragment {

    @Override
    protected void onSave(String text) {
        showProgressRes(R.string.submitting_data, false);
        initHandler();
        new ExerciseService(getActivity().getApplicationContext()).addPractice(getArguments().getString("group_number"),
                getUserId(), "2", text, new WeakRefResponseListener(this));
    }

    @Override
    protected boolean onCustomResponse(Response response, ApiResult result, int statusCode) {
        // Any response, success or not, dismisses progress, broadcasts the reload action and
        // closes the screen; returning true marks it as handled.
        dismissProgress();
        LocalBroadcastManager.getInstance(getActivity())
                .sendBroadcast(new Intent("cn.mischool.hb.qdmy.action.SUBSCRIBER_PRACTICE"));
        finishSelf();
        return true;
    }
}
