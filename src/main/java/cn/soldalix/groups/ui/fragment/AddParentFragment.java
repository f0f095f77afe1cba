/*
 * Collects a parent's mobile number and a verification code, requests the code through the code
 * button, and submits both with the current user's id and name when the title's right action is
 * pressed. A reply to request id 15 with code 1 saves that code as a status and opens
 * ParentVerifyFragment for result; an OK result with data cancels the countdown and clears both
 * inputs. A receiver made in onViewCreated with id "1" finishes the page on any broadcast it gets,
 * and onDestroyView unregisters it.
 */
package cn.soldalix.groups.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.BleDeviceLogic;
import cn.soldalix.groups.logic.UserDataService;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.ui.view.ClearableEditView;
import cn.soldalix.groups.ui.view.GetVerifyCodeButton;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.MGReceiver;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

@FragmentName("StudentAddParentFragment")
public class AddParentFragment extends TitleBarFragment {

    /**
     * The intent hosts this fragment class through newFragmentIntent.
     */
    public static Intent createIntent(Context context) {
        return newFragmentIntent(context, AddParentFragment.class);
    }

    /**
     * Read from UserInfo.getCurrent() in onViewCreated; it is both shown in the name label and
     * sent as userRequest.userName.
     */
    private String userName;

    private ClearableEditView mobileNumView;
    /**
     * Despite the view's name, this is the edit text inside mobileNumView and holds the
     * verification code; mobileEdit holds the number.
     */
    private EditText verifyCodeEdit;

    private EditText mobileEdit;
    private GetVerifyCodeButton verifyCodeButton;

    /**
     * The number is trimmed and a code is requested only when UIAction.checkMobileNumber accepts
     * it; otherwise nothing is sent.
     */
    private void requestVerifyCode() {
        String mobile = mobileEdit.getText().toString().trim();
        if (UIAction.checkMobileNumber(getActivity(), mobile)) {
            verifyCodeButton.requestCode(mobile, false);
        }
    }

    @Override
    protected void handleResponse(Response response) {
        switch (response.getRequestInfo().getRequestId()) {
            case 15:
                dismissProgress();
                ApiResult result = (ApiResult) response.getData();
                // Only code 1 counts as success; null data or any other code goes to
                // showResponseError.
                if (result != null && (result.getCode() == 1)) {
                    // The status saved is the string form of the code, so on this branch it is
                    // always "1".
                    BleDeviceLogic.saveStatus(getActivity(), String.valueOf(result.getCode()));
                    // Request code 1 is the one onActivityResult handles to reset the form.
                    startActivityForResult(ParentVerifyFragment.createIntent(getActivity()), 1);
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            default:
                super.handleResponse(response);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.student_add_parent;
    }

    @Override
    protected void onTitleRightClick(View v, int actionId) {
        // Checks run in order, so with both fields empty only the mobile-number hint is shown.
        String verifyCode = verifyCodeEdit.getText().toString().trim();
        String mobile = mobileEdit.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            showToastResource(R.string.register_input_mobile_hint_mobile_num);
        } else if (StringUtils.isEmpty(verifyCode)) {
            showToastResource(R.string.register_input_mobile_hint_verify_code);
        } else {
            // 提交家长手机号和验证码
            UserDataService.AddParentRequest request = new UserDataService.AddParentRequest();
            // Three objects of the same type: the outer one carries only the two nested ones,
            // userRequest carries user id, name and number, and verifyRequest carries the code and
            // the same number.
            UserDataService.AddParentRequest verifyRequest = new UserDataService.AddParentRequest();
            UserDataService.AddParentRequest userRequest = new UserDataService.AddParentRequest();

            request.verifyRequest = verifyRequest;
            request.userRequest = userRequest;


            userRequest.userId = getUserId();
            userRequest.userName = userName;
            userRequest.mobile = mobile;


            verifyRequest.verifyCode = verifyCode;
            verifyRequest.mobile = mobile;


            // initHandler runs before the request goes out, the same order requestData in the
            // assessment table page uses.
            initHandler();
            UserDataService userData = new UserDataService(getActivity().getApplicationContext());
            userData.addParent(request, new WeakRefResponseListener(this));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result or one without data goes to super, so the form is reset only after an
        // OK result that carries data.
        if (resultCode != Activity.RESULT_OK || null == data) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        switch (requestCode) {
            case 1:
                //清除计时器
                GetVerifyCodeButton.CountdownTimer countdownTimer = verifyCodeButton.getTimer();
                if (countdownTimer != null) {
                    countdownTimer.cancel();
                }
                // Both inputs are emptied, ready for another number and code.
                mobileEdit.setText("");
                verifyCodeEdit.setText("");
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the code button is handled here; every other click goes to super.
        if (id == R.id.btn) {
            requestVerifyCode();
        } else {
            super.onClick(v);
        }
    }

    private MGReceiver receiver;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the receiver created in onViewCreated.
        receiver.unregister();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.add_parent_title);
        // The right title image is the submit action handled by onTitleRightClick.
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        TextView parentName = findTextView(R.id.parent_name, R.string.add_parent_name);
        userName = UserInfo.getCurrent().getUserName();
        parentName.setText(StringUtils.nullToEmpty(userName));
        verifyCodeButton = (GetVerifyCodeButton) findView(R.id.btn);
        verifyCodeButton.setOnClickListener(this);
        mobileEdit = (EditText) findView(R.id.text);
        mobileEdit.setHint(R.string.register_input_mobile_hint_mobile_num);
        mobileNumView = (ClearableEditView) findView(R.id.mobile_num);
        UIAction.setItemBackground(mobileNumView, R.drawable.bg_input_line_divider);
        verifyCodeEdit = mobileNumView.getEditText();
        verifyCodeEdit.setHint(R.string.register_input_mobile_hint_verify_code);
        // The callback ignores the intent and its id, so any broadcast this receiver gets closes
        // the page.
        receiver = new MGReceiver(this, new MGReceiver.ReceiverCallback() {
            @Override
            public void onReceive(Intent intent, int receiverId) {
                finishSelf();
            }
        }, "1");
    }
}
