/*
 * Submits an edited user name through UserDataService.updateUser instead of returning it directly.
 * onSave stores the text, builds a UserInfo2 for the user_id argument, lets fill copy the value in
 * and shows a progress. When the response arrives, it closes the progress and returns the stored
 * text as "text". Subclasses can override fill to put the value into a different field.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.UserDataService;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;

/**
 * 修改用户（参数 user_id）的姓名：保存到服务器后把新的值放在"text"中返回
 */
public class EditUserInfoFragment extends EditSingleTextFragment {

    private String text;

    /** 把输入的值填进要提交的用户资料 */
    protected void fill(UserInfo2 user, String text) {
        user.setName(text);
    }

    @Override
    protected void onSave(String text) {
        // Stored because the response callback needs the submitted value.
        this.text = text;
        UserInfo2 user = new UserInfo2();
        user.setUserId(getArguments().getString("user_id"));
        fill(user, text);
        showProgressRes(R.string.submitting_data, false);
        initHandler();
        new UserDataService(getActivity().getApplicationContext()).updateUser(user, new WeakRefResponseListener(this));
    }

    @Override
    protected boolean onCustomResponse(Response response, ApiResult result, int statusCode) {
        dismissProgress();
        finishWithResult(new Intent().putExtra("text", text));
        return true;
    }
}
