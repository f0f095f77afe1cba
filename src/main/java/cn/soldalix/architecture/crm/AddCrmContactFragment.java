/*
 * Builds the form for creating or editing a CRM contact inside a group and sends it as a group
 * message. onCreate reads the group, the message type, an optional message id and optional contact
 * JSON from the arguments, and onActivityCreated fills the form from that JSON. The picker screens
 * and the avatar upload fill in the customer, relation and avatar fields. submitContact checks the
 * input, packs the contact into a PublishRequest, and then either updates the existing message
 * (when a message id was given) or publishes a new one. handleResponse returns the resulting
 * message JSON to the caller, and message type "1087" switches the form from customer and mobile
 * to relation and phone.
 */
package cn.soldalix.architecture.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.transport.data.AgentData;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.ClientData;
import cn.soldalix.groups.logic.transport.data.CrmChannelContact;
import cn.soldalix.groups.logic.transport.data.CrmContact;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.utils.AvatarPicker;
import cn.soldalix.groups.utils.BackPressHandler;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.List;

@SuppressWarnings({ "UnusedDeclaration", "RedundantIfStatement" })
@FragmentName("AddCrmContactFragment")
public class AddCrmContactFragment extends BaseFragment implements View.OnClickListener, BackPressHandler, AvatarPicker.AvatarPickerListener, AvatarPicker.PermissionListener {

    // Group the message goes to; read from the "group_number" argument and passed to the pickers
    // and to every request.
    private String groupNumber;
    // Id of the message being edited; when it is non-empty, submitContact updates that message
    // instead of publishing, and the title shows the detail string.
    private String msgId;
    private String groupName;
    // Selects the form variant and is compared against "1080" and "1087" throughout; for any other
    // value, submitContact attaches no extension to the request.
    private String messageType;
    // Contact JSON from the optional "text" argument, parsed once in onActivityCreated: a
    // CrmChannelContact wrapper for type "1087", a bare CrmContact otherwise.
    private String contactJson;

    private ScrollView scrollView;
    private AvatarPicker avatarPicker;
    private ImageView avatarView;
    // Set either by onAvatarUploaded or from the loaded contact; any non-empty value is sent with
    // the contact and counts as a change.
    private String avatarUrl;
    private EditText nameEdit;
    private TextView jobText;
    private EditText mobileEdit;
    private EditText emailEdit;
    // Shows the customer name or the relation name, depending on the message type.
    private TextView customerText;

    /** 关联的客户ID */
    private String customerId;

    /** 关联的客户名称 */
    private String customerName;

    // Relation picked from the agent list (result code 3) or loaded from an existing "1087"
    // contact; required before a "1087" contact can be submitted.
    private Long relationId;

    private String relationName;

    private ConfirmDialog exitDialog;

    // Builds the picker lazily, passing this fragment for each of its three listener arguments;
    // onDestroyView releases it and clears the field, so the next call builds a new one.
    private AvatarPicker getAvatarPicker() {
        if (avatarPicker == null) {
            avatarPicker = new AvatarPicker(getActivity(), this, this, this);
        }
        return avatarPicker;
    }

    @SuppressWarnings("ConstantConditions")
    private void submitContact() {
        String name = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showToast(getFormattedString(R.string.hint_input_what, R.string.crm_contact_info_name));
            return;
        }

        if (StringUtils.isEmpty(customerId) && "1080".equals(messageType)) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_contact_info_customer));
            return;
        }

        if (relationId == null && "1087".equals(messageType)) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.crm_channel_relation));
            return;
        }
        CrmContact contact = new CrmContact();

        if (!StringUtils.isEmpty(avatarUrl)) {
            // 头像信息
            contact.setAvatar(avatarUrl);
        }

        // 姓名信息
        contact.setName(name);

        // 关联客户信息
        if (!StringUtils.isEmpty(customerId)) {
            // customerId is kept as a decimal string, as filled by onActivityResult or
            // onActivityCreated, and is turned back into a long here.
            contact.setClientId(Long.parseLong(customerId));
            contact.setClientName(customerName);
        }

        if (relationId != null) {
            contact.setAgentId(relationId);
            contact.setAgentName(relationName);
        }

        // 职务信息
        String job = jobText.getText().toString().trim();
        if (!StringUtils.isEmpty(job)) {
            contact.setJob(job);
        }

        // 手机号
        String mobile = mobileEdit.getText().toString().trim();
        // For "1087" the phone is set even when it is empty; other types set the mobile only when
        // something was typed.
        if ("1087".equals(messageType)) {
            contact.setPhone(mobile);
        }else {
            if (!StringUtils.isEmpty(mobile)) {
                contact.setMobile(mobile);
            }
        }

        // 邮箱
        String email = emailEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(email)) {
            contact.setEmail(email);
        }

        PublishRequest request = new PublishRequest();
        Utility.initRequest(request);
        request.setMessageType(messageType);
        request.setGroupNumber(groupNumber);
        // A new local id is generated on every submit, updates included.
        request.setLocalId(GroupTableNames.generateLocalId());
        // For "1080" the bare contact JSON becomes the extension; for "1087" the contact is first
        // wrapped in a CrmChannelContact.
        if ("1080".equals(messageType)) {
            request.setExtension(contact.toJson());
        }else if("1087".equals(messageType)){
            CrmChannelContact channelContact = new CrmChannelContact();
            channelContact.setContact(contact);
            request.setExtension(channelContact.toJson());
        }
        // Sender details are filled in after the extension is set, using the same group number as
        // the request.
        Utility.fillSender(getActivity(), request, groupNumber, getUserId());

        // The progress cannot be cancelled, and the handler is set up before the request goes out
        // so the reply reaches handleResponse.
        showProgressRes(R.string.submitting_data, false);
        initHandler();
        // A non-empty msgId means editing: the request carries that id and goes through update
        // together with the group's messages URI; otherwise it is published as a new message.
        if (!StringUtils.isEmpty(msgId)) {
            request.setMsgId(msgId);
            MessageManager.getInstance(getActivity().getApplicationContext()).update(request, getUserId(), 1, new WeakRefResponseListener(this),MessageManager.getMessagesUri(groupNumber));
        }else {
            MessageManager.getInstance(getActivity().getApplicationContext()).publish(request, getUserId(), new WeakRefResponseListener(this));
        }
    }

    @SuppressWarnings("ConstantConditions")
    private boolean hasChanges() {
        if (!StringUtils.isEmpty(avatarUrl)) {
            return true;
        }

        String name = nameEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(name)) {
            return true;
        }

        if (relationId != null) {
            return true;
        }

        if (!StringUtils.isEmpty(customerId)) {
            return true;
        }

        String job = jobText.getText().toString().trim();
        if (!StringUtils.isEmpty(job)) {
            return true;
        }

        String mobile = mobileEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(mobile)) {
            return true;
        }

        String email = emailEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(email)) {
            return true;
        }

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Nullable
    @Override
    protected View createContentView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflating with attachToRoot false returns the layout root itself, not the container.
        return inflater.inflate(R.layout.add_crm_contact, container, false);
    }

    /**
     * 处理响应的消息。
     *
     * @param response 响应的消息
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void handleResponse(Response response) {
        // A reply that arrives after the fragment is detached is dropped, so no activity or view
        // is touched.
        if (!isAdded()) {
            return;
        }

        // Ids 1026 and 1027 are handled the same way: on code 1 the first returned message's JSON
        // goes back as the "text" extra, and an empty list still finishes with an empty Intent.
        // Null data or any other code shows the error and keeps the form open.
        switch (response.getRequestInfo().getRequestId()) {
            case 1026 -> {
                dismissProgress();
                BaseCardResponse r = (BaseCardResponse) response.getData();
                if (r != null && r.getCode() == 1) {
                    List<PublishRequest> list = r.getMessages();
                    Intent result = new Intent();
                    if (list != null && !list.isEmpty()) {
                        result.putExtra("text", list.get(0).toJson());
                    }
                    finishWithResult(result);
                }else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
            }

            case 1027 -> {
                dismissProgress();
                BaseCardResponse r = (BaseCardResponse) response.getData();
                if (r != null && r.getCode() == 1) {
                    List<PublishRequest> list = r.getMessages();
                    Intent result = new Intent();
                    if (list != null && !list.isEmpty()) {
                        result.putExtra("text", list.get(0).toJson());
                    }
                    finishWithResult(result);
                }else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
            }
            // Other request ids are left to the base class.
            default -> {
                super.handleResponse(response);
            }
        }

    }

    /**
     * 请求开始加载
     *
     * @param picker
     **/
    @Override
    public void onAvatarLoading(AvatarPicker picker, String fileName) {
        // Starts the upload as soon as the picker has a file; the result comes back through
        // onAvatarUploaded.
        picker.upload(fileName, R.string.crm_contact_info_avatar_loading, false);
    }

    /**
     * 请求完成
     *
     * @param picker
     * @param url      请求返回的url
     * @param response 请求结果 正常情况直接取url去使用即可，出现异常可以根据此对象查询问题
     **/
    @Override
    public void onAvatarUploaded(AvatarPicker picker, String url, Response response) {
        // Progress is dismissed in both branches. An empty URL is treated as a failure, and the
        // previous avatarUrl stays.
        dismissProgress();
        if (!StringUtils.isEmpty(url)) {
            avatarUrl = url;
            ImageLoader2.loadAvatar(avatarView, avatarUrl);
        }else {
            UIAction.showResponseError(this, getActivity(), response, 0);
        }
    }

    /**
     * 授权成功后,result为成功授权的列表
     */
    @Override
    public void onPermissionGranted(int requestCode, List<String> result) {
        // The base class handles the grant first, then the picker receives it so it can act on its
        // own request codes.
        super.onPermissionGranted(requestCode, result);
        getAvatarPicker().onPermissionsGranted(requestCode, result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so the views it fills already exist; a null or unparsable JSON
        // leaves the form empty.
        super.onActivityCreated(savedInstanceState);

        if (!StringUtils.isEmpty(contactJson)) {
            CrmContact contact;
            if ("1087".equals(messageType)) {
                CrmChannelContact channelContact = CrmChannelContact.fromJson(contactJson);
                // A "1087" wrapper that cannot be parsed returns early and leaves every field
                // blank.
                if (channelContact == null) return;
                contact = channelContact.getContact();
            }else {
                contact = CrmContact.fromJson(contactJson);
            }

            if (contact != null) {
                ImageLoader2.loadAvatar(avatarView, contact.getAvatar());
                nameEdit.setText(StringUtils.nullToEmpty(contact.getName()));
                jobText.setText(StringUtils.nullToEmpty(contact.getJob()));
                emailEdit.setText(StringUtils.nullToEmpty(contact.getEmail()));
                // For "1087" the phone and the relation are restored; otherwise the mobile and the
                // customer, with the client id stored as its decimal string for submitContact to
                // parse back.
                if ("1087".equals(messageType)) {
                    mobileEdit.setText(StringUtils.nullToEmpty(contact.getPhone()));
                    customerText.setText(StringUtils.nullToEmpty(contact.getAgentName()));
                    relationId = contact.getAgentId();
                    relationName = contact.getAgentName();
                }else {
                    mobileEdit.setText(StringUtils.nullToEmpty(contact.getMobile()));
                    customerText.setText(StringUtils.nullToEmpty(contact.getClientName()));
                    customerId = String.valueOf(contact.getClientId());
                    customerName = contact.getClientName();
                }
                // Keeping the loaded URL lets a later submit keep the avatar without a new upload.
                avatarUrl = contact.getAvatar();
            }
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }

        // The avatar picker's request codes go to it before the RESULT_OK check, so it also
        // receives cancelled results.
        if (requestCode == AvatarPicker.REQUEST_PICK
            || requestCode == 7002
            || requestCode == 7003) {
            getAvatarPicker().onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Cancelled results, and results without data, go to the base class.
        if (resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {

            // Code 2 is the client selector started from the customer row; its "text" extra is
            // ClientInfo JSON.
            case 2:
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    ClientData.ClientInfo clientInfo = ClientData.ClientInfo.fromJson(text);
                    if (clientInfo != null) {
                        this.customerId = String.valueOf(clientInfo.getId());
                        this.customerName = clientInfo.getName();
                        customerText.setText(StringUtils.nullToEmpty(this.customerName));
                    }
                }
                break;

            // Code 3 comes from the agent list; the relation name is shown in the same row the
            // customer uses.
            case 3:
                String relationText = data.getStringExtra("text");
                if (!StringUtils.isEmpty(relationText)) {
                    AgentData.AgentInfo info = AgentData.AgentInfo.fromJson(relationText);
                    if (info != null) {
                        this.relationId = info.getId();
                        this.relationName = info.getName();
                        customerText.setText(StringUtils.nullToEmpty(relationName));
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    /**
     * 点击事件的监听器。当注册事件的对象被点击时调用此方法。
     *
     * @param v 被点击的对象
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.avatar:
                // Picking starts only if the external storage check passes.
                if (Utility.checkExternalStorage(getActivity())) {
                    getAvatarPicker().pick();
                }
                break;

            // The same row opens the agent list (result code 3) for "1087" or the client selector
            // (result code 2) otherwise; onActivityResult dispatches on these codes.
            case R.id.custom_item:
                if ("1087".equals(messageType)) {
                    startActivityForResult(NormalActivity.createAgentListIntent(getActivity(), groupNumber, 2), 3);
                }else {
                    startActivityForResult(NormalActivity.getClientSelectIntent(getActivity(), groupNumber, groupName), 2);
                }

                break;

            case R.id.title_left_img_btn:
                // Back goes through the activity's back handling rather than finishing directly.
                getActivity().onBackPressed();
                break;

            case R.id.title_right_img_btn:
                submitContact();

                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments must be present, since they are read without a null check; msg_id and text
        // are optional and stay null when absent.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        groupNumber = bundle.getString("group_number");
        groupName = bundle.getString("group_name");
        messageType = bundle.getString("message_type");
        if (bundle.containsKey("msg_id")) {
            msgId = bundle.getString("msg_id");
        }

        if (bundle.containsKey("text")) {
            contactJson = bundle.getString("text");
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // The exit dialog is dismissed and the picker released along with the view;
        // getAvatarPicker rebuilds the picker if it is needed again.
        super.onDestroyView();

        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }

        if (avatarPicker != null) {
            avatarPicker.release();
            avatarPicker = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without a message id this is the add screen; with one it is titled as the detail screen.
        if (StringUtils.isEmpty(msgId)) {
            UIAction.setTitle(this, R.string.add_crm_contact_title);
        }else {
            UIAction.setTitle(this, R.string.crm_contact_info_detail);
        }
        UIAction.setSubtitle(this, StringUtils.nullToEmpty(groupName));
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);

        scrollView = view.findViewById(R.id.scroll_view);
        View avatar = view.findViewById(R.id.avatar);
        TextView key = avatar.findViewById(R.id.key);
        key.setText(R.string.crm_contact_info_card);
        avatarView = avatar.findViewById(R.id.icon);
        avatarView.setBackgroundResource(R.drawable.ic_avatar_def_2);
        avatar.setOnClickListener(this);

        // For "1087" only the label of the customer row changes to relation; the row and its text
        // view are reused.
        if ("1087".equals(messageType)) {
            TextView textView = view.findViewById(R.id.crm_contact_info_customer_key);
            textView.setText(R.string.crm_channel_relation);
        }

        nameEdit = view.findViewById(R.id.crm_contact_info_name);
        jobText = view.findViewById(R.id.crm_contact_info_job);
        mobileEdit = view.findViewById(R.id.crm_contact_info_mobile);
        emailEdit = view.findViewById(R.id.crm_contact_info_email);
        customerText = view.findViewById(R.id.crm_contact_info_customer);
        view.findViewById(R.id.custom_item).setOnClickListener(this);

        // Starts the form scrolled to the top.
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean confirmExit() {
        // Returns true after showing the exit dialog, and false when no field holds anything.
        if (hasChanges()) {
            exitDialog = UIAction.createExitDialog(getActivity(), this);
            exitDialog.show();
            return true;
        }
        return false;
    }
}
