/*
 * Form for adding a receivable back payment: the user picks a client, one of that client's
 * contracts and a receiving group member through screens started for a result, types an amount and
 * an optional remark, and submits. submit checks the fields in order, wraps them as a PayDetail
 * inside a PublishRequest with one "to" receiver, saves the request locally and publishes it, and
 * handleResponse closes the screen on success. A JSON string in the arguments can preselect the
 * contract once the views exist. Backing out with any input shows a confirm dialog through
 * confirmExit.
 */
package cn.soldalix.groups.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.ClientData;
import cn.soldalix.groups.logic.transport.data.ContractLink;
import cn.soldalix.groups.logic.transport.data.PayDetail;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.GroupMembers;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.ui.view.FaceEditText;
import cn.soldalix.groups.utils.BackPressHandler;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.IntentUtils;
import cn.soldalix.groups.utils.JsonUtils;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.soldalix.SimpleAutowire;

import java.util.ArrayList;
import java.util.List;

/**
 * 应收账款添加
 */
@FragmentName("PublishBackPayFragment")
public class PublishBackPayFragment extends TitleBarFragment implements View.OnClickListener, BackPressHandler {

    /**
     * Set in onViewCreated; the preselect and picker handlers write display text into them, so
     * they must exist before those run.
     */
    private TextView clientText;
    private TextView contractText;
    private TextView personText;
    private EditText amountEdit;
    private FaceEditText remarkEdit;

    /**
     * Current choices, null until picked; each counts as unsaved input, and submit requires all
     * three.
     */
    private ClientData.ClientInfo selectedClient;
    private ContractLink.ContractInfo selectedContract;
    private UserInfo2 selectedPerson;

    /**
     * Kept so onDestroyView can dismiss a dialog still showing when the view goes away.
     */
    private ConfirmDialog exitDialog;

    @SimpleAutowire("group_id")
    private String mGroupId;
    /**群组号*/
    @SimpleAutowire("group_number")
    private String mGroupNumber;

    @SimpleAutowire("group_type")
    private String mGroupType;

    @SimpleAutowire("group_name")
    private String mGroupName;

    @SimpleAutowire("message_type")
    private String mMessageType;

    /**
     * JSON from the "text" argument describing a contract to preselect; empty means nothing is
     * preselected.
     */
    @SimpleAutowire("text")
    private String mJson;

    /**
     * Values are passed in the order the autowired fields are declared (id, number, type, name,
     * message type, json), not in this method's parameter order.
     */
    public static Intent buildIntent(Context context, String groupId, String groupNumber, String groupName, String groupType, String messageType, String json) {
        Intent intent = newFragmentIntent(context, PublishBackPayFragment.class);
        return IntentUtils.fillArguments(intent, PublishBackPayFragment.class, groupId, groupNumber, groupType, groupName, messageType, json);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.publish_back_pay;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 填充必要数据
        Bundle arg = getArguments();
        // getArguments must be non-null here; a missing key leaves its field null.
        mGroupId = arg.getString("group_id");
        mGroupNumber = arg.getString("group_number");
        mGroupType = arg.getString("group_type");
        mGroupName = arg.getString("group_name");
        mMessageType = arg.getString("message_type");
        // Keeps the soft keyboard hidden when the screen opens; showKeyboard raises it on demand.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so contractText already exists for the preselected contract.
        fillContractFromJson();
    }

    private void fillContractFromJson() {
        if (!StringUtils.isEmpty(mJson)) {
            // Reads contractId, name and totalAmount from one JSON object; the extension is the
            // total formatted through crm_totalAmout, and the label shows the name with that text
            // appended directly, e.g. name "A" with total 300 shows "A" followed by the formatted
            // 300.
            JsonObject jsonObject = JsonUtils.parse(mJson).getAsJsonObject();
            JsonElement contractIdJson = JsonUtils.getElement(jsonObject, "contractId");
            Long contractId = contractIdJson.getAsLong();
            JsonElement contractNameJson = JsonUtils.getElement(jsonObject, "name");
            String contractName = contractNameJson.getAsString();
            JsonElement totalAmountJson = JsonUtils.getElement(jsonObject, "totalAmount");
            Double contractAmount = totalAmountJson.getAsDouble();
            selectedContract = new ContractLink.ContractInfo();
            selectedContract.id = contractId;
            selectedContract.name = contractName;
            selectedContract.extension = getString(R.string.crm_totalAmout, contractAmount);
            contractText.setText(selectedContract.name + selectedContract.extension);
        }
    }

    /**
     * 是否有输入
     *
     * @return true, 有输入, 否则没有
     */
    private boolean hasUnsavedInput() {
        // Any picked item, or an amount or remark that is non-blank after trimming, counts as
        // input; whitespace-only text does not.
        return (selectedClient != null || selectedContract != null || selectedPerson != null || !StringUtils.isEmpty(amountEdit.getText().toString().trim()) || !StringUtils.isEmpty(remarkEdit.getText().toString().trim()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
    }

    /**
     * 询问是否退出添加
     */
    @Override
    public boolean confirmExit() {
        // The exit dialog is created and shown only when input exists; the returned flag reports
        // that to the back-press caller, and with no input nothing is shown.
        boolean hasUnsavedInput = hasUnsavedInput();
        if (hasUnsavedInput) {
            exitDialog = UIAction.createExitDialog(getActivity(), this);
            exitDialog.show();
        }
        return hasUnsavedInput;
    }

    @Override
    protected void handleResponse(Response response) {
        if (!isAdded()) {
            return;
        }

        switch (response.getRequestInfo().getRequestId()) {
            // Publish result, handled here alone: on failure the error is shown, on success the
            // screen finishes with a result.
            case 0x0402: {
                // Closes the progress opened by submit before either outcome.
                dismissProgress();
                BaseCardResponse sbr = (BaseCardResponse) response.getData();
                if (sbr == null || sbr.getCode() != 1) {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                    return;
                }
                finishWithResult(new Intent());
                return;
            }
            default:
                break;
        }
        // Every other request id goes to the base class.
        super.handleResponse(response);
    }

    public void submit() {
        // Checks run in form order and stop at the first gap with a toast naming it: client,
        // contract, amount, then receiving person.
        if (selectedClient == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.publish_sign_client));
            return;
        }

        if (selectedContract == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_back_pay_contract_title));
            return;
        }

        String amountStr = amountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(amountStr)) {
            showToast(getFormattedString(R.string.hint_input_what, R.string.crm_back_pay_contract_amount));
            return;
        }

        if (selectedPerson == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_back_pay_person_to));
            return;
        }

        PayDetail pay = new PayDetail();
        PayDetail.PayDetailItem item = new PayDetail.PayDetailItem();
        item.setClientId(selectedClient.getId());
        item.setContractId(selectedContract.getId());
        // A contract without a total amount sends a null total; the back amount is the trimmed
        // text parsed as a double, so "1200.50" gives 1200.5.
        if (selectedContract.getTotalAmount() != null) {
            item.setTotalAmount(selectedContract.getTotalAmount());
        } else {
            item.setTotalAmount(null);
        }
        item.setBackAmount(Double.parseDouble(amountEdit.getText().toString().trim()));
        pay.setItem(item);

        //封装 PublishRequest
        PublishRequest request = new PublishRequest();
        // Shared request fields come from Utility.initRequest; the payment detail travels as JSON
        // in the extension, and the remark becomes the content only when not blank.
        Utility.initRequest(request);
        request.setMessageType("1081");
        request.setGroupNumber(mGroupNumber);
        // A new local id is generated on every submit.
        request.setLocalId(GroupTableNames.generateLocalId());
        request.setExtension(pay.toJson());
        String remarkStr = remarkEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(remarkStr)) {
            request.setContent(remarkStr);
        }
        // The selected person is the only receiver, marked "to" and carrying their id, type,
        // avatar and name.
        List<ReceiverInfo> list = new ArrayList<>();
        ReceiverInfo info = new ReceiverInfo();
        info.setUserId(selectedPerson.getUserIdLong());
        info.setReceiveType("to");
        info.setUserType(selectedPerson.getUserType());
        info.setAvatar(selectedPerson.getAvatar());
        info.setName(selectedPerson.getName());
        list.add(info);
        request.setReceivers(list);

        // The request is saved for this group and user before it is published.
        Utility.saveRequest(getActivity(), request, mGroupNumber, getUserId());

        showProgressRes(R.string.submitting_data, false);
        // initHandler runs before publishing; the reply is handled in handleResponse.
        initHandler();
        MessageManager.getInstance(getActivity().getApplicationContext()).publish(request, getUserId(), new WeakRefResponseListener(this));
    }

    public void onClick(View v) {
        int id = v.getId();
        // Back goes through the Activity's onBackPressed instead of finishing the screen directly.
        if (id == R.id.title_left_img_btn) {
            Activity activity = getActivity();
            activity.onBackPressed();
        } else if (id == R.id.crm_client_item) {
            // Request codes 1, 2 and 3 here match the client, contract and person cases in
            // onActivityResult.
            startActivityForResult(NormalActivity.getClientSelectIntent(getActivity(), mGroupNumber, mGroupName), 1);
        } else if (id == R.id.crm_contract_item) {
            // Contracts are listed by client id, so a client must be picked first.
            if (selectedClient == null) {
                showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.publish_sign_client));
                return;
            }

            Activity activity = getActivity();
            int requestCode = 2;
            startActivityForResult(NormalActivity.newRelativeContractIntent(activity, String.valueOf(selectedClient.getId())), requestCode);
        } else if (id == R.id.crm_back_pay_person_item) {
            // Passes the current person's id so the member list opens with it selected; the list
            // stays null while nobody is picked.
            ArrayList<String> selectedList = null;
            if (selectedPerson != null) {
                selectedList = new ArrayList<>();
                selectedList.add(selectedPerson.getUserId());
            }
            Intent intent = GroupMembers.createIntent(getActivity(), mGroupId, mGroupNumber, mGroupName, false, null, selectedList);
            GroupMembers.setSelectMode(intent, 9);
            startActivityForResult(intent, 3);

        } else if (id == R.id.title_right_img_btn) {
            submit();
        } else if (id == R.id.content) {
            showKeyboard();
        }
    }

    /**
     * Focuses the remark box if needed and asks for the keyboard implicitly; does nothing before
     * the view exists.
     */
    protected void showKeyboard() {
        if (remarkEdit != null) {
            if (!remarkEdit.isFocused()) {
                remarkEdit.requestFocus();
            }
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.showSoftInput(remarkEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedViewState) {
        super.onViewCreated(view, savedViewState);

        UIAction.setTitle(this, R.string.crm_back_pay_add_title);
        UIAction.setSubtitle(this, StringUtils.nullToEmpty(mGroupName));

        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);

        clientText = UIAction.setupTextItem(view, R.id.crm_client_item, R.string.publish_sign_client, this, false);
        contractText = UIAction.setupTextItem(view, R.id.crm_contract_item, R.string.crm_back_pay_contract_title, this, false);
        personText = UIAction.setupTextItem(view, R.id.crm_back_pay_person_item, R.string.crm_back_pay_person_to, this, false);

        amountEdit = (EditText) view.findViewById(R.id.back_amount);
        TextWatcher watcher = new Utility.AmountTextWatcher(amountEdit);
        amountEdit.addTextChangedListener(watcher);
        remarkEdit = (FaceEditText) view.findViewById(R.id.text);
        remarkEdit.setHint(R.string.crm_back_pay_remark);
        // Tapping the content area reaches onClick, which opens the keyboard on the remark box.
        view.findViewById(R.id.content).setOnClickListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        // A cancelled or failed picker leaves the current choices as they were.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case 1: {
                // Each case reads a JSON string from the "text" extra; a missing extra, an empty
                // string or a failed parse keeps the previous choice.
                if (data != null) {
                    String text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        ClientData.ClientInfo client = ClientData.ClientInfo.fromJson(text);
                        if (client != null) {
                            selectedClient = client;
                            clientText.setText(StringUtils.nullToEmpty(selectedClient.getName()));
                        }
                    }
                }
                break;
            }
            case 2: {
                if (data != null) {
                    String text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        ContractLink.ContractInfo contract = ContractLink.ContractInfo.fromJson(text);
                        if (contract != null) {
                            selectedContract = contract;
                            contractText.setText(contract.getName() + contract.getExtension());
                        }
                    }
                }
                break;
            }
            case 3:
                if (data != null) {
                    String text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        UserInfo2 person = UserInfo2.parse(text);
                        if (person != null) {
                            selectedPerson = person;
                            personText.setText(StringUtils.nullToEmpty(selectedPerson.getName()));
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
