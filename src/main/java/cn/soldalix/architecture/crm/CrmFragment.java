/*
 * Runs the form that creates a CRM client under a parent group: each row opens an editor or picker
 * for a result, and onActivityResult parses the reply into fields and shows it in the views.
 * CRMClientHandler is created in onCreate, binds the views in onViewCreated, checks the form and
 * builds the NewClientRequest in submit(). Form state goes into one parcelable
 * CRMClientHandler.SavedState under "saved_state" and comes back in onViewStateRestored. submit()
 * sends the request through ContactRepository, and handleResponse reads the reply under request id
 * 3841. AvatarPicker handles avatar picking, permissions and upload, and reports back through the
 * listener callbacks at the end.
 */
package cn.soldalix.architecture.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.transport.data.AddressInfo;
import cn.soldalix.groups.logic.transport.data.AgentData;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.ClientAgent;
import cn.soldalix.groups.logic.transport.data.CrmContact;
import cn.soldalix.groups.logic.transport.data.GroupInfo;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.data.NewClientRequest;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.EditCRMClientInfoField;
import cn.soldalix.groups.ui.EditSingleText;
import cn.soldalix.groups.ui.GroupMembers;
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

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建 CRM 客户
 */
@FragmentName("CreateCRMClientV1P1Fragment")
public class CrmFragment extends BaseFragment implements View.OnClickListener, BackPressHandler,
        AvatarPicker.AvatarPickerListener, AvatarPicker.PermissionListener {

    /**
     * Request codes for the screens launched from onClick, which onActivityResult switches on.
     * They must differ from each other and from the avatar codes (AvatarPicker.REQUEST_PICK, 7002,
     * 7003), which are checked first; otherwise a reply would reach the wrong branch.
     */
    private static final int REQUEST_CODE_CLIENT_INFO_CATEGORY = 100;
    private static final int REQUEST_CODE_CLIENT_INFO_POWER = 101;
    private static final int REQUEST_CODE_CLIENT_INFO_ADDRESS = 102;
    private static final int REQUEST_CODE_GROUP_NAME = 103;
    private static final int REQUEST_CODE_CLIENT_INFO_REMARK = 104;
    private static final int REQUEST_CODE_CLIENT_INFO_RELATED_MEMBERS = 106;
    private static final int REQUEST_CODE_CLIENT_INFO_CHANNEL = 107;
    private static final int REQUEST_CODE_ADD_CONTACT = 108;
    private static final int REQUEST_CODE_CLIENT_INFO_MANAGERS = 109;
    private static final int REQUEST_CODE_CLIENT_INFO_CLASS_COUNT = 110;
    private static final int REQUEST_CODE_CLIENT_INFO_OPERATION = 111;
    private static final int REQUEST_CODE_SCHOOL = 112;

    /**
     * Read from the arguments in onCreate. groupNumber goes to every picker and to the permission
     * lookup, groupName to the member and contact screens and the subtitle, and parentId to
     * GroupMembers as a string and to GroupInfo.
     */
    private String groupName;
    private String groupNumber;
    private long parentId;

    /**
     * Set only from the power picker's reply, and only when that id is at least 1. Zero means
     * nothing is picked, and onClick passes it as the preselection only when it is above zero.
     */
    private long categoryId;
    private TextView powerView;
    /**
     * Filled from the channel picker. An agentId above zero is the only condition for sending the
     * m_client_agent field.
     */
    private String agentName;
    private long agentId;
    /**
     * Stays null until the school picker replies, and can stay null if the reply has no id. The
     * non-null check in getFields decides whether m_client_school is sent.
     */
    private Long schoolId;
    private TextView channelView;
    private TextView schoolView;
    /**
     * Label text from the address screen. It is shown in addressView and copied into
     * AddressInfo.place.
     */
    private String place;

    /**
     * Set from the address reply together with location. The address field is built only when both
     * are non-null.
     */
    private ReverseGeoCodeResult.AddressComponent addressComponent;

    private LatLng location;

    /**
     * One instance serves every save. onSaveInstanceState overwrites each field before storing it,
     * and onViewStateRestored swaps in the restored instance.
     */
    private CRMClientHandler.SavedState savedState = new CRMClientHandler.SavedState();

    /**
     * Copies of the views bound by handler in onViewCreated. They are null until then, so
     * confirmExit, refreshMembers and the result handlers need the view to exist.
     */
    private View managerView;
    private TextView managerNameView;
    private ImageView managerArrowView;
    private LinearLayout memberContainer;
    private TextView relatedCountView;
    private EditText remarkView;
    private TextView operationView;
    private View privateView;
    private TextView addressView;
    private TextView typeView;
    private TextView nameView;
    private TextView classCountView;
    private ImageView avatarView;
    /**
     * Contacts in display order. Each row's tag is its index in this list, and selectedIndex
     * points into it.
     */
    private ArrayList<CrmContact> memberList;
    /**
     * Users picked as related members. Each is sent as a member entry and counted in
     * relatedCountView.
     */
    private ArrayList<UserInfo2> relatedList;
    /**
     * Categories picked for the type row. showCategories renders them, and their ids become
     * m_category fields.
     */
    private List<ChapterListResponse.ChapterItem> categories;
    private AvatarPicker avatarPicker;
    /**
     * Set only when onAvatarUploaded returns a non-empty path, then sent as the group logo.
     */
    private String avatarPath;
    /**
     * Null until picked. A null manager means the current user fills that role, both in the
     * disabled ids and in the submitted members.
     */
    private UserInfo2 managerInfo;
    private UserInfo2 operationInfo;
    private CRMClientHandler handler;
    /**
     * Contacts removed on this screen that already carried an id. onBuild adds them to the
     * request's contact list with status "d".
     */
    private List<CrmContact> deletedMembers;
    /**
     * -1 means the contact screen was opened to add a new contact. Any other value is the index of
     * the row being edited or deleted.
     */
    private int selectedIndex = -1;
    /**
     * Both are read only when the arguments contain "text". gradeId goes to createClient and may
     * be null.
     */
    private String initialText;
    private String gradeId;
    /**
     * A reused buffer that buildDisabledMemberIds clears and refills on every call.
     */
    private ArrayList<UserInfo2> selectedInfos;
    private ConfirmDialog exitDialog;

    /**
     * Written by showCategories and passed to handler.validate, so the category choice changes
     * what submit() checks.
     */
    private boolean isPrivate;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        UIAction.setTitle(this, R.string.create_group_crm_client_title);
        if (groupName!=null){
            UIAction.setSubtitle(this,groupName);
        }
        // Must run before the copies below, since each reference is read from handler only after
        // binding.
        handler.bindViews(view, this);

        avatarView = handler.avatarView;
        nameView = handler.nameView;
        typeView = handler.typeView;
        addressView = handler.addressView;
        privateView = handler.privateView;
        classCountView = handler.classCountView;
        channelView = handler.channelView;
        memberContainer = handler.memberContainer;
        managerNameView = handler.managerNameView;
        managerView = handler.managerView;
        managerArrowView = handler.managerArrowView;
        relatedCountView = handler.relatedCountView;
        powerView = handler.powerView;
        operationView = handler.operationView;
        schoolView = handler.schoolView;
        remarkView = handler.remarkView;

        Activity activity = getActivity();
        // Keeps the soft keyboard hidden on entry, and pans the window instead of resizing it when
        // the keyboard opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // 初始化客户名称
        nameView.setText(StringUtils.nullToEmpty(initialText));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Shows the current user as the default manager. Only a user with manage permission gets a
        // click listener and arrow to pick another; otherwise the row stays inert. A restored
        // manager overwrites this name, because onViewStateRestored runs after onActivityCreated.
        String myUserId = getUserId();
        String name = ContentManager.GroupMember.getName(getActivity(), groupNumber, myUserId, myUserId);
        if (name != null) {
            managerNameView.setText(name);
        }

        if (ContentManager.GroupMember.hasManagePermission(getActivity(), groupNumber, myUserId, myUserId)) {
            managerView.setOnClickListener(this);
            managerArrowView.setVisibility(View.VISIBLE);
        } else {
            managerArrowView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Mirrors onSaveInstanceState field for field. Lists are copied into new ArrayLists,
        // showCategories also restores isPrivate and privateView, and refreshMembers rebuilds the
        // contact rows with their index tags.
        if (savedInstanceState != null && savedInstanceState.containsKey("saved_state")) {
            CRMClientHandler.SavedState state = savedInstanceState.getParcelable("saved_state");
            if (state != null) {
                this.savedState = state;
                avatarPath = state.avatar;
                if (!StringUtils.isEmpty(avatarPath)) {
                    ImageLoader2.display(avatarView, avatarPath);
                }
                nameView.setText(state.name);
                categories = state.categories;
                if (Utility.isNotEmpty(categories)) {
                    showCategories(categories);
                }
                addressComponent = state.addressComponent;
                addressView.setText(state.address);
                location = state.location;
                place = state.place;

                classCountView.setText(StringUtils.nullToEmpty(state.classCount));
                categoryId = state.categoryId;
                powerView.setText(StringUtils.nullToEmpty(state.power));

                agentId = state.agentId;
                agentName = state.agentName;
                channelView.setText(StringUtils.nullToEmpty(agentName));

                memberList = state.contacts == null ? null : new ArrayList<>(state.contacts);
                deletedMembers = state.deletedContacts;
                selectedIndex = state.selectedIndex;
                refreshMembers();
                relatedList = state.related == null ? null : new ArrayList<>(state.related);
                refreshRelatedCount();
                managerInfo = state.manager;
                if (managerInfo != null) {
                    managerNameView.setText(StringUtils.nullToEmpty(managerInfo.getName()));
                }
                operationInfo = state.operation;
                if (operationInfo != null) {
                    operationView.setText(StringUtils.nullToEmpty(operationInfo.getName()));
                }
                schoolId = state.schoolId;
                schoolView.setText(StringUtils.nullToEmpty(state.school));
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Name, address, class count, power and school are taken from the view text rather than
        // from fields. The lists are stored by reference.
        savedState.avatar = avatarPath;
        savedState.name = nameView.getText().toString();
        savedState.categories = categories;
        savedState.addressComponent = addressComponent;
        savedState.address = addressView.getText().toString();
        savedState.location = location;
        savedState.place = place;
        savedState.classCount = classCountView.getText().toString();
        savedState.categoryId = categoryId;
        savedState.power = powerView.getText().toString();
        savedState.agentId = agentId;
        savedState.agentName = agentName;
        savedState.contacts = memberList;
        savedState.deletedContacts = deletedMembers;
        savedState.selectedIndex = selectedIndex;
        savedState.related = relatedList;
        savedState.manager = managerInfo;
        savedState.operation = operationInfo;
        savedState.school = schoolView.getText().toString();
        savedState.schoolId = schoolId;

        outState.putParcelable("saved_state", savedState);
    }

    @Override
    public void onDestroyView() {
        // Dismisses a showing exit dialog so it does not outlive the view. It also releases the
        // picker, which getAvatarPicker recreates on demand.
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
    public boolean confirmExit() {
        // Returns true after showing the exit dialog when any field holds input, and false with no
        // dialog otherwise. The manager counts only once one is picked, not because of the default
        // name that onActivityCreated shows.
        if (nameView.length() > 0
                || typeView.length() > 0
                || addressView.length() > 0
                || classCountView.length() > 0
                || powerView.length() > 0
                || !StringUtils.isEmpty(avatarPath)
                || Utility.isNotEmpty(relatedList)
                || channelView.length() > 0
                || Utility.isNotEmpty(memberList)
                || schoolView.length() > 0
                || managerInfo != null
                || operationInfo != null
                || remarkView.length() > 0) {
            exitDialog = UIAction.createExitDialog(getActivity(), this);
            exitDialog.show();
            return true;
        }
        return false;
    }

    /**
     * Rebuilds selectedInfos from the manager, operation and related picks and returns the user
     * ids to disable in the member picker. With no manager picked, the current user's id is
     * disabled instead. Example: no manager, operation U2, related [U3, U4] gives [me, U2, U3,
     * U4]. The result handlers call it and discard the return value, so there it only refreshes
     * selectedInfos.
     */
    public ArrayList<String> buildDisabledMemberIds() {
        if (selectedInfos == null) {
            selectedInfos = new ArrayList<>();
        }
        ArrayList<String> disabledIds = new ArrayList<>();
        selectedInfos.clear();
        if (managerInfo != null) {
            selectedInfos.add(managerInfo);
        } else {
            disabledIds.add(getUserId());
        }
        if (operationInfo != null) {
            selectedInfos.add(operationInfo);
        }
        if (Utility.isNotEmpty(relatedList)) {
            selectedInfos.addAll(relatedList);
        }

        if (!Utility.isEmpty(selectedInfos)) {
            for (UserInfo2 userInfo2 : selectedInfos) {
                disabledIds.add(userInfo2.getUserId());
            }
        }
        return disabledIds;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Each editor is started for a result with its own request code
        // and receives the current value, so it opens prefilled.
        int id = v.getId();
        if (id == R.id.title_left_img_btn) {
            getActivity().onBackPressed();
        } else if (id == R.id.title_right_img_btn) {
            submit();
        } else if (id == R.id.avatar) {

            if (Utility.checkExternalStorage(getActivity())) {
                getAvatarPicker().pick();
            }

        } else if (id == R.id.name_item) {
            // Opens the name editor with the trimmed current name and an empty-name error message.
            Intent intent = EditCRMClientInfoField.createIntent(getActivity(), id);
            String fieldName = getString(R.string.crm_client_info_v1p1_name);
            EditSingleText.putInputArgs(intent, fieldName, nameView.getText().toString().trim(), getString(R.string.hint_input_what, fieldName), R.string.create_crm_client_v1p1_err_empty_name,
                    null, 1, true, 32);
            startActivityForResult(intent, REQUEST_CODE_GROUP_NAME);

        } else if (id == R.id.type_item) {
            // Ids of the current categories as strings, for preselection. The list stays null, not
            // empty, when no category has an id.
            ArrayList<String> selects = null;
            if (Utility.isNotEmpty(categories)) {
                for (ChapterListResponse.ChapterItem item : categories) {
                    if (item != null && item.getId() != null) {
                        if (selects == null) {
                            selects = new ArrayList<String>();
                        }
                        selects.add(String.valueOf(item.getId()));
                    }
                }
            }

            Intent intent = EditCRMClientInfoField.createSelectIntent(getActivity(), "52", groupNumber, true, getString(R.string.crm_client_info_v1p1_type), selects);
            startActivityForResult(intent, REQUEST_CODE_CLIENT_INFO_CATEGORY);

        } else if (id == R.id.address_item) {

            Intent intent = NormalActivity.createAddressIntent(getActivity(), getString(R.string.crm_client_info_v1p1_address));
            startActivityForResult(intent, REQUEST_CODE_CLIENT_INFO_ADDRESS);

        } else if (id == R.id.class_count_item) {

            // Class count editor, prefilled with the trimmed current text and given its own
            // empty-value error message.
            Intent intent = EditCRMClientInfoField.createIntent(getActivity(), id);
            String fieldName = getString(R.string.crm_client_info_v1p1_class_count);
            EditSingleText.putInputArgs(intent, fieldName, classCountView.getText().toString().trim(), getString(R.string.hint_input_what, fieldName), R.string.create_crm_client_v1p1_err_empty_class_count,
                    null, 1, false, 10);
            startActivityForResult(intent, REQUEST_CODE_CLIENT_INFO_CLASS_COUNT);

        } else if (id == R.id.power_item) {
            ArrayList<String> categoryIds = null;
            // Preselects only a power that has actually been picked (categoryId above zero).
            if (categoryId > 0) {
                categoryIds = new ArrayList<String>(1);
                categoryIds.add(String.valueOf(categoryId));
            }
            Intent intent = EditCRMClientInfoField.createSelectIntent(getActivity(), "53", groupNumber, false, getString(R.string.crm_client_info_v1p1_power), categoryIds);
            startActivityForResult(intent, REQUEST_CODE_CLIENT_INFO_POWER);

        } else if (id == R.id.remark_item) {

            // Remark editor. Passing 0 as the error resource, unlike the name and class count
            // editors, goes with the remark not being required.
            Intent intent = EditCRMClientInfoField.createIntent(getActivity(), id);
            String fieldName = getString(R.string.crm_client_info_v1p1_remark);
            EditSingleText.putInputArgs(intent, fieldName, remarkView.getText().toString().trim(), getString(R.string.hint_input_what, fieldName), 0,
                    null, 3, false, 200);
            startActivityForResult(intent, REQUEST_CODE_CLIENT_INFO_REMARK);

        } else if (id == R.id.managers_item) {

            // The manager, operation and related launches differ only in the boolean, which is
            // true for related. onActivityResult parses the related reply as a list and the other
            // two as a single user. Each call rebuilds the disabled ids from the current picks.
            Intent intent = GroupMembers.createIntent(getActivity(), String.valueOf(parentId), groupNumber, groupName, false, null, buildDisabledMemberIds());
            startActivityForResult(intent, REQUEST_CODE_CLIENT_INFO_MANAGERS);

        } else if (id == R.id.operation_item) {

            Intent intent = GroupMembers.createIntent(getActivity(), String.valueOf(parentId), groupNumber, groupName, false, null, buildDisabledMemberIds());
            startActivityForResult(intent, REQUEST_CODE_CLIENT_INFO_OPERATION);

        } else if (id == R.id.related_item) {

            Intent intent = GroupMembers.createIntent(getActivity(), String.valueOf(parentId), groupNumber, groupName, true, null, buildDisabledMemberIds());
            startActivityForResult(intent, REQUEST_CODE_CLIENT_INFO_RELATED_MEMBERS);

        } else if (id == R.id.channel_item) {

            Intent intent = NormalActivity.createAgentListIntent(getActivity(), groupNumber, 2);
            startActivityForResult(intent, REQUEST_CODE_CLIENT_INFO_CHANNEL);

        } else if (id == R.id.add_contact_item) {

            // Resets selectedIndex so the reply is appended as a new contact instead of replacing
            // a row.
            selectedIndex = -1;
            Intent intent = NormalActivity.createCrmContactIntent(getActivity(), groupNumber, groupName, "1080", null, null, null, true);
            startActivityForResult(intent, REQUEST_CODE_ADD_CONTACT);

        } else if (id == R.id.item) {

            // The tag holds the row's index from addMemberView. The size check drops a click whose
            // index no longer fits memberList. Otherwise selectedIndex is set so the reply
            // replaces or deletes this row, and the contact is passed as JSON to prefill the
            // screen.
            Integer pos = (Integer) v.getTag();
            if (memberList == null || memberList.size() <= pos) {
                return;
            }
            CrmContact info = memberList.get(pos);
            if (info == null) {
                return;
            }
            selectedIndex = pos;
            Intent intent = NormalActivity.createCrmContactIntent(getActivity(), groupNumber, groupName, "1080", null, null, info.toJson(), true);
            startActivityForResult(intent, REQUEST_CODE_ADD_CONTACT);
        } else if (id == R.id.related_school) {
            // Uses the same agent list screen as the channel row, with 3 instead of 2, and its
            // reply is read as an AgentInfo too.
            Intent intent = NormalActivity.createAgentListIntent(getActivity(), groupNumber, 3);
            startActivityForResult(intent, REQUEST_CODE_SCHOOL);
        }
    }

    @Override
    @Nullable
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.create_crm_client_v1p1, container, false);
    }

    /**
     * 获取列的值
     *
     * @param view 拥有列的视图
     * @return 列的值
     */
    public String getViewText(View view) {
        // Delegates to handler, which submit() uses to read the name, remark and class count.
        return handler.getText(view);
    }

    @Override
    protected void handleResponse(Response response) {
        // Under request id 3841, a non-null ApiResult with code 1 counts as success: the group
        // tables for groupNumber are notified, a toast is shown and the fragment finishes with an
        // empty result intent. Any other code, or null data, dismisses the progress and shows the
        // response error. Other ids go to the base class.
        switch (response.getRequestInfo().getRequestId()) {
            case 3841: {
                ApiResult r = (ApiResult) response.getData();
                if (r != null && r.getCode() == 1) {
                    GroupTableNames.notifyChanged(getActivity(), groupNumber);
                    showToast(R.string.action_successful);
                    finishWithResult(new Intent());
                } else {
                    dismissProgress();
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
            }
            break;
            default:
                super.handleResponse(response);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Drops results that arrive after the fragment is detached, since the handlers below touch
        // views and getActivity().
        if (!isAdded()) {
            return;
        }

        // 头像选择相关的请求交给 AvatarPicker 处理
        if (requestCode == AvatarPicker.REQUEST_PICK
                || requestCode == 7002
                || requestCode == 7003) {
            // This check comes before the result code check, so the picker also receives cancelled
            // results and results with no data.
            getAvatarPicker().onActivityResult(requestCode, resultCode, data);
            return;
        }

        // Cancelled or empty replies leave every field unchanged.
        if (resultCode != Activity.RESULT_OK
                || data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            case REQUEST_CODE_CLIENT_INFO_CATEGORY: {
                // The old categories are kept unless the reply parses to a non-empty list.
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    List<ChapterListResponse.ChapterItem> items = Utility.parseList(text, ChapterListResponse.ChapterItem.class);
                    if (!Utility.isEmpty(items)) {
                        this.categories = items;
                        showCategories(items);
                    }
                }
            }
            break;
            case REQUEST_CODE_CLIENT_INFO_POWER: {
                // Ids below 1 are ignored, so the previous power and its text stay.
                long id = data.getLongExtra("category_id_long", 0);
                if (id >= 1) {
                    categoryId = id;
                    String category = StringUtils.nullToEmpty(data.getStringExtra("category_name"));
                    powerView.setText(category);
                }
            }
            break;
            case REQUEST_CODE_CLIENT_INFO_ADDRESS: {
                // All three values are overwritten, even with null. A reply without a location
                // therefore drops the address field from the next submit.
                ReverseGeoCodeResult.AddressComponent addressComponent = data.getParcelableExtra("address_parcel");
                LatLng latLng = data.getParcelableExtra("location");
                this.addressComponent = addressComponent;
                this.location = latLng;
                this.place = data.getStringExtra("place");

                addressView.setText(StringUtils.nullToEmpty(this.place));
            }
            break;
            case REQUEST_CODE_CLIENT_INFO_CLASS_COUNT: {
                String text = data.getStringExtra("text");
                // Set as returned, so an empty reply clears the class count.
                classCountView.setText(StringUtils.nullToEmpty(text));
            }
            break;
            case REQUEST_CODE_CLIENT_INFO_CHANNEL: {
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    // The agent is replaced only when the reply parses and carries an id.
                    AgentData.AgentInfo info = AgentData.AgentInfo.fromJson(text);
                    if (info != null && info.getId() != null) {
                        agentId = info.getId();
                        agentName = info.getName();
                        channelView.setText(StringUtils.nullToEmpty(agentName));
                    }
                }
            }
            break;
            case REQUEST_CODE_ADD_CONTACT: {
                // On delete, only a contact with an id is recorded in deletedMembers. It is then
                // removed and the rows rebuilt so the tags match the new indices. Example: [A, B,
                // C] with selectedIndex 1 gives [A, C], B is recorded if it has an id, and C's tag
                // becomes 1.
                boolean delete = data.getBooleanExtra("IS_DELETED", false);
                if (delete) {
                    if (selectedIndex != -1) {
                        if (memberList != null && !memberList.isEmpty() && memberList.size() > selectedIndex) {
                            CrmContact info = memberList.get(selectedIndex);
                            if (info != null && info.getId() != null) {
                                if (deletedMembers == null) {
                                    deletedMembers = new ArrayList<>();
                                }
                                deletedMembers.add(info);
                            }
                            memberList.remove(selectedIndex);
                            selectedIndex = -1;
                            refreshMembers();
                        }
                    }
                } else {
                    // An edit replaces the selected row in place and keeps its position; an add
                    // appends at the end.
                    String text = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(text)) {
                        CrmContact info = CrmContact.fromJson(text);
                        if (memberList == null) {
                            memberList = new ArrayList<>();
                        }
                        if (selectedIndex != -1) {
                            memberList.remove(selectedIndex);
                            memberList.add(selectedIndex, info);
                        } else {
                            memberList.add(info);
                        }
                        refreshMembers();
                    }
                }
            }
            break;
            case REQUEST_CODE_CLIENT_INFO_REMARK: {
                // An empty reply clears the remark.
                remarkView.setText(StringUtils.nullToEmpty(data.getStringExtra("text")));
            }
            break;
            case 105: {
            }
            break;
            case REQUEST_CODE_CLIENT_INFO_MANAGERS: {
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    // A successful parse replaces the manager, and the disabled ids are rebuilt so
                    // this user is excluded from the other pickers.
                    UserInfo2 info = UserInfo2.parse(text);
                    if (info != null) {
                        managerInfo = info;
                        managerNameView.setText(StringUtils.nullToEmpty(info.getName()));
                        buildDisabledMemberIds();
                    }
                }
            }
            break;
            case REQUEST_CODE_CLIENT_INFO_OPERATION: {
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    // Same as the manager branch, but for the operation role.
                    UserInfo2 info = UserInfo2.parse(text);
                    if (info != null) {
                        operationInfo = info;
                        operationView.setText(StringUtils.nullToEmpty(info.getName()));
                        buildDisabledMemberIds();
                    }
                }
            }
            break;
            case REQUEST_CODE_CLIENT_INFO_RELATED_MEMBERS: {
                // The old selection is cleared first, so a reply with no members leaves
                // relatedList and its count empty.
                if (relatedList != null) {
                    relatedList.clear();
                    refreshRelatedCount();
                }
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    List<UserInfo2> members = Utility.parseList(text, UserInfo2.class);
                    if (!Utility.isEmpty(members)) {
                        if (relatedList == null) {
                            relatedList = new ArrayList<>();
                        }
                        relatedList.addAll(members);
                        refreshRelatedCount();
                        buildDisabledMemberIds();
                    }
                }
            }
            break;
            case REQUEST_CODE_GROUP_NAME: {
                // The reply text becomes the client name, or empty when the reply has none.
                nameView.setText(StringUtils.nullToEmpty(data.getStringExtra("text")));
            }
            break;
            case REQUEST_CODE_SCHOOL: {
                String text = data.getStringExtra("text");
                if (!StringUtils.isEmpty(text)) {
                    // Only a null AgentInfo is rejected here, so the school name can change while
                    // schoolId becomes null.
                    AgentData.AgentInfo info = AgentData.AgentInfo.fromJson(text);
                    if (info != null) {
                        schoolId = info.getId();
                        schoolView.setText(StringUtils.nullToEmpty(info.getName()));
                    }
                }
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    private void addMemberView(CrmContact info, int pos, LayoutInflater inflater) {
        // The row is inflated without attaching and added explicitly. The clickable item's tag is
        // its index for onClick, and the checkbox is hidden because these rows are not selectable.
        View view = inflater.inflate(R.layout.group_member_list_item, memberContainer, false);
        View item = view.findViewById(R.id.item);
        item.setTag(pos);
        item.setOnClickListener(this);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView subjectView = (TextView) view.findViewById(R.id.subjects);
        TextView mobileNumberView = (TextView) view.findViewById(R.id.mobile_num);
        View cb = view.findViewById(R.id.checkbox);
        cb.setVisibility(View.GONE);

        memberContainer.addView(view);
        ImageLoader2.loadAvatar(icon, info.getAvatar());
        name.setText(StringUtils.nullToEmpty(info.getName()));
        subjectView.setText(StringUtils.nullToEmpty(info.getSubjects()));
        mobileNumberView.setText(StringUtils.nullToEmpty(info.getMobile()));
        UIAction.setItemBackground(item, R.drawable.bg_pref_item_divider);
    }

    private void refreshMembers() {
        // Rebuilds every row so that each tag equals its current index after an insert, replace or
        // remove.
        memberContainer.removeAllViews();
        if (memberList != null && !memberList.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (int i = 0, len = memberList.size(); i < len; i++) {
                CrmContact info = memberList.get(i);
                addMemberView(info, i, inflater);
            }
        }
    }

    private void refreshRelatedCount() {
        // Formats the related-members count into relatedCountView.
        Utility.setCountText(getActivity(), relatedCountView, relatedList, R.string.group_info_count_fmt);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // handler must exist here, before onViewCreated binds views through it. parentId defaults
        // to 0 when absent.
        super.onCreate(savedInstanceState);
        handler = new CRMClientHandler();
        Bundle bundle = getArguments();
        if (bundle != null) {
            parentId = bundle.getLong("parent_id", 0l);
            groupNumber = bundle.getString("parent_group_number");
            groupName = bundle.getString("parent_group_name");
            if (bundle.containsKey("text")) {
                initialText = bundle.getString("text");
                gradeId = bundle.getString("grade_id");
            }
        }
    }

    /**
     * Joins the non-null names with a full-width comma and drops the trailing one; for names X and
     * Y the text is "X，Y". isPrivate and privateView follow the last non-null item: type "2" hides
     * privateView and sets isPrivate, and any other type shows it.
     */
    private void showCategories(List<ChapterListResponse.ChapterItem> categories) {
        StringBuilder b = new StringBuilder();
        for (ChapterListResponse.ChapterItem item : categories) {
            if (item != null) {
                if (item.getType().equals("2")) {
                    this.isPrivate = true;
                    privateView.setVisibility(View.GONE);
                } else {
                    this.isPrivate = false;
                    privateView.setVisibility(View.VISIBLE);
                }
                b.append(StringUtils.nullToEmpty(item.getName())).append("，");
            }
        }
        if (b.length() > 0) {
            b.deleteCharAt(b.length() - 1);
        }
        typeView.setText(b.toString());
    }

    private AvatarPicker getAvatarPicker() {
        // Created lazily, and again after onDestroyView has released it.
        if (avatarPicker == null) {
            avatarPicker = new AvatarPicker(getActivity(), this, this, this);
        }
        return avatarPicker;
    }

    private void submit() {
        // Checks in order: handler.validate returns null when the form passes, or an id that is
        // put into the hint message. Next, at least one contact is required. Only then is the
        // request built and sent.
        Integer invalidId = handler.validate(isPrivate);
        if (invalidId != null) {
            showMessage(getFormattedString(R.string.hint_input_what, invalidId.intValue()));
        } else if (Utility.isEmpty(memberList)) {
            showToast(R.string.add_crm_contact_empty_toast);
        } else {
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setName(getViewText(nameView));
            groupInfo.setLogo(avatarPath);
            groupInfo.setParentId(parentId);
            groupInfo.setDescription(getViewText(remarkView));
            // Fills the request through the builder: base group info, then the providers for
            // fields and members, then onBuild to attach the contacts.
            NewClientRequest clientRequest = new CRMClientHandler.Builder().setTarget(new NewClientRequest()).setGroupInfo(groupInfo).setFieldProvider(new CRMClientHandler.FieldProvider() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public List<ClientAgent> getFields() {
                    // Adds one ClientAgent per field that has a value, so unset fields are left
                    // out of the request.
                    List<ClientAgent> agentList = new ArrayList<ClientAgent>();
                    if (Utility.isNotEmpty(categories)) {
                        for (ChapterListResponse.ChapterItem item : categories) {
                            if (item != null && item.getId() != null) {
                                agentList.add(new ClientAgent()
                                        .setKey("m_category")
                                        .setValue(item.getName())
                                        .setValueId(item.getId()));
                            }
                        }
                    }

                    // Sent as text only when not empty.
                    String count = getViewText(classCountView);
                    if (!StringUtils.isEmpty(count)) {
                        agentList.add(new ClientAgent()
                                .setKey("m_class_num")
                                .setValue(count));
                    }

                    if (schoolId != null) {
                        agentList.add(new ClientAgent()
                                .setKey("m_client_school")
                                .setValue(schoolView.getText().toString())
                                .setExtra(String.valueOf(schoolId)));
                    }

                    // street and streetNumber are joined with nulls treated as empty; street "A"
                    // with no number gives "A".
                    if (addressComponent != null && location != null) {
                        AddressInfo addressInfo = new AddressInfo();
                        addressInfo.province = addressComponent.province;
                        addressInfo.city = addressComponent.city;
                        addressInfo.district = addressComponent.district;
                        addressInfo.address = StringUtils.nullToEmpty(addressComponent.street) + StringUtils.nullToEmpty(addressComponent.streetNumber);
                        addressInfo.longtitude = location.longitude;
                        addressInfo.latitude = location.latitude;
                        addressInfo.place = place;
                        agentList.add(new ClientAgent()
                                .setKey("m_client_address")
                                .setValue(addressInfo.toJson()));
                    }

                    // agentId above zero is the only test, so agentName goes as stored, even if
                    // null.
                    if (agentId > 0) {
                        agentList.add(new ClientAgent()
                                .setKey("m_client_agent")
                                .setValue(agentName)
                                .setValueId(agentId));
                    }

                    return agentList;
                }
            }).setMemberProvider(new CRMClientHandler.MemberProvider() {
                @SuppressWarnings("ConstantConditions")
                @Override
                public List<UserInfo2> getMembers() {
                    // Each entry is a fresh UserInfo2 carrying only a type and a user id, sent in
                    // the order manager, related (null entries skipped), operation.
                    List<UserInfo2> members = new ArrayList<>();

                    // The manager entry is always sent. When no manager was picked, the current
                    // user fills that role, matching what buildDisabledMemberIds() disables in the
                    // picker.
                    if (managerInfo == null) {
                        UserInfo2 info = new UserInfo2();
                        info.setType("1");
                        info.setUserId(getUserId());
                        members.add(info);
                    } else {
                        UserInfo2 info = new UserInfo2();
                        info.setType("1");
                        info.setUserId(managerInfo.getUserId());
                        members.add(info);
                    }

                    if (Utility.isNotEmpty(relatedList)) {
                        for (UserInfo2 userInfo2 : relatedList) {
                            if (userInfo2 != null) {
                                UserInfo2 info = new UserInfo2();
                                info.setType("2");
                                info.setUserId(userInfo2.getUserId());
                                members.add(info);
                            }
                        }
                    }

                    if (operationInfo != null) {
                        UserInfo2 info = new UserInfo2();
                        info.setType("6");
                        info.setUserId(operationInfo.getUserId());
                        members.add(info);

                    }

                    return members;
                }
            }).setCallback(new CRMClientHandler.BuildCallback() {
                @Override
                public void onBuild(NewClientRequest info) {
                    // Copies memberList, so adding deleted contacts later does not change the
                    // fragment's list.
                    if (Utility.isNotEmpty(memberList)) {
                        info.setContacts(new ArrayList<>(memberList));
                    }
                    if (Utility.isNotEmpty(deletedMembers)) {
                        List<CrmContact> members = info.getContacts();
                        if (members == null) {
                            members = new ArrayList<>();
                        }
                        // Deleted contacts are appended after the current ones in the request's own
                        // copy, so memberList keeps only the kept contacts and a retried submit
                        // sends each once. Each is marked "d" so the request carries both kept and
                        // removed contacts.
                        for (CrmContact contact : deletedMembers) {
                            members.add(contact);
                            contact.setStatus("d");
                        }
                        info.setContacts(members);
                    }
                }
            }).build();
            // Non-cancellable progress covers the request; handleResponse() dismisses it on
            // failure. The handler is set up first so that the reply reaches handleResponse().
            initHandler();
            // The user cannot cancel this progress; on success the fragment finishes.
            showProgressRes(R.string.submitting_data, false);
            hideSoftInput();
            // The repository gets the application context, and the reply reaches handleResponse
            // through the listener wrapping this fragment. gradeId may be null.
            final ContactRepository repository = new ContactRepository(getActivity().getApplicationContext());
            repository.createClient(clientRequest, getUserId(), gradeId, new WeakRefResponseListener(this));
        }
    }

    @Override
    public void onAvatarLoading(AvatarPicker picker, String path) {
        // Starts the upload as soon as a path is picked, using the saving message.
        picker.upload(path, R.string.saving, true);
    }

    @SuppressWarnings("ResourceType")
    @Override
    public void onAvatarUploaded(AvatarPicker picker, String path, Response response) {
        // The progress is always dismissed. A non-empty path becomes the avatar; an empty one
        // shows the error and keeps the previous avatar.
        dismissProgress();
        if (!StringUtils.isEmpty(path)) {
            this.avatarPath = path;
            ImageLoader2.display(avatarView, path);
        } else {
            UIAction.showResponseError(this, getActivity(), response, 0);
        }
    }

    @Override
    public void onPermissionGranted(int permissionId, List<String> permissions) {
        // Forwards the grant to the base class and to the picker, creating the picker if it was
        // released.
        super.onPermissionGranted(permissionId, permissions);
        getAvatarPicker().onPermissionsGranted(permissionId, permissions);
    }
}
