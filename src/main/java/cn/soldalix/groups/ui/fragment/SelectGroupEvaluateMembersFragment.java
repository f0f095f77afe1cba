/*
 * Lets the user pick group members to evaluate for one message, using the message id, content,
 * status and hasChildren flag read from arguments in onCreate. An empty pick shows a toast; with
 * hasChildren the pick is handed to an evaluate page, otherwise it is built into a PublishRequest
 * with one receiver per member and sent through MessageManager.update. A reply to request id 1027
 * with code 1 broadcasts a message-list refresh and closes the page. A local receiver registered
 * in onStart and unregistered in onDestroy closes the page when the close action is broadcast.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.List;

@FragmentName("SlectGroupEvalucateMembers")
public class SelectGroupEvaluateMembersFragment extends BaseMembersFragment {

    private String messageId;  // 消息id
    /**
     * Passed on unchanged to the evaluate page or to the request.
     */
    private String status;
    private String contentText; //内容参数
    private boolean hasChildren; // 为true时跳转到下一页面，否则直接提交

    /**
     * Created lazily once; while it is non-null, later registrations are skipped.
     */
    private CloseSelectMembersReceiver closeReceiver;


    //注册Receiver
    private void registerCloseReceiver() {
        // onStart can run many times, so the null check keeps the receiver from being registered
        // twice.
        if (closeReceiver == null) {
            closeReceiver = new CloseSelectMembersReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("cn.mischool.hb.qdmy.action.CLOSE_SELECT_MEMBERS_FRAGMENT");
            // The application context is used for both register and unregister, so both reach the
            // same LocalBroadcastManager.
            LocalBroadcastManager.getInstance(getActivity()
                    .getApplicationContext()).registerReceiver(closeReceiver, filter);
        }
    }

    //反注册Receiver
    private void unregisterCloseReceiver() {
        if (closeReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()
                    .getApplicationContext()).unregisterReceiver(closeReceiver);
        }
    }

    /**
     * 关闭选择成员页面的接收器
     */
    class CloseSelectMembersReceiver extends BroadcastReceiver {
        public CloseSelectMembersReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while the fragment is not added to an activity are ignored.
            if (!isAdded()) {
                return;
            }
            String action = intent.getAction();
            // The action is checked again even though the filter holds only this one action.
            if ("cn.mischool.hb.qdmy.action.CLOSE_SELECT_MEMBERS_FRAGMENT".equals(action)) {
                finishSelf();
            }
        }
    }

    @Override
    protected void handleResponse(Response response) {
        switch (response.getRequestInfo().getRequestId()) {
            case 1027:
                dismissProgress();
                BaseCardResponse data = (BaseCardResponse) response.getData();
                // Only code 1 counts as success; null data or any other code goes to
                // showResponseError.
                if (data != null && data.getCode() == 1) {

                    // 重新加载信息列表
                    Intent intent = new Intent();
                    intent.setAction("cn.mischool.hb.qdmy.action.REFRESH_MESSAGE_LIST");
                    // LocalBroadcastManager.getInstance keeps one manager per application, so the
                    // activity context here reaches the same one receivers use.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    finishSelf();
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
    protected void onMembersSelected(ArrayList<UserInfo2> members, boolean selectAll) {

        // A null or empty selection shows a tip and sends nothing.
        if (members != null && !members.isEmpty()) {
            // hasChildren is false when the argument is absent or no arguments were given, so the
            // request is then submitted directly.
            if (hasChildren) {

                // 跳转到下一页面进行评价
                Intent intent = NormalActivity.createEvaluateIntent(getActivity(), type, groupNumber, groupName, groupId,
                        members, messageId, contentText, status);
                startActivity(intent);
            } else {
                submitEvaluation(members);
            }
        } else {
            showToastResource(R.string.please_select_encourage_person_tip);
        }
    }


    /**
     * 提交选中的成员。
     *
     * @param selectMembers 选中的人。
     */
    protected void submitEvaluation(List<UserInfo2> selectMembers) {
        // 请求数据
        PublishRequest request = new PublishRequest();
        // initRequest runs first, before the group, content, message and status fields are set.
        Utility.initRequest(request);
        request.setGroupId(groupId);
        request.setGroupName(groupName);
        request.setContent(contentText);
        // The id goes through Long.valueOf, so for example "0042" is sent as "42"; a null or
        // non-numeric id throws NumberFormatException.
        request.setMsgId(String.valueOf(Long.valueOf(messageId)));
        request.setStatus(status);

        List<ReceiverInfo> receivers = new ArrayList<ReceiverInfo>();
        List<String> userIds = new ArrayList<String>();
        // Each member becomes one receiver with receive type "1"; its user type, when non-empty,
        // is stored as the avatar.
        if (selectMembers != null && !selectMembers.isEmpty()) {
            for (UserInfo2 ui : selectMembers) {
                ReceiverInfo receiverInfo = new ReceiverInfo();
                receiverInfo.setUserId(ui.getUserId());
                receiverInfo.setName(ui.getName());
                receiverInfo.setReceiveType("1");
                if (!StringUtils.isEmpty(ui.getUserType())) {
                    receiverInfo.setAvatar(ui.getUserType());
                }
                receivers.add(receiverInfo);
                // userIds are added in the same order as receivers, one per member.
                userIds.add(ui.getUserId());
            }
        }
        request.setReceivers(receivers);
        request.setUserIds(userIds);
        request.setSchoolId(GroupTableNames.getSchoolId());

        // The progress shown here is dismissed in the 1027 branch; update is then called with 3
        // and the messages uri of groupNumber.
        showProgress(getString(R.string.submitting_data), false);
        // 提交数据
        MessageManager.getInstance(getActivity().getApplicationContext()).update(request, getUserId(),
                3, new WeakRefResponseListener(this), MessageManager.getMessagesUri(groupNumber));
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields stay null and false.
        Bundle bundle = getArguments();
        if (null != bundle) {
            messageId = bundle.getString("msg_id");
            contentText = bundle.getString("content_text");
            status = bundle.getString("status");
            hasChildren = bundle.getBoolean("hasChildren");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registered in onStart but removed only here, so the receiver stays active while the page
        // is stopped and can still close it.
        unregisterCloseReceiver();
    }

    @Override
    public void onStart() {
        super.onStart();
        registerCloseReceiver();
    }
}
