/*
 * Records that goods for an existing message have been shipped, by collecting a delivery date, a
 * logistics number and at least one attachment, then sending them as an update to that message.
 * onCreate reads the message id and group number from the arguments, and onViewCreated wires the
 * title buttons, the attachment area and a day-only date picker preset to today. buildRequest
 * validates the form and packs the delivery details as JSON into the request extension, while
 * submit hands the base request to MessageManager. handleResponse closes the screen when response
 * 1027 reports code 1.
 */
package cn.soldalix.architecture.crm.publish;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.transport.data.AddressData;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.fragment.BaseFormFragment;
import cn.soldalix.groups.ui.view.picker.DateHourPicker;
import cn.soldalix.groups.ui.view.picker.PickerBase;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发布 - 发货完成
 */
@FragmentName("ConfirmDeliveryFragment")
public class ConfirmDeliveryFragment extends BaseFormFragment implements View.OnClickListener,
        PickerBase.PickerEventListener {

    /**
     * Null until onViewCreated; shared by the click handler and both picker callbacks, which show
     * or hide it.
     */
    private DateHourPicker datePicker;

    private EditText logisticsNumberInput;
    private TextView dateView;
    /**
     * Starts as the current time in onViewCreated and is replaced only on picker confirm, so it is
     * never null once the view exists.
     */
    private Date deliveryDate;

    private String groupNumber;
    /**
     * Parsed with Long.parseLong in buildRequest, so the "msg_id" argument must be a numeric
     * string or a NumberFormatException is thrown.
     */
    private String messageId;

    @Override
    protected int getLayoutResId() {
        return R.layout.confirm_delivery;
    }

    @Override
    protected boolean isCustomTitleEnabled() {
        return false;
    }

    @Override
    protected int getHintResId() {
        return R.string.publish_project_text_hint;
    }

    @Override
    protected int getEmptyHintResId() {
        return R.string.publish_project_text_empty;
    }

    @Override
    protected boolean isShowPickerOnStart() {
        return true;
    }

    @Override
    protected boolean isOptionsMenuEnabled() {
        return false;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Any click first closes an open picker, so tapping elsewhere dismisses it.
        if (datePicker != null) {
            datePicker.hidePicker();
        }
        int id = v.getId();
        if (id == R.id.title_left_img_btn) {
            getActivity().onBackPressed();
            return;
        }
        if (id == R.id.item_date) {
            datePicker.showPicker();
            return;
        }
        // Every other id, including the right title image registered in onViewCreated, is handled
        // by the base class.
        super.onClick(v);
    }

    @Override
    public void onPickerConfirm() {
        deliveryDate = datePicker.getDate();
        dateView.setText(DateUtils.formatDisplay(getActivity(), deliveryDate));
        datePicker.hidePicker();

    }

    @Override
    public void onPickerCancel() {
        datePicker.hidePicker();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Requires the fragment to be created with an arguments bundle; a missing bundle fails
        // here.
        messageId = arguments.getString("msg_id");
        groupNumber = arguments.getString("group_number");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.consigner_completed);
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);

        initBaseViews();
        // attachmentView is set up by initBaseViews, so this must follow that call.
        if (attachmentView != null) {
            attachmentView.setVisibility(View.VISIBLE);
        }

        View fileView = view.findViewById(R.id.file);
        if (fileView != null) {
            fileView.setOnClickListener(this);
            fileView.setVisibility(View.VISIBLE);
        }

        dateView = UIAction.setupTextItem(view, R.id.item_date, R.string.delivery_date, this, false);
        logisticsNumberInput = (EditText) view.findViewById(R.id.logistics_number);

        datePicker = (DateHourPicker) view.findViewById(R.id.date_picker);
        // Defaulting to today lets the form be submitted without opening the picker.
        deliveryDate = new Date();
        datePicker.setDate(deliveryDate);
        // Only the day is chosen; the hour column is turned off.
        datePicker.setHourEnabled(false);
        datePicker.setPickerEventListener(this);
        dateView.setText(DateUtils.formatDisplay(getActivity(), deliveryDate));

    }

    @Override
    protected void submit() {
        // A local id is generated only when none exists, so a request that already has one keeps
        // it.
        if (StringUtils.isEmpty(publishRequest.getLocalId())) {
            publishRequest.setLocalId(GroupTableNames.generateLocalId());
        }
        MessageManager.getInstance(getActivity().getApplicationContext()).update(publishRequest, getUserId(),
                1, new WeakRefResponseListener(this), MessageManager.getMessagesUri(groupNumber));

    }

    @Override
    protected PublishRequest buildRequest(boolean withAttachments) {
        String logisticsNumber = logisticsNumberInput.getText().toString().trim();
        if (StringUtils.isEmpty(deliveryDate.toString())) {
            showToast(getFormattedString(R.string.hint_input_what, R.string.delivery_date));
            return null;
        }
        // The number is trimmed first, so input made only of spaces is rejected.
        if (StringUtils.isEmpty(logisticsNumber)) {
            showToast(getFormattedString(R.string.hint_input_what, R.string.logistics_number));
            return null;
        }
        PublishRequest request = super.buildRequest(true);
        request.setMsgId(Long.parseLong(messageId));
        request.setMessageType(messageType);
        Utility.initRequest(request);
        // buildRequest gives every built request a fresh local id, unlike submit, which keeps an
        // existing one.
        request.setLocalId(GroupTableNames.generateLocalId());
        request.setGroupNumber(groupNumber);
        request.setCategory("8");
        List<ReceiverInfo> list = new ArrayList<>();
        // The current user is the single receiver, typed as "executor"; getUserId must return a
        // numeric string.
        ReceiverInfo executor = new ReceiverInfo();
        executor.setUserId(Long.parseLong(getUserId()));
        executor.setReceiveType("executor");
        list.add(executor);
        request.setReceivers(list);

        AddressData addressData = new AddressData();
        AddressData.DeliveryInfo deliveryInfo = new AddressData.DeliveryInfo();
        deliveryInfo.setLogisticsNumber(logisticsNumber);
        deliveryInfo.setDeliveryTime(DateUtils.formatDate(getActivity(), deliveryDate));
        // 发货附件
        if (StringUtils.isNotEmpty(getFilesJson())) {
            deliveryInfo.setFiles(getFilesJson());
        } else {
            showToast(getEmptyHintResId());
            return null;
        }
        addressData.setInfo(deliveryInfo);
        // The extension carries the AddressData JSON holding only the delivery info.
        request.setExtension(addressData.toJson());
        return request;
    }

    @Override
    protected void handleResponse(Response response) {
        // Responses that arrive after the fragment is detached are dropped, because the activity
        // and views may be gone.
        if (!isAdded()) {
            return;
        }

        int id = response.getRequestInfo().getRequestId();
        switch (id) {
            case 1027: {
                dismissProgress();
                BaseCardResponse r = (BaseCardResponse) response.getData();
                // Only code 1 counts as success; a null body or any other code shows the response
                // error and keeps the screen open.
                if (r != null && r.getCode() == 1) {
                    finishSelf();
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
            }
            break;
            default:
                super.handleResponse(response);
        }
    }
}
