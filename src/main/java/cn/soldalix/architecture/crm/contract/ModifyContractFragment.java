/*
 * Lets the user edit an existing contract message by reusing the contract publish form it extends.
 * onCreate reads the contract JSON from the arguments, and onLoadData parses it into a
 * ContractDetail and fills the form: type, client, agent, project, executors, amount, approver,
 * dates, products and payments. On submit, buildRequest rebuilds the request from the form, stamps
 * it with the message id and the loaded contract's ids, and reorders the receivers by the
 * executors queried during loading. The result is sent as an update. A 1027 response with code 1
 * broadcasts "is_from_project" and calls onSubmitSucceeded.
 */
package cn.soldalix.architecture.crm.contract;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.transport.data.AgentData;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.data.ClientData;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.logic.transport.data.ContractLink;
import cn.soldalix.groups.logic.transport.data.ProjectData;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.utils.ContractUtils;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 修改合同
 */
@FragmentName(name = "ModifyContractFragment")
public class ModifyContractFragment extends PublishCrmContractFragment {


    /**
     * Row text created in onViewCreated, filled in onLoadData with the stored modify count, and
     * read back in buildRequest.
     */
    private TextView modifyCountView;

    /**
     * Contract JSON taken from the "msgJson_text" argument; when it is empty, onLoadData leaves
     * the form unfilled.
     */
    protected String contractJson;

    @Override
    protected void submit() {
        // A local id is generated only when none is set, so a second submit keeps the first id.
        if (StringUtils.isEmpty(publishRequest.getLocalId())) {
            publishRequest.setLocalId(GroupTableNames.generateLocalId());
        }

        prepareRequest();

        // Not cancelable; handleResponse dismisses it when the 1027 response arrives.
        showProgressRes(R.string.submitting_data, false);
        // Sent as an update of the existing message rather than a new publish, with a
        // weak-reference listener so the pending request does not hold on to the fragment.
        MessageManager.getInstance(getActivity().getApplicationContext()).update(publishRequest, getUserId(), 1,
                new WeakRefResponseListener(this), MessageManager.getMessagesUri(groupNumber));
    }

    /**
     * Extends the parent's request with edit data and returns null when the parent does.
     */
    @Override
    protected PublishRequest buildRequest(boolean withAttachments) {
        // withAttachments is ignored. An edit is always built without attachments.
        PublishRequest request = super.buildRequest(false);
        if (request == null) {
            return null;
        }
        // messageId must hold a number, because Long.parseLong throws on null or non-numeric text.
        request.setMsgId(Long.parseLong(messageId));
        if (this.contract != null) {
            // The extension written by the parent is parsed back so edit fields can be added; if
            // it does not parse, the extension is left as the parent wrote it.
            ContractDetail detail = ContractDetail.fromJson(request.getExtension());
            String modifyCount = modifyCountView.getText().toString().trim();
            // A blank count field keeps whatever count the parent put in the extension.
            if (!StringUtils.isEmpty(modifyCount) && detail != null) {
                detail.modifyCount = modifyCount;
            }
            if (detail != null) {
                // Copies the loaded contract's message and original ids into the extension, so the
                // edited contract still points at the contract being modified.
                detail.setMsgId(contract.getMsgId());
                detail.setOriginalId(contract.getOriginalId());
                request.setExtension(detail.toJson());
            }
        }
        // Receivers are reordered against the executors loaded in bindExecutors; see
        // mergeExecutors.
        request.setReceivers(mergeExecutors(request.getReceivers()));
        return request;
    }

    @Override
    protected void handleResponse(Response response) {
        switch (response.getRequestInfo().getRequestId()) {
            case 1027:
                dismissProgress();
                BaseCardResponse baseCardResponse = (BaseCardResponse) response.getData();
                // Only code 1 counts as success; a null body or any other code shows the response
                // error and keeps the form open.
                if (baseCardResponse != null && baseCardResponse.getCode() == 1) {
                    Intent intent = new Intent();
                    intent.setAction("is_from_project");
                    // Local broadcast, so only receivers inside this app registered for
                    // "is_from_project" are notified.
                    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                    onSubmitSucceeded();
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
    protected void onLoadData() {
        // Both the message id and the contract JSON are needed; otherwise the form stays as the
        // parent built it.
        if (StringUtils.isEmpty(messageId) || StringUtils.isEmpty(contractJson)) {
            return;
        }
        ContractDetail detail = ContractDetail.fromJson(contractJson);
        if (detail == null) {
            return;
        }
        // This is the only place contract is assigned; buildRequest and onClick branch on whether
        // it is set.
        contract = detail;
        getRemarkInput().setText(StringUtils.nullToEmpty(contract.remark)); // 备注

        // 修改次数
        modifyCountView.setText(contract.modifyCount == null ? "0" : StringUtils.nullToEmpty(contract.modifyCount));

        // The type name is both shown and kept in the typeName and typeKey fields;
        // bindReferralContract uses it to decide which extra row to reveal.
        String typeName = detail.getTypeName(); // 业务类型

        typeText.setText(StringUtils.nullToEmpty(typeName));
        this.typeName = typeName;
        this.typeKey = detail.getTypeKey();

        // 绑定关联合同
        bindReferralContract(detail, typeName);

        // 绑定合同单信息(客户基本信息)
        bindContractInfo(detail);

        // Must run after bindContractInfo, because it adds agents to the client object created
        // there and would fail on a null client.
        bindAgent(detail);

        bindProject(detail);

        // This also fills contentItems, which mergeExecutors uses when the edit is submitted.
        bindExecutors();

        // 订单金额(总金额)
        Double amount = detail.getYearFee() == null ? 0.0 : detail.getYearFee().doubleValue();
        // A null or zero fee leaves the amount input empty; a fee of 1200 appears as "1200.0", the
        // text String.valueOf gives for a double.
        if (amount != 0) {
            amountInput.setText(String.valueOf(amount));
        }

        // 审批人列表
        recipients = detail.getSalesReps();
        // The whole sales-rep list is kept in recipients, but only the first rep's name is shown.
        if (recipients != null && !recipients.isEmpty()) {
            UserInfo2 info = recipients.get(0);
            if (info != null) {
                toText.setText(StringUtils.nullToEmpty(info.getName()));
            }
        }

        // Dates are bound only when the fragment's view exists; each stored date is parsed and
        // then formatted again for display.
        if (getView() != null) {
            // 签约日期
            String signDd = detail.getSignDate();
            if (!StringUtils.isEmpty(signDd)) {
                signDate = DateUtils.parseDate(getActivity(), signDd);
                signDateText.setText(DateUtils.formatDate(getActivity(), signDate));
            }

            // 合同到期日
            String overDd = detail.getEndDate();
            if (!StringUtils.isEmpty(overDd)) {
                overDate = DateUtils.parseDate(getActivity(), overDd);
                overDateText.setText(DateUtils.formatDate(getActivity(), overDate));
            }
        }

        bindProducts(detail.getProducts());

        bindPayments(detail.payments);
    }

    // 绑定执行人
    private void bindExecutors() {
        // Loads the receivers stored for this message under the "executor" role; the first one
        // becomes the confirmer, and the full list is kept for mergeExecutors.
        contentItems = ContentManager.ContentItem.query(MessageManager.getReceiversUri(groupNumber), getActivity(),
                messageId, getUserId(), "executor");
        if (Utility.isNotEmpty(contentItems)) {
            ContentManager.ContentItem executor = contentItems.get(0);
            if (executor != null) {
                confirmer = new UserInfo2();
                confirmer.setUserId(executor.getUserId());
                confirmer.setAvatar(executor.getAvatar());
                confirmer.setUserType(executor.getUserType());
                confirmer.setName(executor.getName());
                confirmText.setText(StringUtils.nullToEmpty(confirmer.getName()));
            }
        }
    }

    // 绑定基本信息
    private void bindContractInfo(ContractDetail detail) {
        // 标题
        nameInput.setText(StringUtils.nullToEmpty(detail.getName()));

        // 客户
        client = new ClientData.ClientInfo();
        // The client is rebuilt from only its id and name; bindAgent later attaches the agent to
        // this object.
        client.setId(detail.getClientId());
        client.setName(detail.getClientName());
        clientText.setText(StringUtils.nullToEmpty(client.getName()));
    }

    private void bindReferralContract(ContractDetail detail, String typeName) {
        // The type is matched by its localized display name. A referral contract shows the
        // referral client, and a renewal contract shows the related contract and restores
        // relatedContract; other types reveal neither row.
        if (StringUtils.isEqual(typeName, getString(R.string.crm_referral_contract))) {
            referralItem.setVisibility(View.VISIBLE);
            referralText.setText(StringUtils.nullToEmpty(detail.getReferralClientName()));
        } else if (StringUtils.isEqual(typeName, getString(R.string.crm_contract_relative_continut))) {
            relativeItem.setVisibility(View.VISIBLE);
            relativeText.setText(StringUtils.nullToEmpty(detail.renewContractName));
            relatedContract = new ContractLink.ContractInfo();
            relatedContract.id = detail.renewContractId;
            relatedContract.name = detail.renewContractName;
        }
    }

    /**
     * A null or empty list returns early, leaving products and productKeys as they were.
     */
    protected void bindProducts(List<ContractDetail.ContractItem2> productItems) {
        if (Utility.isEmpty(productItems)) {
            return;
        }

        products = new HashMap<>();
        productKeys = new ArrayList<>();

        // Rows are added for all products first; each is then filled at its index plus 2, so the
        // first product goes to position 2.
        ContractUtils.addProducts(getActivity(), productItems, productList, this, productKeys);

        int size = productItems.size();
        for (int index = 0; index < size; index++) {
            ContractDetail.ContractItem2 item = productItems.get(index);
            // totalFee is overwritten on each pass, so it ends with the value returned for the
            // last product.
            totalFee = ContractUtils.updateProduct(getActivity(), item, productList, index + 2, unitText, products);
        }
    }

    protected void bindPayments(List<ContractDetail.ContractItem> items) {
        // The map is replaced even when items is null, so a contract without payments starts with
        // an empty map.
        payments = new HashMap<>();
        FragmentActivity activity = getActivity();
        if (items != null) {
            for (ContractDetail.ContractItem item : items) {
                ContractUtils.addPayment(activity, payments, item, payTypeContainer, this);
            }
        }
    }

    // 绑定代理商
    private void bindAgent(ContractDetail detail) {
        // A null or zero agent id means no agent, and the agent row stays empty.
        if (detail.getAgentId() == null || detail.getAgentId() == 0) {
            return;
        }
        ClientAgent agent = new ClientAgent();
        agent.setId(detail.getAgentId());
        agent.setName(detail.getAgentName());
        List<ClientAgent> agents = new ArrayList<>();
        agents.add(agent);
        // Replaces any agents on the client with a single-entry list holding this agent.
        client.setAgents(agents);
        agentText.setText(detail.getAgentName());

        // The same agent is also kept as AgentInfo in the agent field.
        this.agent = new AgentData.AgentInfo();
        this.agent.setId(detail.getAgentId());
        this.agent.setName(detail.getAgentName());
    }

    // 绑定项目
    private void bindProject(ContractDetail detail) {
        // A null or zero project id means no project, and the project fields stay unset.
        if (detail.getProjectId() == null || detail.getProjectId() == 0) {
            return;
        }
        project = new ProjectData.ProjectInfo();
        project.setId(detail.getProjectId());
        project.setName(detail.getProjectName());
        projectText.setText(StringUtils.nullToEmpty(detail.getProjectName()));
    }

    // 按执行人整理接收人,缺少的执行人以"d"标记补入
    private List<ReceiverInfo> mergeExecutors(List<ReceiverInfo> list) {
        // A null or empty receiver list gives null, not an empty list.
        if (list == null || list.isEmpty()) {
            return null;
        }
        // With no executors loaded, the receivers pass through unchanged.
        if (Utility.isEmpty(this.contentItems)) {
            return list;
        }

        // The result follows the executor order, and receivers that match no executor are dropped.
        // For receivers A and B with executors A and C, the result is A's receiver followed by a
        // new entry for C with status "d".
        List<ReceiverInfo> newList = new ArrayList<>();
        for (ContentManager.ContentItem item : this.contentItems) {
            String executor = item.getUserId();
            boolean isExist = false;
            for (ReceiverInfo receiverInfo : list) {
                // User ids are compared as strings through idEquals.
                if (StringUtils.idEquals(String.valueOf(receiverInfo.getUserId()), executor)) {
                    newList.add(receiverInfo);
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                ReceiverInfo newsInfo = new ReceiverInfo();
                newsInfo.setStatus("d");
                // The new entry carries the content item's id, not its user id, and that id must
                // be numeric for parseLong.
                newsInfo.setId(Long.parseLong(item.getId()));
                newList.add(newsInfo);
            }
        }

        return newList;
    }

    @Override
    public void onClick(View v) {
        // The modify-record row opens the record list for the contract message.
        if (v.getId() == R.id.crm_modify_record) {
            // contract is assigned only in onLoadData; without it the record is looked up by the
            // "msg_id" argument.
            Intent intent = NormalActivity.createRecordIntent(getActivity(), "106501",
                    contract != null ? contract.getMsgId() : Long.valueOf(messageId));
            startActivity(intent);
        } else {
            super.onClick(v);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, contractJson stays null and onLoadData returns early.
        Bundle args = this.getArguments();
        if (args != null) {
            this.contractJson = args.getString("msgJson_text");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View modifyRecordView = view.findViewById(R.id.crm_modify_record);
        // The modify-record row is shown only on the edit screen.
        modifyRecordView.setVisibility(View.VISIBLE); // 修改记录
        // Registers this fragment as the row's click listener, so onClick receives
        // crm_modify_record.
        this.modifyCountView = UIAction.setupTextItem(view, R.id.crm_modify_record, R.string.crm_modify_record, this, false);
    }
}
