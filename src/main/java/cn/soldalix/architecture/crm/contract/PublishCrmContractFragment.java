package cn.soldalix.architecture.crm.contract;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldalix.groups.AppConfig;
import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.AuditSubmitter;
import cn.soldalix.groups.logic.ContractSyncRequest;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.AgentData;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.data.ClientData;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.logic.transport.data.ContractLink;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import cn.soldalix.groups.logic.transport.data.ProjectData;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.GroupMembers;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.fragment.BaseFormFragment;
import cn.soldalix.groups.ui.fragment.CustomFieldFragment;
import cn.soldalix.groups.ui.view.DetectKeyboardRelativeLayout;
import cn.soldalix.groups.ui.view.KeyboardListener;
import cn.soldalix.groups.ui.view.OptionPicker;
import cn.soldalix.groups.ui.view.picker.DatePicker;
import cn.soldalix.groups.ui.view.picker.PickerBase;
import cn.soldalix.groups.utils.BackPressHandler;
import cn.soldalix.groups.utils.ContractUtils;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.JsonUtils;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.KeyboardUtils;
import cn.soldalix.groups.utils.SimpleTextWatcher;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 新增合同
 */
@FragmentName("PublishCrmContractFragment")
public class PublishCrmContractFragment extends BaseFormFragment
        implements DialogInterface.OnClickListener,
        View.OnClickListener,
        KeyboardListener,
        OptionPicker.OnActionListener, PickerBase.PickerEventListener,BackPressHandler{

    /** 合同类型*/
    protected TextView typeText;
    /** 合同名称*/
    protected EditText nameInput;

    /** 合同金额/年费*/
    protected EditText amountInput;

    /** 签署时间*/
    protected TextView signDateText;
    /** 到期时间*/
    protected TextView overDateText;

    /** 签署日期*/
    protected Date signDate;
    /** 到期日期*/
    protected Date overDate;

    /** 客户的条目*/
    protected TextView clientText;
    /** 经销商*/
    protected TextView agentText;
    /** 项目*/
    protected TextView projectText;
    /** 销售代表*/
    protected TextView toText;
    /** 审核人*/
    protected TextView confirmText;

    /** 货品*/
    protected LinearLayout productList;


    /** 合同关联*/
    protected TextView relativeText;

    /** 推荐客户*/
    protected TextView referralText;
    /** 推荐客户ITEM*/
    protected View referralItem;
    /** 关联合同ITEM*/
    protected View relativeItem;

    /** 客户信息*/
    protected ClientData.ClientInfo client;

    /** 推荐客户信息*/
    private ClientData.ClientInfo referralClient;

    private ContractSyncRequest syncRequest;

    protected TextView unitText;

    private Integer productPosition;

    private List<ChapterListResponse.ChapterItem> clientOptions;

    private Integer paymentPosition;

    protected String referralName;
    protected String referralCode;

    /** 货品信息*/
    protected Map<String, ContractDetail.ContractItem2> products;
    /** 付款方式*/
    protected Map<Integer,ContractDetail.ContractItem> payments;
    /** 销售代表*/
    protected List<UserInfo2> recipients;
    /** 项目信息*/
    protected ProjectData.ProjectInfo project;
    /** 代理信息*/
    protected AgentData.AgentInfo agent;
    /** 审批人信息*/
    protected UserInfo2 confirmer;
    protected List<ContentManager.ContentItem> contentItems;
    /** 合同信息*/
    protected ContractDetail contract;
    /** 组编号 */
    protected String groupId;
    /** 组号 */
    protected String groupNumber;
    /** 组名称*/
    protected String groupName;
    /** 日期选择*/
    protected DatePicker datePicker;
    /** 选择时间的类型*/
    public Integer datePickType=null;

    /** 参与总价格*/
    protected BigDecimal totalFee;

    private List<ChapterListResponse.ChapterItem> clients;

    private String sourceId;

    private View yearFeeView;
    /** 获取你选择了那个类型*/
    private OptionPicker optionPicker;

    protected ArrayList<String> productKeys;
    /** 修改合同的id*/
    protected String messageId;

    protected LinearLayout payTypeContainer;

    private String address;

    protected ContractLink.ContractInfo relatedContract;


    /**
     * Text watcher for the year fee field. It rewrites the text in place, so every branch sets the
     * selection again; otherwise the cursor would jump back to the start.
     */
    private class DecimalTextWatcher extends SimpleTextWatcher {

        private EditText editText;

        public DecimalTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            if (s.toString().contains(".")) {
                // Keeps at most two digits after the decimal point: "12.345" is cut back to
                // "12.34" and the cursor is moved to the end.
                if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                    s = s.toString().subSequence(0,
                            s.toString().indexOf(".") + 3);
                    editText.setText(s);
                    editText.setSelection(s.length());
                }
            }
            // A lone "." becomes "0.", with the cursor placed after the point at index 2.
            if (s.toString().trim().equals(".")) {
                s = "0" + s;
                editText.setText(s);
                editText.setSelection(2);
            }

            // Drops a leading zero unless a point follows it, so "05" becomes "5" but "0.5" is
            // kept. setText runs this watcher again on the shorter text, so repeated zeros are
            // stripped one at a time.
            if (s.toString().startsWith("0")
                    && s.toString().trim().length() > 1) {
                if (!s.toString().substring(1, 2).equals(".")) {
                    editText.setText(s.toString().substring(1));
                    editText.setSelection(editText.getText().length());
                    return;
                }
            }
        }
    }

    @Override
    @Nullable
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publish_crm_contract, container, false);
    }

    @Override
    protected PublishRequest buildRequest(boolean draft) {
        PublishRequest request = null;
        String type = typeText.getText().toString().trim();
        // Checks run in this order and stop at the first failure. A message is shown and null is
        // returned, so nothing is sent.
        if(StringUtils.isEmpty(type)){
            showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contract_type));
        }else if(StringUtils.isEqual(type, getString(R.string.crm_contract_relative_continut))&&relatedContract==null){
            showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contract_relative));
        }else if(StringUtils.isEqual(type, getString(R.string.crm_referral_contract))&&referralClient==null){
            showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_referral_client));
        }else {
            /** 合同名称*/
            String name = nameInput.getText().toString().trim();
            if(StringUtils.isEmpty(name)){
                showMessage(getFormattedString(R.string.hint_input_what, R.string.crm_contract_name_hint));
            }else if(client==null){
                /** 客户*/
                showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contract_client));
            }else if(project==null){
                /** 项目*/
                showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contract_project));
            }else if(agent==null){
                /** 代理*/
                showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_client_info_v1p1_channel));
            }else if(Utility.isEmpty(recipients)) {
                /** 销售*/
                showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contract_to));
            }else if(confirmer==null) {
                /** 审核人*/
                showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contract_confirm_title));
            }else if (signDate == null) {
                /** 签订时间*/
                showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contract_sign_date));
            } else if (overDate == null) {
                /** 截止时间*/
                showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contract_over_date));
            } else if (Utility.isEmptyMap(products)||
                    (totalFee == null||totalFee.signum()==0)) {
                /** 产品只少选择一个*/
                showToast(R.string.crm_contract_product_empty_toast);
            }else if(Utility.isEmptyMap(payments)){
                /// 付款方式为空
                showToast(R.string.cmr_contract_pay_type);
            }else {
                // The base request is built first; fillRequest and the contract JSON then add this
                // form's fields on top of it.
                request = super.buildRequest(draft);
                Utility.initRequest(request);
                request.setMessageType("106501");
                request.setGroupNumber(groupNumber);
                request.setLocalId(GroupTableNames.generateLocalId());
                request.setVersion("3");
                fillRequest(request);
                ContractDetail contract = new ContractDetail();
                contract.setSalesReps(recipients);
                contract.setAgentId(agent.getId());
                contract.setAgentName(agent.getName());
                if(referralClient!=null) {
                    contract.setReferralClientId(referralClient.getId());
                    contract.setReferralClientName(referralClient.getName());
                }
                // The total goes through its decimal string into a double, so a BigDecimal like
                // 1234.50 is sent as 1234.5.
                contract.totalAmount = Double.parseDouble(totalFee.toString());
                contract.setTypeName(referralName);
                contract.setTypeKey(referralCode);
                contract.setClientId(client.getId());
                contract.setClientName(client.getName());
                contract.setProjectId(project.getId());
                contract.setProjectName(project.getName());
                String amountStr = amountInput.getText().toString().trim();
                if (!StringUtils.isEmpty(amountStr)) {
                    // The year fee is optional. It is only set when the field holds text, and that
                    // text must parse as a double.
                    contract.setYearFee(Double.parseDouble(amountStr));
                }
                contract.setName(name);
                contract.setSignDate(DateUtils.formatDate(getActivity(), signDate));
                contract.setEndDate(DateUtils.formatDate(getActivity(), overDate));
                if(relatedContract!=null){
                    contract.renewContractId=relatedContract.getId();
                    contract.renewContractName=relatedContract.getName();
                }
                List<ContractDetail.ContractItem2> productItems= new ArrayList<ContractDetail.ContractItem2>(products.values());
                // Product ids are cleared for a new contract and kept when editing (messageId
                // set), so existing rows can be matched on update.
                for(ContractDetail.ContractItem2 item: productItems){
                    item.setId(StringUtils.isEmpty(messageId)?null:item.getId());
                }
                contract.setProducts(productItems);
                contract.payments=new ArrayList<ContractDetail.ContractItem>(payments.values());
                String remark = getRemarkInput().getText().toString().trim();
                if (!StringUtils.isEmpty(remark)) {
                    contract.remark=remark;
                }
                request.setExtension(contract.toJson());
                // The approver is attached as the only receiver, with relation "executor".
                if(confirmer!=null) {
                    List<ReceiverInfo> receivers = new ArrayList<ReceiverInfo>();
                    ReceiverInfo info = new ReceiverInfo();
                    info.setUserId(confirmer.getUserIdLong());
                    info.setUserType(confirmer.getUserType());
                    info.setReceiveType("executor");
                    info.setFlag("1");
                    info.setName(confirmer.getName());
                    receivers.add(info);
                    request.setReceivers(receivers);
                }
            }
        }
        return request;
    }

    @Override
    protected boolean shouldShowHeader() {
        return true;
    }

    protected void onLoadData() {

    }

    @Override
    protected int getRequestId2() {
        return 100;
    }

    @Override
    protected boolean isLazyLoad() {
        return false;
    }

    @Override
    protected int getHintResId() {
        return R.string.crm_back_pay_remark;
    }

    @Override
    public boolean isSupportSave() {
        return true;
    }

    @Override
    protected boolean isDraftEnabled() {
        return true;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        // Type, name, client, dates, products, sales reps and the year fee count as edits.
        // Project, agent, approver, payments and the related contract do not.
        return  !StringUtils.isEmpty(typeText.getText().toString().trim())||
                !StringUtils.isEmpty(nameInput.getText().toString().trim())||
                client!=null ||  signDate!=null ||  overDate!=null||
                !Utility.isEmptyMap(products)||
                !Utility.isEmpty(recipients)||
                !StringUtils.isEmpty(amountInput.getText().toString().trim())||
                super.hasUnsavedChanges();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String userId=getUserId();
            // Config lookup chain: the record for this group gives a parent id, and that parent's
            // child of kind "5" gives sourceId. If any step finds nothing, sourceId stays null and
            // neither the cached client list nor the sync request is loaded.
            ContentManager.ContentRecord record = ContentManager.ContentRecord.queryByNumber(getActivity(), ContentUris2.ConfigKeys.CONTENT_URI, groupNumber, userId);
            if (record != null) {
                String contentId = record.getParentId();
                if (!StringUtils.isEmpty(contentId)) {
                    ContentManager.ContentRecord contentRecord = ContentManager.ContentRecord.queryByParent(getActivity(), ContentUris2.ConfigKeys.CONTENT_URI, contentId, userId, "5");
                    if (contentRecord != null) {
                        sourceId = contentRecord.getNumber();
                        /** 客户数据填充*/
                        String clientRequest = ContractSyncRequest.buildCacheKey(getUserId(), sourceId, null, "54", null, null, null, null);
                        // The cached client list is read before the network request so the form
                        // can fill in right away. Only a cache entry with code 1 is used.
                        ChapterListResponse cr = Utility.loadCache(getActivity(), userId, clientRequest, ChapterListResponse.class);
                        if (cr != null && cr.getCode() == 1) {
                            clients = cr.getChapters();
                        }
                        refreshContent();
                        /** 从同步的数据总获取，模块的列表*/
                        syncRequest = new ContractSyncRequest(getActivity().getApplicationContext());
                        // Module items of type "99" are requested from sync data; handleResponse keeps
                        // them as contract type options.
                        syncRequest.requestItems(userId, 0, "99", sourceId, false, new WeakRefResponseListener(this));
                        onLoadData();
                        /**填充关联销售合同的数据*/
                        loadRelativeContract();
                    }
                }
            }
    }

    /**填充关联销售合同的数据*/
    private void loadRelativeContract(){
        if(!StringUtils.isEmpty(address)){
           // The "address" argument is JSON holding "contractId" and "name". When present, it
           // preselects the related contract and shows that row.
           JsonObject jsonObject= JsonUtils.parse(address).getAsJsonObject();
            Long id= JsonUtils.getElement(jsonObject,"contractId").getAsLong();
            String name=JsonUtils.getElement(jsonObject,"name").getAsString();
            relatedContract=new ContractLink.ContractInfo();
            relatedContract.id=id;
            relatedContract.name=name;
            relativeItem.setVisibility(View.VISIBLE);
            relativeText.setText(relatedContract.name);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }

        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        String text = null;
        switch (requestCode) {
            case 306:{
                if (data != null) {
                    text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        ClientData.ClientInfo clientInfo=ClientData.ClientInfo.fromJson(text);
                        if (clientInfo != null) {
                            // Picking a different client clears the chosen project, since the
                            // project list is opened for one client.
                            if(project!=null && client!=null) {
                                if(client.getId()==null|| !client.getId().equals(clientInfo.getId())){
                                    project=null;
                                    projectText.setText("");
                                }
                            }
                            // Sales reps are reloaded when some were already chosen and the client
                            // changed, or when none were chosen. Either way the new client is
                            // stored first, since its managers are the ones loaded.
                            if(recipients!=null&&recipients.size()>0 &&
                                    client!=null&&(client.getId()==null||!client.getId().equals(clientInfo.getId()))){
                                client=clientInfo;
                                /** 获取合同的管理人员*/
                                loadContractManagers();
                            }else {
                                client=clientInfo;
                                if(recipients==null||recipients.size()<=0) {
                                    loadContractManagers();
                                }
                            }
                            client=clientInfo;
                            clientText.setText(StringUtils.nullToEmpty(client.getName()));
                            // The first agent entry with key "m_client_agent" fills the agent
                            // field, reusing the existing agent object if there is one.
                            List<ClientAgent> clienAgents=client.getAgents();
                            if(!Utility.isEmpty(clienAgents)){
                                for(ClientAgent clientAgent:clienAgents){
                                    if("m_client_agent".equals(clientAgent.getKey())){
                                        agentText.setText(clientAgent.getValue());
                                        if(agent==null){
                                            agent=new AgentData.AgentInfo();
                                        }
                                        agent.setId(clientAgent.getId());
                                        agent.setName(clientAgent.getValue());
                                        break;
                                    }
                                }
                            }else {
                                agentText.setText("");
                            }
                        }
                    }
                }
            } break;
            case 307:{
                if (data != null) {
                    text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        UserInfo2 received = UserInfo2.parse(text);
                        recipients=new ArrayList<UserInfo2>();
                        if(received!=null){
                            recipients.add(received);
                        }
                        Utility.setCountText(getActivity(), toText, recipients, R.string.group_info_count_fmt);
                    }
                }
            } break;
            case 308:{
                if (data != null) {
                    text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        ProjectData.ProjectInfo info = ProjectData.ProjectInfo.fromJson(text);
                        if (info != null) {
                            project = info;
                            projectText.setText(StringUtils.nullToEmpty(project.getName()));
                        }
                    }
                }
            } break;
            case 309:{
                if (data != null) {
                    text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        UserInfo2 info = UserInfo2.parse(text);
                        if (info != null) {
                            confirmer = info;
                            confirmText.setText(StringUtils.nullToEmpty(confirmer.getName()));
                        }
                    }
                }
            } break;
            case 1112:{
                text = data.getStringExtra("text");
                String deletedProductKey=data.getStringExtra("type");
                if(products==null){
                    products=new HashMap<String , ContractDetail.ContractItem2>(); }
                // A "type" extra means the product was deleted in the editor; otherwise the
                // returned JSON replaces the product at productPosition.
                if(!StringUtils.isEmpty(deletedProductKey)){
                    /** 删除了那条记录*/
                    this.removeProduct(deletedProductKey);
                }else if (!StringUtils.isEmpty(text)) {
                    ContractDetail.ContractItem2 info = JsonUtils2.getGson().fromJson(text, ContractDetail.ContractItem2.class);
                    if (info != null) {
                        totalFee=ContractUtils.updateProduct(getActivity(),info,productList,productPosition,unitText,products);
                    }
                }
            } break;
            case 28672:{
                text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    List list = Utility.parseList(text, ContractDetail.ContractItem2.class);
                    ContractUtils.addProducts(getActivity(), list, productList, this, productKeys);
                }
            } break;
            case 4105:{
                text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    ContractDetail.ContractItem info = JsonUtils2.getGson().fromJson(text, ContractDetail.ContractItem.class);
                    if (info != null) {
                        if(payments==null){
                            payments=new HashMap<Integer,ContractDetail.ContractItem>(); }
                        // paymentPosition is set only when an existing payment row was tapped, so
                        // the result edits that row. It is cleared afterwards so the next result
                        // adds a new row.
                        if(paymentPosition!=null) {
                            ContractUtils.updatePayment(payTypeContainer, info, payments, paymentPosition);
                            paymentPosition=null;
                        }else {
                            ContractUtils.addPayment(getActivity(), payments, info, payTypeContainer, this);
                        }
                    }
                }
            } break;
            case 4102:{
                text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                   ContractLink.ContractInfo info=ContractLink.ContractInfo.fromJson(text);
                    if (info != null) {
                        relatedContract= info;
                        relativeText.setText(info.getName());
                    }
                }
            } break;
            case 310:{
                if (data != null) {
                    text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        ClientData.ClientInfo clientInfo=ClientData.ClientInfo.fromJson(text);
                        if (clientInfo != null) {
                            referralClient=clientInfo;
                            referralText.setText(StringUtils.nullToEmpty(referralClient.getName()));
                        }
                    }
                }
            } break;
            case 1111:{
                text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    agent = AgentData.AgentInfo.fromJson(text);
                    if (agent != null) {
                        agentText.setText(StringUtils.nullToEmpty(agent.getName()));
                    }
                }
            } break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Any click closes an open date picker first.
        if(datePicker!=null){
            datePicker.hidePicker();
        }
        if (id == R.id.title_left_img_btn) {
            getActivity().onBackPressed();
        } else if (id == R.id.crm_contract_sign_date_item ) {
            datePickType=1;
            Date date = this.signDate;
            if (date == null) {
                date = new Date();
            }
            datePicker.setDate(date);
            datePicker.showPicker();
            hideKeyboard();
        } else if (id == R.id.crm_contract_over_date_item ) {
            datePickType=2;
            // The end date needs a sign date first. It opens on the current end date, or on the
            // sign date when none is set.
            if(this.signDate==null){
                showToast(R.string.crm_contract_sign_date_toast);
            }else {
                Date date = this.overDate;
                if (date == null) {
                    date = this.signDate;
                }
                datePicker.setDate(date);
                datePicker.showPicker();
                hideKeyboard();
            }
        } else if (id == R.id.crm_contract_client_item ) {
            Intent goToIntent=NormalActivity.getClientSelectIntent(getActivity(),groupNumber,groupName);
            startActivityForResult(goToIntent, 306);
        } else if (id == R.id.crm_referral_client_item) {
            Intent goToIntent=NormalActivity.getClientSelectIntent(getActivity(),groupNumber,groupName);
            startActivityForResult(goToIntent,310);
        }else if (id == R.id.crm_contract_to_item) {
            // Choosing a sales rep needs a client. The picker is single-select, and currently
            // chosen users are passed without duplicates.
            if(client==null){
                showMessage(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contract_client));
            }else {
                final ArrayList<String> identities;
                if (recipients != null && !recipients.isEmpty()) {
                    identities = new ArrayList<String>();
                    for (UserInfo2 recipient : recipients) {
                        String uid = recipient.getUserId();
                        if (!identities.contains(uid)) {
                            identities.add(uid);
                        }
                    }
                } else {
                    identities = null;
                }
                Intent intent = GroupMembers.createIntent(getActivity(), groupId, groupNumber, this.groupName, false, identities, null);
                GroupMembers.setSelectMode(intent, 0);
                GroupMembers.setMultiSelect(intent, false);
                startActivityForResult(intent, 307);
            }
        } else if (id == R.id.crm_contract_project_item ) {
            if(client==null){
                showMessage(getFormattedString(R.string.please_select_fmt_toast,R.string.crm_contract_client));
            }else {
                Intent intent = NormalActivity.newProjectListIntent(getActivity(), String.valueOf(client.getId()), client.getName(), this.groupNumber, 1);
                startActivityForResult(intent, 308);
            }
        } else if (id == R.id.crm_contract_confirm_item ) {
            final ArrayList<String> identities;
            // The current approver is passed in the last argument, unlike the sales rep picker,
            // which passes its ids earlier.
            if (confirmer != null) {
                identities = new ArrayList<String>();
                identities.add(confirmer.getUserId());
            } else {
                identities = null;
            }
            Intent intent = GroupMembers.createIntent(getActivity(), String.valueOf(groupId), groupNumber, this.groupName, false, null, identities);
            startActivityForResult(intent, 309);
        } else if (id == R.id.crm_contract_client_type_item ) {
            showClientPicker();
        } else if (id == R.id.agent ) {
            Intent goToIntent=NormalActivity.createAgentListIntent(getActivity(),groupNumber,2);
            startActivityForResult(goToIntent,1111);
        } else if (id == R.id.custom_id) {
            ContractDetail.ContractItem2 item = (ContractDetail.ContractItem2) v.getTag();
            if (item != null) {
                // The row stores its item in the default tag and its child index under R.id.value;
                // removeProduct later relies on that index.
                productPosition= (Integer) v.getTag(R.id.value);
                String json = JsonUtils2.getGson().toJson(item);
                // Items without a type are opened with the group number, and typed items with the
                // item's own groupId.
                String uid=StringUtils.isEmpty(item.type)?groupNumber:item.groupId;
                Intent goToIntent=NormalActivity.newCustomFieldIntent(getActivity(), json,uid ,item.type, CustomFieldFragment.class);
                startActivityForResult(goToIntent, 1112);
            }
        } else if (id == R.id.crm_relative_contract_item ) {
                if(client==null){
                    showMessage(getFormattedString(R.string.please_select_fmt_toast,R.string.crm_contract_client));
                }else{
                    Intent intent = NormalActivity.newRelativeContractIntent(getActivity(), client.getId().toString());
                    startActivityForResult(intent, 4102);
                }
        } else if (id == R.id.action) {
            Intent intent = NormalActivity.newProductPickerIntent(getActivity(),productKeys,sourceId);
            startActivityForResult(intent, 28672);
        } else if (id == R.id.pay_type_container) {
            Intent goToIntent= NormalActivity.newPaymentIntent(getActivity(),null);
            startActivityForResult(goToIntent, 4105);
        } else  if (id == R.id.tag_message_id){
            // Payment rows store their item in the default tag and their position under
            // R.id.position.
            ContractDetail.ContractItem item=(ContractDetail.ContractItem)v.getTag();
            if(item!=null){
                paymentPosition= (Integer)v.getTag(R.id.position);
                String json= JsonUtils2.getGson().toJson(item);
                 Intent goToIntent=NormalActivity.newPaymentIntent(getActivity(),json);
                 startActivityForResult(goToIntent, 4105);
          }
        }else {
            super.onClick(v);
        }
    }

    /**
     * Shows the view only when the type equals the given title string; otherwise it is removed
     * from the layout.
     */
    protected void setVisibilityByText(String type,View view,int title_id){
        view.setVisibility(StringUtils.isEqual(type, getString(title_id)) ? View.VISIBLE : View.GONE);
    }
    @Override
    public void onPickerConfirm() {
        Date date=datePicker.getDate();
        // With no date picked, the picker is just closed and neither date changes.
        if (date == null) {
            if(datePicker!=null){
                datePicker.hidePicker();
            }
        } else {
            // A new sign date may not fall after an existing end date. It is stored as the start
            // of its day, so a contract that starts and ends on the same day passes both checks.
            if(datePickType==1){
                if(overDate!=null&&overDate.before(date)){
                    showToast(R.string.crm_contract_start_before_end_toast);
                    return;
                }
                this.signDate = date;
                signDate=DateUtils.startOfDay(signDate);
                signDateText.setText(DateUtils.formatDisplay(getActivity(),this.signDate));
            }else if(datePickType==2){
                // The end date may not fall before the sign date. It is stored as the end of its
                // day.
                if(signDate!=null&&date.before(signDate)){
                    showToast(R.string.crm_contract_end_before_start_toast);
                    return;
                }
                this.overDate = date;
                overDate=DateUtils.endOfDay(overDate);
                overDateText.setText(DateUtils.formatDisplay(getActivity(), this.overDate));
            }
            datePicker.hidePicker();
        }
    }
    @Override
    public void onPickerCancel() {
        datePicker.hidePicker();
    }

    @Override
    protected void handleResponse(Response response) {
        if (!isAdded()) {
            return;
        }
        switch (response.getRequestInfo().getRequestId()) {
            case 1280:
            {
                ChapterListResponse r = (ChapterListResponse) response.getData();
                if(r != null && r.getCode() == 1) {
                    clients=r.getChapters();
                    // A reply only becomes the type options when its first item has type "99", the
                    // type asked for in onActivityCreated.
                    if(clients!=null&&!clients.isEmpty()&&"99".equals(clients.get(0).getType())){
                        setClientOptions(r);
                    }
                }
            } break;
            case 1294:{
                ChapterListResponse r = (ChapterListResponse) response.getData();
                if(r != null && r.getCode() == 1) {
                    setClientOptions(r);
                }
            } break;
            case 1026:
            case 1027: {
                dismissProgress();
                BaseCardResponse r = (BaseCardResponse) response.getData();
                // Code 1 means the contract was accepted, and the screen closes with RESULT_OK.
                // Any other reply goes to the shared error handling.
                if(r != null && r.getCode() == 1) {
                    finishWithResult(new Intent());
                }else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
            } break;
            case 264:{
                GroupResponse r = (GroupResponse) response.getData();
                if(r != null && r.getCode() == 1) {
                    // Only the first related user becomes the sales rep; the rest are ignored.
                    List<UserInfo2> toClients=r.getRelations();
                    if(toClients!=null&& !toClients.isEmpty()){
                        recipients=new ArrayList<UserInfo2>();
                        UserInfo2 to=toClients.get(0);
                        recipients.add(to);
                        toText.setText(StringUtils.nullToEmpty(to.getName()));
                    }
                }
            } break;
            default:
                super.handleResponse(response);
                break;
        }
    }

    private void setClientOptions(ChapterListResponse r){
        if(r.getChapters()!=null&&!r.getChapters().isEmpty()){
            clientOptions= r.getChapters();
        }
    }

    private void showClientPicker(){
        // A picker that is already open is not rebuilt. With no type options loaded yet, tapping
        // does nothing.
        if (optionPicker != null && optionPicker.isShowing()) {
            return;
        }
        if(clientOptions!=null&&!clientOptions.isEmpty()){
            if (optionPicker == null) {
                optionPicker = new OptionPicker(getActivity());
                optionPicker.setOnActionListener(this);
            }
            // The picker is reused, so old entries are cleared before the current options and the
            // Cancel button are added.
            optionPicker.clearItems();
            for (ChapterListResponse.ChapterItem item : clientOptions) {
                optionPicker.addItem(0, item.getName(), item);
            }
            optionPicker.addButton(101, R.string.cancel);
            optionPicker.show();
        }
    }

    private void removeProduct(String key){
        // productPosition is the child index of the tapped row in productList, and that index
        // counts the header rows added by initProductList. It must be the value stored by the last
        // product click, or a different row is removed.
        productList.removeViewAt(productPosition);
        this.productKeys.remove(key);
        // A new contract has no server copy, so the product is simply dropped. When editing, it
        // stays in the map marked "d" so the deletion is sent with the update.
        if(StringUtils.isEmpty(messageId)) {
            products.remove(key);
        }else {
            products.get(key).status="d";
        }
        // Removing a view shifts every later child up by one, so each row's R.id.value position
        // tag is rewritten to match its new index.
        int childCount = productList.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view=productList.getChildAt(i);
            view.setTag(R.id.value, i);
        }
        // The total is recomputed from the map. When editing, that map still holds the rows marked
        // "d".
        totalFee=ContractUtils.computeTotal(getActivity(),products,unitText);
    }

    private void initProductList(){
        if (productList != null) {
            productKeys=new ArrayList<String>();
            productList.removeAllViews();
            LayoutInflater layoutInflater=LayoutInflater.from(getActivity());
            // Fixed rows of the product list: section header, the money row, then the add row.
            // Product clicks report child indices that include them.
            View sectionHeader = layoutInflater.inflate(R.layout.list_section_item, productList, false);
            productList.addView(sectionHeader);
            View view = layoutInflater.inflate(R.layout.pref_item_a, productList, false);
            TextView label = (TextView) view.findViewById(R.id.key);
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)label.getLayoutParams();
            params.weight=1.0f;
            params.width=0;
            label.setLayoutParams(params);
            label.setText(R.string.compact_money_hint);
            label.setGravity(Gravity.RIGHT);
            view.findViewById(R.id.arrow).setVisibility(View.GONE);
            // unitText is handed to ContractUtils whenever products are added, changed or removed.
            unitText = (TextView) view.findViewById(R.id.value);
            LinearLayout.LayoutParams params2=(LinearLayout.LayoutParams)unitText.getLayoutParams();
            params2.weight=0.0f;
            params2.width=LinearLayout.LayoutParams.WRAP_CONTENT;
            unitText.setLayoutParams(params2);
            unitText.setText(R.string.unit_money);
            productList.addView(view);

            view = layoutInflater.inflate(R.layout.pref_item_a, productList, false);
            view.setOnClickListener(this);
            // Giving the add row the id R.id.action routes its clicks to the product picker in
            // onClick.
            view.setId(R.id.action);
            label = (TextView) view.findViewById(R.id.key);
            label.setText(R.string.add_category_course_title);
            ((ImageView)view.findViewById(R.id.arrow)).setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ic_add_pressed));
            productList.addView(view);
        }
    }

    /**合同的管理人员*/
    private void loadContractManagers() {
        // The old sales rep is cleared before loading, so the previous client's rep never stays
        // selected.
        recipients = null;
        toText.setText("");
        final String userId=getUserId();
        String json=AuditSubmitter.buildCacheKey(userId, "managers", client.getIdString(), null);
        // The cached managers fill the field at once. The network request that follows replaces
        // them when its reply arrives.
        GroupResponse resp = Utility.loadCache(getActivity(), getUserId(), json, GroupResponse.class);
        if(resp !=null){
            List<UserInfo2> toClients=resp.getRelations();
            if(toClients!=null&& !toClients.isEmpty()){
                UserInfo2 to=toClients.get(0);
                recipients=new ArrayList<UserInfo2>();
                recipients.add(to);
                toText.setText(StringUtils.nullToEmpty(to.getName()));
            }
        }
        new AuditSubmitter(getActivity()).requestMembers(userId, client.getIdString(), "managers", true, 0, new WeakRefResponseListener(this));
    }

    /**
     * 初始化付款方式 start
     * @param contentView
     */
    private void initPayTypeSection(View contentView){
        TextView sectionHeader = (TextView) contentView.findViewById(R.id.pay_type_section).findViewById(R.id.section_title);
        sectionHeader.setText(R.string.crm_pay_type);
        payTypeContainer = (LinearLayout) contentView.findViewById(R.id.pay_type_container);
        LayoutInflater layoutInflater=LayoutInflater.from(getActivity());
        View view = layoutInflater.inflate(R.layout.pref_item, payTypeContainer, false);
        view.setOnClickListener(this);
        // The add row takes the container's id, so its clicks go to the new payment branch in
        // onClick.
        view.setId(R.id.pay_type_container);
        TextView label = (TextView) view.findViewById(R.id.key);
        label.setText(R.string.add_category_course_title);
        payTypeContainer.addView(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle must be present. A "msg_id" entry puts the form in edit mode, which
        // changes the title and how products are sent.
        Bundle arguments = getArguments();
        groupId = arguments.getString("group_id");
        groupNumber = arguments.getString("group_number");
        groupName = arguments.getString("group_name");
        groupType = arguments.getString("group_type");
        if (arguments.containsKey("msg_id")) {
            messageId = arguments.getString("msg_id");
        }
        address = arguments.getString("address");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.crm_contract_new_title);
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        UIAction.setSubtitle(this, StringUtils.nullToEmpty(groupName));
        view.findViewById(R.id.crm_contract_client_item).setOnClickListener(this);
        referralItem=view.findViewById(R.id.crm_referral_client_item);
        referralItem.setOnClickListener(this);
        clientText=(TextView)view.findViewById(R.id.crm_contract_client);
        referralText=(TextView)view.findViewById(R.id.crm_referral_client);
        toText=(TextView)view.findViewById(R.id.crm_contract_to);
        view.findViewById(R.id.crm_contract_client_type_item).setOnClickListener(this);
        view.findViewById(R.id.crm_contract_to_item).setOnClickListener(this);
        view.findViewById(R.id.crm_contract_confirm_item).setOnClickListener(this);
        confirmText=(TextView)view.findViewById(R.id.crm_contract_confirm);
        signDateText=(TextView)view.findViewById(R.id.crm_contract_sign_date);
        view.findViewById(R.id.crm_contract_sign_date_item).setOnClickListener(this);

        overDateText=(TextView)view.findViewById(R.id.crm_contract_over_date);
        view.findViewById(R.id.crm_contract_over_date_item).setOnClickListener(this);

        datePicker = (DatePicker)view.findViewById(R.id.date_picker);
        datePicker.hidePicker();
        datePicker.setSelectFutureEnabled(true);
        datePicker.setPickerEventListener(this);

        productList = (LinearLayout)view.findViewById(R.id.product_list);

        typeText=(TextView)view.findViewById(R.id.crm_contract_type);
        nameInput=(EditText)view.findViewById(R.id.crm_contract_name);
        projectText=(TextView)view.findViewById(R.id.crm_contract_project);
        view.findViewById(R.id.crm_contract_project_item).setOnClickListener(this);

        yearFeeView=view.findViewById(R.id.crm_year_fee);
        ((TextView)yearFeeView.findViewById(R.id.key)).setText(R.string.crm_contract_year_fee);

        amountInput =(EditText)yearFeeView.findViewById(R.id.value);
        amountInput.setHint(R.string.hint_should);
        // Only digits and a decimal point can be entered; the watcher below then limits the format
        // further.
        amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        amountInput.addTextChangedListener(new DecimalTextWatcher(amountInput));
        ((TextView)yearFeeView.findViewById(R.id.unit)).setText(R.string.crm_contract_service_fee_unit);
        DetectKeyboardRelativeLayout mContainer = (DetectKeyboardRelativeLayout) view.findViewById(R.id.window);
        mContainer.setCallback(this);
        // Keyboard detection falls back to measuring on API levels below 19, when the feature flag
        // is off, or when the status bar is not translucent.
        if (Build.VERSION.SDK_INT < 19 || !AppConfig.statusBarTintEnabled || !isTranslucentStatus()) {
            mContainer.setDetectOnMeasure(true);
        }
        initBaseViews();
        if(!StringUtils.isEmpty(messageId)){
            UIAction.setTitle(this, R.string.edit_contract_title);
        }
        View principalView = view.findViewById(R.id.agent);
        agentText = (TextView) principalView.findViewById(R.id.value);
        principalView.setOnClickListener(this);
        UIAction.setItemLabel(principalView, R.string.crm_contract_relative_agent);
        UIAction.setItemHint(principalView, R.string.hint_should);

        relativeItem=view.findViewById(R.id.crm_relative_contract_item);
        relativeText=(TextView)relativeItem.findViewById(R.id.crm_relative_contract);
        relativeItem.setOnClickListener(this);

         // The product and payment sections are built last, after the base views exist.
         initProductList();
         initPayTypeSection(view);

    }

    public boolean onPickerIntercept(int action) {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (optionPicker != null) {
            optionPicker.release();
            optionPicker = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The picker holds the old view, so it is released here. onDestroy repeats the release,
        // and the null check makes the second call a no-op.
        if (optionPicker != null) {
            optionPicker.release();
            optionPicker = null;
        }
    }

    @Override
    public void hidePicker() {
        if(datePicker!=null){
            datePicker.hidePicker();
        }
    }

    @Override
    public void onKeyboardChanged(boolean visible, int top, int left, int right, int bottom) {
    }

    @Override
    protected void hideKeyboard() {
        KeyboardUtils.hideSoftInput(getActivity(), getView());
    }

    @Override
    public void onActionSelected(OptionPicker picker, OptionPicker.ActionItem item) {
        if(picker == optionPicker){
            switch (item.getId()) {
                // 101 is the Cancel button added in showClientPicker; it only closes the picker.
                case 101:
                    break;
                default:
                    // Options with no extra data are ignored. Choosing one sets both the type name
                    // and key sent as the contract type.
                    ChapterListResponse.ChapterItem info= (ChapterListResponse.ChapterItem) item.getData();
                    if (info != null&&info.getExtra() != null) {
                        referralName=info.getName().trim();
                        referralCode = info.getKey().trim();
                        if(!StringUtils.isEmpty(info.getName())) {
                            typeText.setText(info.getName());
                            // The referral client row is shown only for the referral type, and the
                            // related contract row only for the renewal type.
                            setVisibilityByText(referralName,referralItem,R.string.crm_referral_contract);
                            setVisibilityByText(referralName,relativeItem,R.string.crm_contract_relative_continut);
                        }
                    }
                    break;
            }

        }
    }
}
