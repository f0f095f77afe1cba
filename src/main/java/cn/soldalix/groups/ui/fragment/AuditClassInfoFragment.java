/*
 * Lets a user approve or ignore one group entry shown by the BaseGroupInfoFragment base. bindItem
 * hands the item to showAuditDialog, which keeps it in auditItem and shows a two-option picker.
 * Picking an option calls submitAudit with "2" or "3". submitAudit wraps a one-entry GroupResponse
 * and sends it through AuditSubmitter. handleResponse then reacts to request id 290: it broadcasts
 * a local success intent and finishes with a result, or it shows the error. The parent group
 * number must be in the fragment arguments, since submitAudit does nothing without it.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import cn.soldalix.groups.R;
import cn.soldalix.groups.extend.school.ui.fragment.BaseGroupInfoFragment;
import cn.soldalix.groups.logic.AuditSubmitter;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.GroupInfo;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.view.OptionPicker;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :班级审核信息
 */
@FragmentName("AuditClassInfoFragment")
public class AuditClassInfoFragment extends BaseGroupInfoFragment
        implements OptionPicker.OnActionListener {

    /**
     * Created on the first dialog and reused until onDestroyView dismisses and clears it.
     */
    private OptionPicker actionSheet;
    private String parentGroupNumber;
    private GroupInfo auditItem;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        parentGroupNumber = args.getString("parent_group_number");
    }

    /**
     * Returns without a request when no item was bound or the parent number is empty. Otherwise
     * the parent number must be decimal digits, because Long.parseLong throws
     * NumberFormatException on anything else.
     */
    private void submitAudit(String audit) {
        if (auditItem == null || StringUtils.isEmpty(parentGroupNumber)) {
            return;
        }

        // Only the id, the chat flag, the parent id and the audit value go into the submitted
        // entry. The rest of the bound item is not sent.
        GroupInfo info = new GroupInfo();
        info.setId(auditItem.getId());
        info.setIsChat(auditItem.getIsChat());
        info.setParentId(Long.parseLong(parentGroupNumber));
        info.setIdentify(audit);
        List<GroupInfo> groups = new ArrayList<>();
        groups.add(info);
        GroupResponse response = new GroupResponse();
        response.setGroups(groups);

        initHandler();
        showProgressRes(R.string.submitting_data, false);
        AuditSubmitter submitter = new AuditSubmitter(getActivity());
        submitter.submitAudit(response, getUserId(), new WeakRefResponseListener(this));
    }

    @Override
    protected void handleResponse(Response r) {
        // Drops replies that arrive after the fragment is detached, since the branches below need
        // getActivity().
        if (!isAdded()) {
            return;
        }
        switch (r.getRequestInfo().getRequestId()) {
            case 290:
                dismissProgress();
                ApiResult result = (ApiResult) r.getData();
                if (result != null && result.getCode() == 1) {
                    // Sent through LocalBroadcastManager, so only receivers registered inside this
                    // app process get it.
                    Intent intent = new Intent();
                    intent.setAction("cn.mischool.hb.qdmy.action.AUDIT_SUCCESS");
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    finishWithResult(new Intent());
                } else {
                    UIAction.showResponseError(this, getActivity(), r, 0);
                }
                break;
            default:
                super.handleResponse(r);
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (actionSheet != null) {
            actionSheet.dismiss();
            actionSheet = null;
        }
    }

    @Override
    protected void bindItem(GroupInfo item) {
        showAuditDialog(item);
    }

    /**
     * 显示审核弹框
     */
    private void showAuditDialog(GroupInfo item) {
        // The item is stored even when the picker is already showing, so a later choice applies to
        // the most recently bound item.
        auditItem = item;
        if (actionSheet == null || !actionSheet.isShowing()) {
            if (actionSheet == null) {
                actionSheet = new OptionPicker(getActivity());
                actionSheet.setOnActionListener(this);
            }
            // The reused picker is cleared before the two rows are added again, so rows never pile
            // up across shows.
            actionSheet.clearItems();
            actionSheet.addItem(0, R.string.audit_pass);
            actionSheet.addItem(1, R.string.audit_ignore);
            actionSheet.show();
        }
    }

    @Override
    public void onActionSelected(OptionPicker view, OptionPicker.ActionItem action) {
        // Ignores events from any picker other than the current one.
        if (view == actionSheet) {
            switch (action.getId()) {
                case 0:
                    //通过
                    submitAudit("2");
                    break;
                case 1:
                    //忽略
                    submitAudit("3");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected int getTitleResId() {
        return R.string.audit_text;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.audit_class_info;
    }
}
