/*
 * Shows one kind of receiver of a message and, when allowed, edits the whole receiver list. load
 * reads every receiver of the message from the local store into receivers. showReceivers rebuilds
 * shown and the list with only those whose receive type matches the argument. Adding comes back
 * through onActivityResult and removing through onItemClick, and both change receivers and then
 * call showReceivers again. The tick sends all receivers, of every type, to the server and
 * finishes when status 1027 arrives. A read-only screen finishes at once.
 */
package cn.soldalix.architecture.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.GroupMembers;
import cn.soldalix.groups.ui.fragment.PickerFragment;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

/**
 * 消息的接收人（receive_type 为 to 或 cc），取自本地库；右上角确定返回 RESULT_OK，打开者据此重新读取消息。
 * editable 时可添加群成员、点一行移除，确定时把消息的全部接收人修改到服务器（1027，MessageManager 存入本地库）后返回。
 */
public class ReceiversFragment extends PickerFragment {

    /** 消息的全部接收人（各类） */
    private final List<ReceiverInfo> receivers = new ArrayList<>();
    /** 列表中显示的这一类接收人 */
    private final List<ReceiverInfo> shown = new ArrayList<>();

    @Override
    protected int getTitleRes() {
        return R.string.receivers_title;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        if (getArguments().getBoolean("editable")) {
            UIAction.setTitleRightText(view, R.string.receivers_add, this);
        }
    }

    @Override
    protected void load() {
        Bundle args = getArguments();
        // Receivers are read synchronously from the local store for this group's message and user,
        // then shown in one pass.
        for (ContentManager.ContentItem r : ContentManager.ContentItem.query(MessageManager.getReceiversUri(args.getString("group_number")),
                getActivity(), args.getString("msg_id"), getUserId(), null)) {
            addReceiver(r.getUserId(), r.getName(), r.getAvatar(), r.getUserType(), r.getReceiveType());
        }
        showReceivers();
    }

    /**
     * Every receiver, whether loaded or newly added, is marked with status "1".
     */
    private void addReceiver(String userId, String name, String avatar, String userType, String receiveType) {
        ReceiverInfo info = new ReceiverInfo();
        info.setUserId(userId);
        info.setName(name);
        info.setAvatar(avatar);
        info.setUserType(userType);
        info.setReceiveType(receiveType);
        info.setStatus("1");
        receivers.add(info);
    }

    private void showReceivers() {
        // Each position in shown lines up with the same position in items. onItemClick relies on
        // this to find the tapped receiver.
        shown.clear();
        List<Item> items = new ArrayList<>();
        for (ReceiverInfo r : receivers) {
            // The receive_type argument is required, since equals is called on it.
            if (getArguments().getString("receive_type").equals(r.getReceiveType())) {
                shown.add(r);
                items.add(new Item(r.getUserId(), r.getName(), null));
            }
        }
        showItems(items);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (getArguments().getBoolean("editable")) {
            // The receiver is removed from the full list and the view rebuilt, so receivers of the
            // other type stay untouched.
            receivers.remove(shown.get(position));
            showReceivers();
        }
    }

    @Override
    public void onClick(View v) {
        // title_right_btn is the add text. Other clicks, including the tick, go to the parent.
        if (v.getId() == R.id.title_right_btn) {
            // 已是接收人的成员不可再选
            ArrayList<String> ids = new ArrayList<>();
            // Only receivers of the shown type are excluded. A member who is already a receiver of
            // the other type can still be picked.
            for (ReceiverInfo r : shown) {
                ids.add(r.getUserId());
            }
            Bundle args = getArguments();
            // Request code 1 here is what onActivityResult checks for.
            startActivityForResult(GroupMembers.createIntent(getActivity(), args.getString("group_id"), args.getString("group_number"),
                    args.getString("group_name"), true, null, ids), 1);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other requests and cancelled picks go to the parent unchanged.
        if (requestCode != 1 || resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        // The picker returns a JSON list of UserInfo2 under "text". Each user is added with the
        // type this screen shows.
        for (UserInfo2 u : Utility.parseList(data.getStringExtra("text"), UserInfo2.class)) {
            addReceiver(u.getUserId(), u.getName(), u.getAvatar(), u.getUserType(), getArguments().getString("receive_type"));
        }
        showReceivers();
    }

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        // When not editable, the screen just returns RESULT_OK without contacting the server.
        if (!getArguments().getBoolean("editable")) {
            finishWithResult(new Intent());
            return;
        }
        PublishRequest r = new PublishRequest();
        r.setMsgId(getArguments().getString("msg_id"));
        r.setGroupNumber(getArguments().getString("group_number"));
        // The full list of both types is sent, not only shown, because the update covers all the
        // message's receivers.
        r.setReceivers(receivers);
        showProgressRes(R.string.submitting_data, false);
        MessageManager.getInstance(getActivity().getApplicationContext()).update(r, getUserId(), 1,
                new WeakRefResponseListener(this), MessageManager.getMessagesUri(r.getGroupNumber()));
    }

    @Override
    protected boolean onCustomResponse(Response response, ApiResult result, int statusCode) {
        // Only status 1027 is handled here. The progress dialog is closed before finishing, and
        // other statuses go to the parent.
        if (statusCode != 1027) {
            return super.onCustomResponse(response, result, statusCode);
        }
        dismissProgress();
        finishWithResult(new Intent());
        return true;
    }
}
