/*
 * Builds the form for adding, viewing or editing one CRM contact, then either hands the result
 * back to the caller or saves it through ContactRepository. onCreate reads the optional contact
 * JSON, a preset client id and name, the group, the message type and the IS_EDIT and submit_enable
 * flags. onViewCreated sets up the views, and onActivityCreated then fills them from the contact.
 * When submit_enable is false, submitContact and deleteContact only return the contact JSON or an
 * IS_DELETED flag; when it is true, they send saveContacts. In that case handleResponse returns
 * the same data once reply 3843 reports code 1, and pendingContact tells it whether the reply was
 * a save or a delete.
 */
package cn.soldalix.architecture.crm;

import android.app.Activity;
import android.content.DialogInterface;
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
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.CrmContact;
import cn.soldalix.groups.logic.transport.data.GroupResponse;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.utils.AvatarPicker;
import cn.soldalix.groups.utils.BackPressHandler;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.utils.KeyboardUtils;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "UnusedDeclaration", "RedundantIfStatement" })
@FragmentName("AddCrmContactV1Fragment")
public class AddCrmContactV1Fragment extends BaseFragment implements View.OnClickListener, BackPressHandler, AvatarPicker.AvatarPickerListener, AvatarPicker.PermissionListener {

    // Linked id as a decimal string. For "1087" it is submitted as the agent id, otherwise as the
    // client id, and when the argument is empty onViewCreated hides the customer row.
    private String clientId;
    private String clientName;

    private String groupNumber;
    private String groupName;
    private String messageType;

    // From IS_EDIT; adds the confirm button and, when a contact was loaded, shows the delete row.
    private boolean editMode;
    // Contact parsed from the "text" argument. Its id is copied into each submitted contact, and
    // deleteContact sends this same object marked with status "d".
    private CrmContact contact;

    private ScrollView scrollView;
    private AvatarPicker avatarPicker;
    private ImageView avatarView;
    private String avatarUrl;
    private EditText nameEdit;
    private TextView jobText;
    private EditText mobileEdit;
    private EditText emailEdit;
    private TextView customerText;

    private ConfirmDialog exitDialog;

    private View deleteItem;

    protected ConfirmDialog deleteDialog;

    // From submit_enable; when it is false, results go back to the caller with no repository call.
    private boolean submitEnabled = false;

    private CrmContact pendingContact;

    // Built lazily with this fragment for all three listener arguments; onDestroyView releases it
    // and clears the field.
    private AvatarPicker getAvatarPicker() {
        if (avatarPicker == null) {
            avatarPicker = new AvatarPicker(getActivity(), this, this, this);
        }
        return avatarPicker;
    }

    // Reachable only from the delete row, which onActivityCreated shows only in edit mode with a
    // loaded contact, so contact is non-null here. Without submitting, the caller only receives
    // IS_DELETED true.
    private void deleteContact() {
        if (!submitEnabled) {
            Intent intent = new Intent();
            intent.putExtra("IS_DELETED", true);
            finishWithResult(intent);
            return;
        }
        ContactRepository repository = new ContactRepository(getActivity().getApplicationContext());
        ArrayList<CrmContact> list = new ArrayList<>();
        list.add(contact);
        contact.setStatus("d");
        // A failed save earlier leaves its contact here; cleared so the reply counts as a delete.
        pendingContact = null;
        initHandler();
        showProgressRes(R.string.submitting_data, false);
        // A delete uses the same saveContacts call as a save; only the status and the cleared
        // pendingContact tell them apart.
        repository.saveContacts(list, groupNumber, getUserId(), new WeakRefResponseListener(this));
    }

    @SuppressWarnings("ConstantConditions")
    private void submitContact() {
        // Name and mobile are both required here; the first empty one shows a toast, and nothing
        // is returned or sent.
        String name = nameEdit.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showToast(getFormattedString(R.string.hint_input_what, R.string.crm_contact_info_name));
            return;
        }

        String mobile = mobileEdit.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            showToast(getFormattedString(R.string.hint_input_what, R.string.crm_contact_info_mobile));
            return;
        }

        CrmContact contact = new CrmContact();
        // Carries over the loaded contact's id; a new contact is sent without one.
        if (this.contact != null && this.contact.getId() != null) {
            contact.setId(this.contact.getId());
        }
        if (!StringUtils.isEmpty(avatarUrl)) {
            // 头像信息
            contact.setAvatar(avatarUrl);
        }

        // 姓名信息
        contact.setName(name);

        // 关联客户信息
        if (!StringUtils.isEmpty(clientId)) {
            // clientId holds either kind of link. Example: clientId "42" with type "1087" sets
            // agentId 42 and agentName from clientName; with any other type it sets clientId 42
            // instead.
            if ("1087".equals(messageType)) {
                contact.setAgentId(Long.parseLong(clientId));
                contact.setAgentName(clientName);
            } else {
                contact.setClientId(Long.parseLong(clientId));
                contact.setClientName(clientName);
            }
        }

        String job = jobText.getText().toString().trim();
        if (!StringUtils.isEmpty(job)) {
            contact.setJob(job);
        }

        // 手机号
        mobile = mobileEdit.getText().toString().trim();
        if ("1087".equals(messageType)) {
            contact.setPhone(mobile);
        } else {
            if (!StringUtils.isEmpty(mobile)) {
                contact.setMobile(mobile);
            }
        }

        // 邮箱
        String email = emailEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(email)) {
            contact.setEmail(email);
        }

        // The keyboard is hidden before leaving in either path.
        KeyboardUtils.hideSoftInput(getActivity(), getView());

        // Without submitting, the built contact JSON goes back as "text" and this fragment
        // finishes at once.
        if (!submitEnabled) {
            //传递数据
            Intent intent = new Intent();
            intent.putExtra("text", contact.toJson());
            finishWithResult(intent);
            return;
        }

        ContactRepository repository = new ContactRepository(getActivity().getApplicationContext());
        ArrayList<CrmContact> list = new ArrayList<>();
        list.add(contact);
        initHandler();
        // Set on submit and cleared on delete, so handleResponse can tell a save (non-null) from a
        // delete (null).
        pendingContact = contact;
        showProgressRes(R.string.submitting_data, false);
        repository.saveContacts(list, groupNumber, getUserId(), new WeakRefResponseListener(this));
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
        // Same layout the form uses for every mode; attachToRoot false returns the layout root
        // itself.
        return inflater.inflate(R.layout.add_crm_contact, container, false);
    }

    /**
     * 处理响应的消息。
     *
     * @param response 响应的消息
     */
    @Override
    protected void handleResponse(Response response) {
        // A reply that arrives after detaching is dropped.
        if (!isAdded()) {
            return;
        }

        switch (response.getRequestInfo().getRequestId()) {
            // Only a code-1 reply finishes: a non-null pendingContact returns its JSON as "text",
            // and null returns IS_DELETED. On any other code the progress is dismissed and the
            // form stays open.
            case 3843 -> {
                dismissProgress();
                GroupResponse r = (GroupResponse) response.getData();
                if (r != null && r.getCode() == 1) {
                    Intent intent = new Intent();
                    if (pendingContact != null) {
                        intent.putExtra("text", pendingContact.toJson());
                    } else {
                        intent.putExtra("IS_DELETED", true);
                    }
                    finishWithResult(intent);
                }
            }
            default -> {
                // Other request ids are left to the base class.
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
        // Starts the upload as soon as the picker has a file; onAvatarUploaded gets the result.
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
        // An empty URL counts as a failure and keeps the previous avatarUrl.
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
        // The base class sees the grant first, then the picker.
        super.onPermissionGranted(requestCode, result);
        getAvatarPicker().onPermissionsGranted(requestCode, result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onViewCreated, so the views exist, and its edit title replaces whichever
        // title onViewCreated set.
        super.onActivityCreated(savedInstanceState);

        //显示联系人信息
        if (contact != null) {
            UIAction.setTitle(this, R.string.crm_contact_info_edit);
            ImageLoader2.loadAvatar(avatarView, contact.getAvatar());
            nameEdit.setText(StringUtils.nullToEmpty(contact.getName()));
            jobText.setText(StringUtils.nullToEmpty(contact.getJob()));
            emailEdit.setText(StringUtils.nullToEmpty(contact.getEmail()));
            // "1087" contacts keep the number in the phone field, other types in the mobile field.
            if ("1087".equals(messageType)) {
                mobileEdit.setText(StringUtils.nullToEmpty(contact.getPhone()));
            } else {
                mobileEdit.setText(StringUtils.nullToEmpty(contact.getMobile()));
            }
            customerText.setText(StringUtils.nullToEmpty(contact.getClientName()));
            // When both ids are set, the agent check runs last and wins, so clientId and
            // clientName hold the agent values.
            if(contact.getClientId() != null){
                this.clientId = String.valueOf(contact.getClientId());
                this.clientName = contact.getClientName();
            }
            if(contact.getAgentId() != null){
                this.clientId = String.valueOf(contact.getAgentId());
                this.clientName = contact.getAgentName();
            }
            avatarUrl = contact.getAvatar();
            // The delete row, hidden in onViewCreated, appears only here, in edit mode.
            if (editMode) {
                deleteItem.setVisibility(View.VISIBLE);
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

        // The picker's request codes go to it before the result check, so it also sees cancelled
        // results.
        if (requestCode == AvatarPicker.REQUEST_PICK
            || requestCode == 7002
            || requestCode == 7003) {
            getAvatarPicker().onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Only the result code is checked here; case 1 tests data for null itself.
        if (resultCode != Activity.RESULT_OK) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            // Code 1 is the job selector started from the job row; the chosen item is remembered
            // so the selector opens preselected next time.
            case 1:
                if (data != null) {
                    String s = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(s)) {
                        ChapterListResponse.ChapterItem item = ChapterListResponse.ChapterItem.fromJson(s);
                        if (item != null) {
                            selectedJob = item;
                            jobText.setText(StringUtils.nullToEmpty(selectedJob.getName()));
                        }
                    }
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    // Last job picked from the selector; while it is null, the selector opens with the typed job
    // text as title and no id.
    private ChapterListResponse.ChapterItem selectedJob;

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

            case R.id.title_left_img_btn: {
                // Hides the keyboard before handing the back press to the activity.
                KeyboardUtils.hideSoftInput(getActivity(), getView());
                getActivity().onBackPressed();
                break;
            }

            case R.id.title_right_img_btn:
                submitContact();
                break;

            case R.id.delete_item:
                // The delete waits for the positive button; the cancel button has no listener.
                deleteDialog = UIAction.createDialog(getActivity());
                deleteDialog.setMessage(R.string.crm_contact_info_deleted_confirm);
                deleteDialog.setButton(DialogInterface.BUTTON_NEGATIVE, this.getString(R.string.cancel), null);
                deleteDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteContact();
                    }
                });
                deleteDialog.show();
                break;

            // Sends the current job id and name if one was picked before, otherwise only the shown
            // text; the choice comes back on request code 1.
            case R.id.job_item:
                String id = null;
                String title = null;
                if (selectedJob != null) {
                    id = String.valueOf(selectedJob.getId());
                    title = selectedJob.getName();
                } else {
                    title = jobText.getText().toString().trim();
                }

                startActivityForResult(NormalActivity.getOptionSelectIntent(getActivity(),
                        id, title, false,
                        R.string.crm_contact_info_job, "73"), 1);
                break;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The arguments must be present, since they are read without a null check. clientId and
        // clientName are a preset link, and both flags default to false when absent.
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle.containsKey("clientId")) {
            clientId = bundle.getString("clientId");
        }

        if (bundle.containsKey("clientName")) {
            clientName = bundle.getString("clientName");
        }
        String text;
        if (bundle.containsKey("text")) {
            text = bundle.getString("text");
            // An empty "text" means no contact, as when it is missing: a new one is added.
            if (!StringUtils.isEmpty(text)) {
                // A JSON string that cannot be parsed leaves contact null, which is handled the
                // same as adding a new one.
                this.contact = CrmContact.fromJson(text);
            }
        }
        groupNumber = bundle.getString("group_number");
        groupName = bundle.getString("group_name");
        messageType = bundle.getString("message_type");
        editMode = bundle.getBoolean("IS_EDIT", false);
        submitEnabled = bundle.getBoolean("submit_enable", false);


    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onDestroyView() {
        // Clears the exit dialog, the picker and the delete dialog along with the view, dismissing
        // any dialog still showing.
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
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
            }
            deleteDialog = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title starts as the add string and becomes the detail string when not editing; the
        // confirm button is set up only in edit mode, so a read-only view has no submit.
        UIAction.setTitle(this, R.string.add_crm_contact_title);
        UIAction.setSubtitle(this, StringUtils.nullToEmpty(groupName));
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        if (editMode) {
            UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        } else {
            UIAction.setTitle(this, R.string.crm_contact_info_detail);
        }

        scrollView = view.findViewById(R.id.scroll_view);
        View avatar = view.findViewById(R.id.avatar);
        TextView key = avatar.findViewById(R.id.key);
        key.setText(R.string.crm_contact_info_card);
        avatarView = avatar.findViewById(R.id.icon);
        avatarView.setBackgroundResource(R.drawable.ic_avatar_def_2);
        avatar.setOnClickListener(this);

        View customItemView = view.findViewById(R.id.custom_item);

        nameEdit = view.findViewById(R.id.crm_contact_info_name);
        view.findViewById(R.id.job_item).setOnClickListener(this);
        jobText = view.findViewById(R.id.crm_contact_info_job);
        mobileEdit = view.findViewById(R.id.crm_contact_info_mobile);
        emailEdit = view.findViewById(R.id.crm_contact_info_email);
        customerText = view.findViewById(R.id.crm_contact_info_customer);
        // The arrow is hidden and the row gets no click listener, so the link can't be changed
        // here. Visibility depends only on the clientId known at this point, which comes from the
        // arguments.
        customItemView.findViewById(R.id.arrow).setVisibility(View.GONE);
        if (StringUtils.isEmpty(clientId)) {
            customItemView.setVisibility(View.GONE);
        } else {
            customItemView.setVisibility(View.VISIBLE);
        }
        scrollView.fullScroll(View.FOCUS_UP);

        deleteItem = view.findViewById(R.id.delete_item);
        // Hidden by default; onActivityCreated shows it in edit mode.
        deleteItem.setVisibility(View.GONE);
        deleteItem.setOnClickListener(this);
        // Shows the preset name; onActivityCreated overwrites it with the loaded contact's client
        // name.
        if (!StringUtils.isEmpty(clientId)) {
            customerText.setText(clientName);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean confirmExit() {
        // Returns true after showing the exit dialog, and false when the checked fields are all
        // empty.
        if (hasChanges()) {
            exitDialog = UIAction.createExitDialog(getActivity(), this);
            exitDialog.show();
            return true;
        }
        return false;
    }
}
