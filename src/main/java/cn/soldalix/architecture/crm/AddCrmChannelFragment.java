/*
 * Runs a form that either creates a channel record or, when a message id is passed in, shows and
 * edits a stored one, and sends the result as a message of type "1079". onCreate reads the group
 * and mode from the arguments, onViewCreated binds the views, and onActivityCreated fills the
 * receiver with the current member (new mode) or loads the stored record and its receivers (edit
 * mode). Picker screens started from onClick report back through onActivityResult, which updates
 * the receiver, cc list, address, contacts and level held in fields. submit checks the required
 * inputs, builds the request and publishes or updates it. handleResponse then closes the screen
 * with the first returned message.
 */
package cn.soldalix.architecture.crm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.transport.data.AddressInfo;
import cn.soldalix.groups.logic.transport.data.ChannelInfo;
import cn.soldalix.groups.logic.transport.data.CrmContact;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.EditCRMClientInfoField;
import cn.soldalix.groups.ui.GroupMembers;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.utils.BackPressHandler;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.ui.view.ConfirmDialog;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加crm 渠道商详情
 */
@FragmentName("AddCrmChannelFragment")
public class AddCrmChannelFragment extends BaseFragment implements View.OnClickListener, BackPressHandler {
    /**
     * Group identity read from the arguments in onCreate and handed unchanged to every picker
     * screen and to the request.
     */
    private String groupId;
    private String groupName;
    private String groupNumber;
    private String groupType;

    /**
     * Mode switch for the whole fragment: null or empty means a new record, any other value is the
     * id of the stored message being edited.
     */
    private String msgId;
    /**
     * Text that prefills the name field; gradeId is read only when this "text" argument exists,
     * and is copied to the request only when non-empty.
     */
    private String messageText;
    private String gradeId;

    private EditText nameEdit;
    private EditText clientCountEdit;
    private EditText emailEdit;
    private EditText mobileEdit;
    private EditText addressEdit;
    private EditText wechatEdit;
    private EditText remarkEdit;
    private EditText websiteEdit;

    /**
     * Shows the receiver: one name, or a count from group_info_count_fmt when edit mode finds
     * several "to" receivers.
     */
    private TextView toView;
    private TextView addressView;
    private TextView ccView;
    private TextView channelInfoTypeView;
    /**
     * Address state set together by the location picker (request 36866) or by loadStoredMessage;
     * submit requires place and sends a location only when both addressComponent and location are
     * non-null.
     */
    private ReverseGeoCodeResult.AddressComponent addressComponent;
    private LatLng location;
    private String place;

    /**
     * The single "to" receiver: the current member in new mode, the picker's choice, or in edit
     * mode the last "to" row read by loadStoredMessage.
     */
    private UserInfo2 toMember;
    /**
     * Stays null until the first non-empty cc pick; submit then treats null and empty alike.
     */
    private List<UserInfo2> ccMembers;

    /**
     * Set by confirmExit and torn down in onDestroyView.
     */
    private ConfirmDialog exitDialog;

    private LinearLayout contactListLayout;
    /**
     * -1 means the contact screen is adding a new contact; any other value is the position in
     * toContacts being edited or deleted, consumed by result case 5.
     */
    private int selectedContactIndex = -1;
    /**
     * Live contacts shown in contactListLayout; submit refuses to send while this is null or
     * empty.
     */
    private List<CrmContact> toContacts;
    /**
     * Contacts deleted from the form that already had an id; submit sends them again marked "d".
     */
    private List<CrmContact> removedContacts;

    /**
     * Set when the receivers of a stored message were changed; the back button then finishes with
     * an empty result instead of a plain back press.
     */
    private boolean contentChanged = false;
    /**
     * Level id and name; null means never set and -1 means a level result arrived without an id,
     * and submit skips the level in both cases.
     */
    private Long categoryId;
    private String categoryName;
    private TextView levelValueView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // New mode: the current user becomes the default receiver, read from the local group
        // member table.
        if (StringUtils.isEmpty(msgId)) {
            //加载当前用户 信息
            ContentManager.GroupMember currentMember = ContentManager.GroupMember.query(getActivity(), groupNumber, getUserId(), getUserId());
            // Without a local member row the method returns here, so the permission check below is
            // skipped and the receiver row stays not clickable.
            if (currentMember == null) {
                return;
            }

            UserInfo2 member = new UserInfo2();
            member.setAvatar(currentMember.getAvatar());
            member.setId(currentMember.getId());
            member.setName(currentMember.getName());
            member.setUserId(currentMember.getUserId());
            toMember = member;
            toView.setText(currentMember.getName());
        } else {
            loadStoredMessage(true);
        }
        //检测是否有群代办的权利
        boolean isAdmin = ContentManager.GroupMember.hasManagePermission(getActivity(), groupNumber, getUserId(), getUserId());
        View root = getView();
        // getView can be null once the view is torn down, so both conditions are needed before
        // touching the row.
        if (isAdmin && root != null) {
            View toItem = root.findViewById(R.id.crm_to_item);
            toItem.setOnClickListener(this);
            toItem.findViewById(R.id.arrow).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments bundle is read directly, so the fragment must be created with one carrying
        // at least the group keys.
        Bundle b = getArguments();
        groupId = b.getString("group_id");
        groupNumber = b.getString("group_number");
        groupName = b.getString("group_name");
        groupType = b.getString("group_type");

        // Without "msg_id" msgId stays null and the fragment runs in new mode.
        if (b.containsKey("msg_id")) {
            msgId = b.getString("msg_id");
        }

        if (b.containsKey("text")) {
            messageText = b.getString("text");
            gradeId = b.getString("grade_id");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title follows the mode: add title when new, detail title when editing.
        if (StringUtils.isEmpty(msgId)) {
            UIAction.setTitle(this, R.string.add_channel_title);
        } else {
            UIAction.setTitle(this, R.string.crm_channel_detail);
        }
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        UIAction.setSubtitle(this, StringUtils.nullToEmpty(groupName));
        channelInfoTypeView = view.findViewById(R.id.crm_channel_info_type);
        toView = view.findViewById(R.id.crm_to);
        // In edit mode the type row shows the stored type name and cannot be changed, so its arrow
        // is hidden and it gets no listener.
        if (!StringUtils.isEmpty(msgId)) {
            View typeView = view.findViewById(R.id.crm_type_item);
            typeView.findViewById(R.id.arrow).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.crm_type_item).setOnClickListener(this);
        }
        ccView = view.findViewById(R.id.crm_cc);
        view.findViewById(R.id.crm_cc_item).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.crm_contact_info_name);
        emailEdit = view.findViewById(R.id.crm_contact_info_email);
        mobileEdit = view.findViewById(R.id.crm_contact_info_mobile);
        addressEdit = view.findViewById(R.id.crm_contact_info_address);
        wechatEdit = view.findViewById(R.id.crm_channel_info_wx);
        remarkEdit = view.findViewById(R.id.crm_contact_info_remark);
        websiteEdit = view.findViewById(R.id.crm_contact_info_website);
        view.findViewById(R.id.crm_channel_address_item).setOnClickListener(this);
        clientCountEdit = view.findViewById(R.id.crm_channel_client_count);
        // Numeric input keeps the field to digits, which submit passes to Integer.valueOf; nine
        // digits always fit an int.
        clientCountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        clientCountEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
        addressView = view.findViewById(R.id.crm_channel_address);
        TextView sectionTitle = view.findViewById(R.id.section_title);
        sectionTitle.setText(R.string.crm_dynamic_contact);
        contactListLayout = view.findViewById(R.id.contact_list);
        view.findViewById(R.id.add_contact_item).setOnClickListener(this);

        view.findViewById(R.id.level_item).setOnClickListener(this);
        levelValueView = view.findViewById(R.id.level_value);
        // Prefills the name from the passed text; in edit mode loadStoredMessage(true) later
        // overwrites it with the stored name.
        nameEdit.setText(StringUtils.nullToEmpty(messageText));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the exit dialog so it does not stay on screen after the view is gone, and
        // drops it so confirmExit builds a fresh one next time.
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
        }
    }

    @Nullable
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_crm_channel, container, false);
    }

    @Override
    protected void handleResponse(Response response) {
        // A response can arrive after the fragment was detached; it is ignored then, since the
        // code below needs the activity.
        if (!isAdded()) {
            return;
        }

        switch (response.getRequestInfo().getRequestId()) {
            case 1026:
            // Both request ids are handled alike: the progress shown by submit is hidden and the
            // reply is checked.
            case 1027: {
                dismissProgress();
                BaseCardResponse r = (BaseCardResponse) response.getData();
                // A missing body or any code other than 1 shows the error and leaves the form
                // open, so the user can submit again.
                if (r == null || r.getCode() != 1) {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                    return;
                }
                List<PublishRequest> datas = r.getMessages();

                Intent data = new Intent();
                // The caller receives the first returned message as JSON under "text"; an empty or
                // null list still finishes, with an intent without that extra.
                if (datas != null && !datas.isEmpty()) {
                    data.putExtra("text", datas.get(0).toJson());
                }
                finishWithResult(data);
                return;
            }
            default:
                // Any other request id is handled by the base class.
                super.handleResponse(response);
                break;
        }
    }

    /**
     * Only new mode can have unsaved input; edits to a stored message never bring up the exit
     * dialog. Any of the eight text fields holding non-blank text counts, while picked address,
     * contacts, level and receivers do not, so a form with only an added contact returns false.
     */
    protected boolean hasUnsavedInput() {
        return StringUtils.isEmpty(msgId) && (nameEdit.getText().toString().trim().length() > 0
                || (!StringUtils.isEmpty(clientCountEdit.getText().toString().trim())
                && clientCountEdit.getText().toString().trim().length() > 0)
                || mobileEdit.getText().toString().trim().length() > 0
                || !StringUtils.isEmpty(wechatEdit.getText().toString().trim())
                || !StringUtils.isEmpty(addressEdit.getText().toString().trim())
                || !StringUtils.isEmpty(emailEdit.getText().toString().trim())
                || !StringUtils.isEmpty(remarkEdit.getText().toString().trim())
                || !StringUtils.isEmpty(websiteEdit.getText().toString().trim()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }

        // Cancelled or failed pickers go to the base class, and none of the cases below run.
        if (Activity.RESULT_OK != resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        switch (requestCode) {
            // Location picker result: the component, coordinates and place replace the previous
            // address together, and the place text is what the address row shows.
            case 36866: {
                // location picked
                ReverseGeoCodeResult.AddressComponent addressComponent = data.getParcelableExtra("address_parcel");
                LatLng latLng = data.getParcelableExtra("location");

                this.addressComponent = addressComponent;
                this.location = latLng;
                place = data.getStringExtra("place");

                addressView.setText(StringUtils.nullToEmpty(place));
                break;
            }
            // Receiver picker result: the receiver is replaced only when the returned JSON parses
            // to a member, so a bad result keeps the old one.
            case 6: {//toMember
                if (data != null) {
                    String json = data.getStringExtra("text");
                    if (!StringUtils.isEmpty(json)) {
                        UserInfo2 member = UserInfo2.parse(json);
                        if (member != null) {
                            toMember = member;
                            toView.setText(member.getName());
                        }
                    }
                }
                break;

            }
            // Cc picker result in new mode.
            case 2: {
                // cc members picked
                if (ccMembers != null) {
                    // The cc list is replaced, not merged. An empty pick clears the stored list
                    // and its text.
                    ccMembers.clear();
                    ccView.setText("");
                }
                // The returned list is JSON under "text"; the new members are appended to the
                // just-cleared list, which makes the pick a full replacement.
                List<UserInfo2> members = Utility.parseList(data.getStringExtra("text"), UserInfo2.class);
                if (!Utility.isEmpty(members)) {
                    if (ccMembers == null) {
                        ccMembers = new ArrayList<>();
                    }
                    ccMembers.addAll(members);
                    if (Utility.isEmpty(ccMembers)) {
                        ccView.setText("");
                    } else {
                        // Shows the cc names, falling back to the count format for longer lists as
                        // decided by Utility.showMemberNames.
                        Utility.showMemberNames(getActivity(), ccView, ccMembers, R.string.group_info_count_fmt);
                    }
                }
                break;
            }
            // The receiver screen edits cc for the stored message itself. The receivers are
            // reloaded from local storage to show the new ones; the form keeps its edits.
            case 3: {
                //更新抄送人
                loadStoredMessage(false);
                contentChanged = true;
                break;
            }
            case 4: {//to

                // Same as case 3 for the "to" receivers of the stored message.
                loadStoredMessage(false);
                contentChanged = true;
                break;
            }
            // Contact screen result, shared by adding a contact and by editing or deleting one.
            case 5: {
                // contact added, edited or deleted
                if (data != null) {
                    boolean isDeleted = data.getBooleanExtra("IS_DELETED", false);
                    if (!isDeleted) {
                        String json = data.getStringExtra("text");
                        if (!StringUtils.isEmpty(json)) {
                            CrmContact contact = CrmContact.fromJson(json);
                            if (toContacts == null) {
                                toContacts = new ArrayList<>();
                            }
                            // Editing replaces the entry in place, keeping the order: with three
                            // contacts and index 1, the old second entry is removed and the new
                            // one inserted at 1.
                            if (selectedContactIndex != -1) {
                                toContacts.remove(selectedContactIndex);
                                toContacts.add(selectedContactIndex, contact);
                            } else {
                                toContacts.add(contact);
                            }
                            refreshContactList();
                        }
                    } else {
                        // Deletion only applies when the remembered index still points into
                        // toContacts.
                        if (selectedContactIndex != -1 && toContacts != null && !toContacts.isEmpty() && toContacts.size() > selectedContactIndex) {
                            CrmContact contact = toContacts.get(selectedContactIndex);
                            // Only contacts with an id are kept for submit to mark as deleted; a
                            // contact without an id is simply dropped from the list.
                            if (contact != null && contact.getId() != null) {
                                if (removedContacts == null) {
                                    removedContacts = new ArrayList<>();
                                }
                                removedContacts.add(contact);
                            }
                            toContacts.remove(selectedContactIndex);
                            // Resets the index so a later result is not applied to a position that
                            // has shifted.
                            selectedContactIndex = -1;
                            refreshContactList();
                        }
                    }
                }
                break;
            }
            case 7: {
                // level picked
                if (data != null) {
                    // The level id arrives as a long under "category_id_long", and its display
                    // name arrives under "category_name".
                    categoryId = data.getLongExtra("category_id_long", -1L);
                    categoryName = data.getStringExtra("category_name");
                    levelValueView.setText(StringUtils.nullToEmpty(categoryName));
                }
                break;
            }
            default:
                break;
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // After the receivers of a stored message changed, the screen finishes with an empty
            // result so the caller hears of it; otherwise it is an ordinary back press.
            case R.id.title_left_img_btn: {
                if (!contentChanged) {
                    getActivity().onBackPressed();
                } else {
                    finishWithResult(new Intent());
                }
                break;
            }

            case R.id.title_right_img_btn: {
                submit();
                break;
            }

            case R.id.crm_to_item: {
                // New mode opens the group member picker (result 6), passing the current
                // receiver's user id or null when there is none; edit mode opens the receivers
                // screen for the stored message's "to" list (result 4).
                if (StringUtils.isEmpty(msgId)) {
                    ArrayList<String> members = null;
                    if (toMember != null) {
                        members = new ArrayList<>();
                        members.add(toMember.getUserId());
                    }
                    Intent intent = GroupMembers.createIntent(getActivity(), String.valueOf(groupId), groupNumber, groupName, false, null, members);
                    startActivityForResult(intent, 6);
                } else {
                    startActivityForResult(NormalActivity.createReceiversIntent(getActivity(), msgId, "to", true, groupNumber,
                            groupId, groupName, groupType, getString(R.string.crm_client_info_managers)), 4);
                }
                break;
            }

            case R.id.crm_cc_item: {
                // Edit mode opens the receivers screen for the stored "cc" list (result 3); new
                // mode opens the member picker with the current cc user ids (result 2).
                if (!StringUtils.isEmpty(msgId)) {
                    startActivityForResult(NormalActivity.createReceiversIntent(getActivity(), msgId, "cc", true, groupNumber,
                                    groupId, groupName, groupType, getString(R.string.approval_cc_title)),
                            3);
                } else {
                    ArrayList<String> cc = new ArrayList<>();
                    // A null cc list is iterated as an empty one, so the picker gets an empty id
                    // list.
                    for (UserInfo2 u : ccMembers != null ? ccMembers : new ArrayList<UserInfo2>()) {
                        cc.add(u.getUserId());
                    }
                    Intent intent = GroupMembers.createIntent(getActivity(), groupId, groupNumber, groupName, true, cc, null);
                    startActivityForResult(intent, 2);
                }
                break;
            }

            // Opens the address picker; its result is handled as request 36866.
            case R.id.crm_channel_address_item: {
                Intent intent = NormalActivity.createAddressIntent(getActivity(), getString(R.string.crm_client_info_v1p1_address));
                startActivityForResult(intent, 36866);
                break;
            }

            case R.id.add_contact_item: {
                // Resetting the index makes result case 5 append the returned contact instead of
                // replacing one.
                selectedContactIndex = -1;
                startActivityForResult(NormalActivity.createCrmContactIntent(getActivity(), groupNumber, groupName,
                        "1087", null, null, null, true), 5);
                break;
            }

            case R.id.item:
                // The tag is the contact's position, set in addContactView when the list was last
                // rebuilt.
                Integer index = (Integer) v.getTag();
                // The size check keeps a stale tag from reading past the list.
                if (toContacts != null && toContacts.size() > index) {
                    CrmContact contact = toContacts.get(index);
                    if (contact != null) {
                        // Remembers which contact is open, so the edit or delete in result case 5
                        // targets it.
                        selectedContactIndex = index;
                        startActivityForResult(NormalActivity.createCrmContactIntent(getActivity(), groupNumber, groupName,
                                "1087", null, null, contact.toJson(), true), 5);
                    }
                }
                break;

            case R.id.level_item:
                // The current level id, if any, is passed as the preselected value; the result
                // comes back as request 7.
                ArrayList<String> ids = null;
                if (categoryId != null) {
                    ids = new ArrayList<>(1);
                    ids.add(String.valueOf(categoryId));
                }

                Intent intent = EditCRMClientInfoField.createSelectIntent(getActivity(), "53", groupNumber, false,
                        getString(R.string.level_title), ids);
                intent.putExtra("message_type", "1079");
                startActivityForResult(intent, 7);
                break;
            default:
                break;
        }
    }


    /**
     * Inflates one member row into contactListLayout for a contact, hides its checkbox, and tags
     * the clickable part with the contact's position so onClick can find it in toContacts.
     */
    private void addContactView(CrmContact dynamicContact, int index, LayoutInflater layoutInflater) {

        View v = layoutInflater.inflate(R.layout.group_member_list_item, contactListLayout, false);
        View infoItem = v.findViewById(R.id.item);
        infoItem.setTag(index);
        infoItem.setOnClickListener(this);
        //head icon
        ImageView photo = v.findViewById(R.id.icon);
        //name
        TextView name = v.findViewById(R.id.name);
        //subjects
        TextView subjects = v.findViewById(R.id.subjects);
        //phone
        TextView phone = v.findViewById(R.id.mobile_num);

        //checkbox
        v.findViewById(R.id.checkbox).setVisibility(View.GONE);
        contactListLayout.addView(v);
        //set data
        ImageLoader2.loadAvatar(photo, dynamicContact.getAvatar());
        name.setText(StringUtils.nullToEmpty(dynamicContact.getName()));
        subjects.setText(StringUtils.nullToEmpty(dynamicContact.getSubjects()));
        phone.setText(StringUtils.nullToEmpty(dynamicContact.getMobile()));

        UIAction.setItemBackground(infoItem, R.drawable.bg_pref_item_divider);

    }


    /**
     * Loads the stored receivers and, with fillForm, the stored message into the form. It runs in
     * edit mode on start (fillForm) and after receivers were edited (without, so that unsaved
     * edits of the fields and contacts stay).
     */
    private void loadStoredMessage(boolean fillForm) {
        // 加载渠道商信息
        ContentManager.MessageRecord crmClient = fillForm ? ContentManager.MessageRecord.query(getActivity(), MessageManager.getMessagesUri(groupNumber), msgId, getUserId()) : null;
        if (crmClient != null) {
            channelInfoTypeView.setText(StringUtils.nullToEmpty(crmClient.getTypeName()));
            String extra = crmClient.getExtraJson();
            if (!StringUtils.isEmpty(extra)) {
                // The extra JSON holds the channel detail; when it is missing or does not parse,
                // the form fields stay empty and only the receivers below are loaded.
                ChannelInfo channelInfo = ChannelInfo.fromJson(extra);
                if (channelInfo != null) {
                    ChannelInfo.Detail detail = channelInfo.getDetail();
                    if (detail != null) {
                        nameEdit.setText(StringUtils.nullToEmpty(detail.getName()));
                        mobileEdit.setText(StringUtils.nullToEmpty(detail.getMobile()));
                        emailEdit.setText(StringUtils.nullToEmpty(detail.getEmail()));
                        // The level is taken only when the stored detail has an id, so an unset
                        // level stays null.
                        if (detail.getLevelId() != null) {
                            categoryId = detail.getLevelId();
                            categoryName = detail.getLevelName();
                            levelValueView.setText(StringUtils.nullToEmpty(categoryName));
                        }
                        AddressInfo address = detail.getLocation();
                        if (address != null) {
                            addressView.setText(StringUtils.nullToEmpty(address.place));
                            place = address.place;
                            // Rebuilds an AddressComponent from the stored address so that submit
                            // can send it back; streetNumber is left unset, so submit's street
                            // plus number gives address.address unchanged.
                            addressComponent = new ReverseGeoCodeResult.AddressComponent();
                            addressComponent.province = address.province;
                            addressComponent.city = address.city;
                            addressComponent.district = address.district;
                            addressComponent.street = address.address;
                            location = new LatLng(address.latitude, address.longtitude);
                        }
                        remarkEdit.setText(StringUtils.nullToEmpty(detail.getRemark()));
                        wechatEdit.setText(StringUtils.nullToEmpty(detail.getWechat()));
                        websiteEdit.setText(StringUtils.nullToEmpty(detail.getWebsite()));
                        addressEdit.setText(StringUtils.nullToEmpty(detail.getAddressText()));
                        // A missing count leaves the field empty, and submit will then ask for it.
                        if (detail.getClientCount() != null) {
                            clientCountEdit.setText(String.valueOf(detail.getClientCount()));
                        }

                        // The stored contacts become the live list, and the rows are rebuilt to
                        // match.
                        toContacts = detail.getContacts();
                        refreshContactList();
                    }
                }

            }
        }

        // Receivers are read on every call, with or without fillForm, so returning from the
        // receivers screen refreshes both rows.
        List<ContentManager.ContentItem> receivers = ContentManager.ContentItem.query(MessageManager.getReceiversUri(groupNumber), getActivity(), msgId, getUserId(), null);
        if (receivers != null) {
            List<ContentManager.ContentItem> tos = new ArrayList<>();
            List<ContentManager.ContentItem> ccs = new ArrayList<>();
            for (ContentManager.ContentItem receiver : receivers) {
                // Each "to" row overwrites toMember, so with several receivers the last one read
                // is kept.
                if ("to".equals(receiver.getReceiveType())) {
                    tos.add(receiver);
                    toMember = new UserInfo2();
                    toMember.setUserId(receiver.getUserId());
                    toMember.setName(receiver.getName());
                    toMember.setAvatar(receiver.getAvatar());
                } else if ("cc".equals(receiver.getReceiveType())) {
                    ccs.add(receiver);
                }
            }

            // No receivers clears the row, one shows the name, more shows the count format: three
            // "to" rows show group_info_count_fmt with 3.
            if (tos.isEmpty()) {
                toView.setText("");
            } else {
                int count = tos.size();
                if (count == 1) {
                    toView.setText(tos.get(0).getName());
                } else {
                    toView.setText(getString(R.string.group_info_count_fmt, count));
                }
            }

            if (ccs.isEmpty()) {
                ccView.setText("");
            } else {
                int ccCount = ccs.size();
                if (ccCount == 1) {
                    ccView.setText(ccs.get(0).getName());
                } else {
                    ccView.setText(getString(R.string.group_info_count_fmt, ccCount));
                }
            }
        }
    }

    private void refreshContactList() {
        // Clearing first keeps a rebuild from duplicating rows; an empty or null list leaves the
        // section empty.
        contactListLayout.removeAllViews();

        if (toContacts == null || toContacts.isEmpty()) {
            return;
        }

        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

        int count = toContacts.size();

        // Row positions match list positions, which is what the tags in addContactView rely on.
        for (int idx = 0; idx < count; idx++) {
            addContactView(toContacts.get(idx), idx, layoutInflater);
        }
    }

    /**
     * 提交渠道商信息 到网站
     */
    private void submit() {
        // Required inputs are checked in this order: name, client count, place, mobile, at least
        // one contact; the first one missing shows a toast and nothing is sent.
        String name = nameEdit.getText().toString().trim();
        if (name.length() < 1) {
            showToastText(getFormattedString(R.string.hint_input_what, R.string.crm_channel_name));
            return;
        }
        String clientCount = clientCountEdit.getText().toString().trim();
        if (StringUtils.isEmpty(clientCount)) {
            showToastText(getFormattedString(R.string.hint_input_what, R.string.crm_channel_client_count));
            return;
        }

        // place is set by the location picker result (request 36866) or from the stored channel.
        if (StringUtils.isEmpty(place)) {
            showToastText(getFormattedString(R.string.hint_input_what, R.string.crm_agent));
            return;
        }

        String mobile = mobileEdit.getText().toString().trim();
        if (StringUtils.isEmpty(mobile)) {
            showToastText(getFormattedString(R.string.hint_input_what, R.string.crm_contact_info_mobile));
            return;
        }

        if (toContacts == null || toContacts.isEmpty()) {
            showToast(R.string.add_crm_contact_empty_toast);
            return;
        }
        ChannelInfo.Detail detail = new ChannelInfo.Detail();
        detail.setName(name);
        detail.setClientCount(Integer.valueOf(clientCount));

        // The mobile was already checked non-empty above, so it is always set on the detail.
        String mobileStr = mobileEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(mobileStr)) {
            detail.setMobile(mobileStr);
        }

        String emailStr = emailEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(emailStr)) {
            detail.setEmail(emailStr);
        }

        String wx = wechatEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(wx)) {
            detail.setWechat(wx);
        }

        String addressStr = addressEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(addressStr)) {
            detail.setAddressText(addressStr);
        }

        String remarkStr = remarkEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(remarkStr)) {
            detail.setRemark(remarkStr);
        }

        String websiteStr = websiteEdit.getText().toString().trim();
        if (!StringUtils.isEmpty(websiteStr)) {
            detail.setWebsite(websiteStr);
        }

        if (toContacts != null && !toContacts.isEmpty()) {
            detail.setContacts(new ArrayList<>(toContacts));
        }
        //当编辑 渠道商相应的时候 添加
        if (removedContacts != null && !removedContacts.isEmpty()) {
            List<CrmContact> list = detail.getContacts();
            if (list == null) {
                list = new ArrayList<>();
            }
            // Contacts that already have an id are sent again with status "d" and appended after
            // the live contacts, in the request's own copy so that toContacts keeps only the live
            // ones. Contacts without an id were never stored, so removing them from the list is
            // enough.
            for (CrmContact c : removedContacts) {
                c.setStatus("d");
                list.add(c);
            }
            detail.setContacts(list);
        }
        // The level goes out only when one was picked or loaded with a real id.
        if (categoryId != null && categoryId != -1) {
            detail.setLevelId(categoryId);
            detail.setLevelName(categoryName);
        }

        // The location is sent only when both parts exist; the street and number are joined with
        // no separator, so "Main Road" and "12" become "Main Road12".
        if (addressComponent != null && location != null) {
            AddressInfo channelAddress = new AddressInfo();
            channelAddress.province = addressComponent.province;
            channelAddress.city = addressComponent.city;
            channelAddress.district = addressComponent.district;
            channelAddress.address = StringUtils.nullToEmpty(addressComponent.street) + StringUtils.nullToEmpty(addressComponent.streetNumber);

            channelAddress.longtitude = location.longitude;
            channelAddress.latitude = location.latitude;
            channelAddress.place = place;
            detail.setLocation(channelAddress);
        }

        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setDetail(detail);
        // The request carries the type, group and creation time, with the whole channel detail as
        // JSON in the extension.
        PublishRequest r = new PublishRequest();
        Utility.initRequest(r);
        r.setMessageType("1079");
        r.setGroupNumber(groupNumber);
        r.setCreateTime(MessageManager.getCurrentTime());
        //设置内容
        r.setExtension(channelInfo.toJson());

        Utility.fillSender(getActivity(), r, groupNumber, getUserId());

        // Receivers are attached only in new mode; edit mode sends none, since the stored
        // message's receivers are changed through the receivers screen.
        boolean isNew = StringUtils.isEmpty(msgId);
        if (isNew) {
            List<ReceiverInfo> receiverInfoList = new ArrayList<>();
            // The "to" receiver comes first, then each cc member, all with status "1".
            if (toMember != null) {
                ReceiverInfo receiverInfo = new ReceiverInfo();
                receiverInfo.setUserId(toMember.getUserId());
                receiverInfo.setName(toMember.getName());
                receiverInfo.setAvatar(toMember.getAvatar());
                receiverInfo.setUserType(toMember.getUserType());
                receiverInfo.setStatus("1");
                receiverInfo.setReceiveType("to");
                receiverInfoList.add(receiverInfo);
            }
            if (ccMembers != null && !ccMembers.isEmpty()) {
                for (UserInfo2 u : ccMembers) {
                    ReceiverInfo receiverInfo = new ReceiverInfo();
                    receiverInfo.setUserId(u.getUserId());
                    receiverInfo.setName(u.getName());
                    receiverInfo.setAvatar(u.getAvatar());
                    receiverInfo.setUserType(u.getUserType());
                    receiverInfo.setStatus("1");
                    receiverInfo.setReceiveType("cc");
                    receiverInfoList.add(receiverInfo);
                }
            }
            r.setReceivers(receiverInfoList);
        }

        r.setAppType(String.valueOf(80605));
        if (!StringUtils.isEmpty(gradeId)) {
            r.setGradeId(gradeId);
        }

        initHandler();
        // The progress shown here is hidden in handleResponse when request 1026 or 1027 answers.
        showProgressRes(R.string.submitting_data, false);
        if (!StringUtils.isEmpty(msgId)) {
            // In edit mode the request carries the stored message id, and the message is updated
            // rather than published.
            r.setMsgId(msgId);
            MessageManager.getInstance(getActivity().getApplicationContext())
                    .update(r, getUserId(), 1, new WeakRefResponseListener(this), MessageManager.getMessagesUri(groupNumber));
        } else {//新增
            // New mode publishes; the reply reaches handleResponse through the listener wrapping
            // this fragment.
            MessageManager.getInstance(getActivity().getApplicationContext())
                    .publish(r, getUserId(), new WeakRefResponseListener(this));
        }
    }

    @Override
    public boolean confirmExit() {
        boolean pressed = false;
        if (hasUnsavedInput()) {
            exitDialog = UIAction.createExitDialog(getActivity(), this);
            exitDialog.show();
            pressed = true;
        }
        return pressed;
    }
}
