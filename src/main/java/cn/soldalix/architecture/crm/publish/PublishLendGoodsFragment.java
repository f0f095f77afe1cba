/*
 * Builds a request to borrow goods: who borrows, which goods and how many, where to deliver, who
 * approves, who ships, and when the goods come back. onCreate reads the group and message-type
 * arguments; onActivityCreated fills in defaults (the current user as borrower, a saved approver
 * list, a cached borrowed-goods summary) and starts loading the borrower's borrowed items. Each
 * row click opens a picker screen under its own request code, and onActivityResult stores what
 * comes back in the fields that buildRequest later validates. buildRequest turns these fields into
 * receivers and an extension JSON. handleResponse reacts to two response ids: one finishes the
 * screen after saving the approvers, the other fills the borrowed-items row.
 */
package cn.soldalix.architecture.crm.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.PermissionChecker;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.logic.transport.data.AddressData;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.data.ScrapRequestBuilder;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.GroupMembers;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.fragment.BaseFormFragment;
import cn.soldalix.groups.ui.view.picker.DateHourPicker;
import cn.soldalix.groups.ui.view.picker.PickerBase;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.utils.Logger;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.JsonUtils2;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 发起借用申请
 */
@FragmentName("PublishLendGoodsFragment")
public class PublishLendGoodsFragment extends BaseFormFragment implements View.OnClickListener, PickerBase.PickerEventListener {
    /**
     * Tag used when logging the failure to parse the approver list.
     */
    private static final String fragmentName = "PublishLendGoodsFragment";

    // 预计归还时间
    private Date remandDate;

    /**
     * The only picker on the form; it sets the expected return date.
     */
    private DateHourPicker datePicker;

    // 审批人
    private List<UserInfo2> toPersons;

    // 发货人
    private UserInfo2 consigner;

    // 借用人
    private UserInfo2 lendUser;
    /**
     * Passed to the goods, address and borrowed-list screens; set from the group-member lookup or
     * from a borrower pick.
     */
    private String lendUserName;

    // 审批人
    private TextView toPersonView;

    // 借用人
    private TextView lendUserView;

    /**
     * Its text also feeds hasUnsavedChanges, so changing how it is filled affects the exit prompt.
     */
    private TextView goodsCountView;

    private TextView consignerView;
    private TextView remandDateView;

    /**
     * The full list returned by the goods screen; it is sent back to that screen on reopen so
     * earlier choices are shown again.
     */
    private List<ContractDetail.ContractItem2> wantedGoods;
    /**
     * The goods actually submitted: the entries of wantedGoods with a positive count, with product
     * and item ids swapped.
     */
    private List<ContractDetail.ContractItem2> selectedGoods;

    /**
     * Raw JSON as returned by the address screen; receiveAddress holds its parsed form.
     */
    private String receiveAddressJson;

    // 收货地址
    private AddressData.Address receiveAddress;

    // 收货地址
    private TextView addressView;

    // 已借物品
    private TextView borrowedCountView;

    /**
     * Shown only when the borrowed-items response carries at least one item.
     */
    private View arrowView;
    /**
     * Gets a click listener only in handleResponse after a non-empty item list arrives;
     * onViewCreated does not register one.
     */
    private View borrowedItemView;
    /**
     * Built when the back button is pressed with unsaved changes; this fragment is passed as its
     * listener.
     */
    private ConfirmDialog exitDialog;

    // 设备列表
    private List<ContractDetail.ContractItem2> borrowedList;

    private String groupNumber;
    private String groupId;
    /**
     * Besides the request type, it keys the saved approver list, the borrowed-items cache and the
     * item loads.
     */
    private String messageType;
    private String groupName;

    @Override
    protected int getLayoutResId() {
        return R.layout.publish_lend_goods;
    }

    @Override
    protected boolean isCustomTitleEnabled() {
        return false;
    }

    @Override
    protected int getHintResId() {
        return R.string.publish_lend_good_declare;
    }

    @Override
    protected int getEmptyHintResId() {
        return R.string.publish_lend_hint;
    }

    @Override
    protected boolean isBackEnabled() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        groupNumber = arguments.getString("group_number");
        groupId = arguments.getString("group_id");
        groupName = arguments.getString("group_name");
        messageType = arguments.getString("message_type");
        // Keeps the soft keyboard hidden when the screen opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initBaseViews();
        // attachmentView comes from initBaseViews, so it is only touched after that call.
        if (attachmentView != null) {
            attachmentView.setVisibility(View.VISIBLE);
        }
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);

        UIAction.setTitle(PublishLendGoodsFragment.this, R.string.lend_goods_title);
        datePicker = (DateHourPicker) view.findViewById(R.id.date_picker);
        // The picker opens on today, but remandDate stays null until a date is confirmed, so the
        // user must pick a return date explicitly.
        datePicker.setDate(new Date());
        datePicker.setPickerEventListener(this);
        datePicker.setHourEnabled(false);

        lendUserView = UIAction.setupTextItem(view, R.id.item_lend_user, R.string.publish_lend_user, this, false);
        goodsCountView = UIAction.setupTextItem(view, R.id.item_want_borrow_goods, R.string.publish_lends_goods_title, this, false);
        addressView = UIAction.setupTextItem(view, R.id.item_receive_address, R.string.publish_lends_goods_goods_receiving_info, this, false);

        toPersonView = UIAction.setupTextItem(view, R.id.to_person, R.string.publish_approval_person, this, false);
        consignerView = UIAction.setupTextItem(view, R.id.consigner_item, R.string.consigner, this, false);

        remandDateView = UIAction.setupTextItem(view, R.id.lend_remand_date_item, R.string.lend_remand_date, this, false);

        // 设备列表
        borrowedItemView = view.findViewById(R.id.item_has_borrowed);
        // The borrowed-items row starts without an arrow and without a click listener;
        // handleResponse enables it.
        UIAction.setItemLabel(borrowedItemView, R.string.lends_goods_the_debit);
        borrowedCountView = (TextView) borrowedItemView.findViewById(R.id.value);
        arrowView = borrowedItemView.findViewById(R.id.arrow);
        arrowView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 默认借用人
        String userId = getUserId();
        // Looks up the current user among the group members; when found, that user becomes the
        // default borrower.
        ContentManager.GroupMember userInfo = ContentManager.GroupMember.query(getActivity(), getGroupNumber(), userId, userId);
        if (userInfo != null) {
            lendUserName = userInfo.getName();
            lendUserView.setText(lendUserName);
            // Building lendUser here lets buildRequest fill the borrower fields even if the user
            // never picks a borrower.
            lendUser = new UserInfo2();
            lendUser.setName(lendUserName);
            lendUser.setUserId(userId);
            lendUser.setAvatar(userInfo.getAvatar());
            lendUser.setUserType(userInfo.getUserType());
        }
        // 默认审批人
        String toPersonsJson = PermissionChecker.loadToPersons(getActivity(),getUserId(), groupNumber, messageType);
        // A non-null empty list still takes the multi-member branch and shows the count format
        // with 0.
        toPersons = Utility.parseList(toPersonsJson, UserInfo2.class);
        if (toPersons != null) {
            final int size = toPersons.size();
            if (size == 1) {
                toPersonView.setText(toPersons.get(0).getName());
            } else {
                toPersonView.setText(getString(R.string.publish_notice_members_fmt, size));
            }
        }

        // 已借物品列表数据
        String cacheKey = ContactRepository.buildCacheKey(userId, groupNumber, messageType, null, null, null, null);
        ContractDetail detail = Utility.loadCache(getActivity(), userId, cacheKey, ContractDetail.class);
        if (detail != null && detail.getCode() == 1) {
            borrowedCountView.setText(detail.getSummary());
        }

        // initHandler is called before each loadItems request, both here and when the borrower
        // changes.
        initHandler();
        ContactRepository repository = new ContactRepository(getActivity().getApplicationContext());
        repository.loadItems(userId, groupNumber, messageType, new WeakRefResponseListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (!isAdded()) {
            return;
        }

        // Cancelled results or results with no data go straight to the base class.
        if (resultCode == Activity.RESULT_OK && intent != null) {
            switch (requestCode) {
                case 1: {
                    String s = intent.getStringExtra("text");
                    wantedGoods = Utility.parseList(s, ContractDetail.ContractItem2.class);
                    if (!Utility.isEmpty(wantedGoods)) {
                        selectedGoods = new ArrayList<>();
                        for (ContractDetail.ContractItem2 item : wantedGoods) {
                            // Entries with a null or zero count are dropped.
                            if (item.getCount() != null && item.getCount() > 0) {
                                Long productId = item.getProductId();
                                // Swaps the two ids on each kept entry, for example productId 10
                                // and itemId 20 become productId 20 and itemId 10; these objects
                                // are also in wantedGoods, so the swapped values go back to the
                                // goods screen on reopen.
                                item.setProductId(item.getItemId());
                                item.setItemId(productId);
                                selectedGoods.add(item);
                            }
                        }
                        if (!Utility.isEmpty(selectedGoods)) {
                            // Sums the kept counts, for example 2 and 3 show as 5; when nothing
                            // has a positive count, the label keeps its old text while
                            // selectedGoods is empty, so buildRequest rejects the form.
                            int goodCount = 0;
                            for (ContractDetail.ContractItem2 item : selectedGoods) {
                                if (item.getCount() != null) {
                                    goodCount += item.getCount();
                                }
                            }
                            goodsCountView.setText(getString(R.string.num_product_hint, goodCount));
                        }
                    }
                    break;
                }
                case 3: {
                    // 选择收货地址
                    receiveAddressJson = intent.getStringExtra("text");
                    // If parsing returns null, receiveAddress is cleared but the label keeps the
                    // previous address text.
                    receiveAddress = AddressData.Address.parse(receiveAddressJson);

                    // 返回后重新填充已选择的地址
                    if (receiveAddress != null) {
                        this.addressView.setText(receiveAddress.getDisplayText());
                    }
                    break;
                }
                case 5: {
                    // 选择审批人
                    final String v = intent.getStringExtra("text");
                    // An empty result clears the approvers and their label.
                    if (StringUtils.isEmpty(v)) {
                        this.toPersonView.setText("");
                        toPersons = null;
                        break;
                    }
                    // A TypeToken is needed so Gson yields a list of UserInfo2 rather than untyped
                    // maps.
                    Type type = new TypeToken<ArrayList<UserInfo2>>() {
                    }.getType();
                    ArrayList<UserInfo2> list = null;
                    try {
                        // A parse failure is logged and leaves toPersons null, which clears the
                        // label below.
                        list = JsonUtils2.getGson().fromJson(v, type);
                    } catch (Exception e) {
                        Logger.error(fragmentName, " fromJson error", e);
                    }
                    toPersons = list;
                    if (toPersons == null || toPersons.isEmpty()) {
                        this.toPersonView.setText("");
                    } else {
                        final int size = toPersons.size();
                        if (size == 1) {
                            this.toPersonView.setText(toPersons.get(0).getName());
                        } else {
                            this.toPersonView.setText(getString(R.string.publish_notice_members_fmt, size));
                        }
                    }
                    break;
                }
                case 7: {
                    // 选择发货人
                    final String v = intent.getStringExtra("text");
                    // An empty or unparsable result keeps the previously chosen consigner.
                    if (!StringUtils.isEmpty(v)) {
                        UserInfo2 u = UserInfo2.parse(v);
                        if (u != null) {
                            consigner = u;
                            consignerView.setText(StringUtils.nullToEmpty(consigner.getName()));
                        }
                    }
                    break;
                }
                case 9: {
                    // 选择借用人
                    if (intent != null) {
                        final String v = intent.getStringExtra("text");
                        if (!StringUtils.isEmpty(v)) {
                            // The parsed value replaces lendUser even when it is null; in that
                            // case only the label is cleared and lendUserName keeps its old value.
                            lendUser = UserInfo2.parse(v);
                            if (lendUser == null) {
                                lendUserView.setText("");
                            } else {
                                // Reloads the borrowed items for the newly chosen borrower so the
                                // borrowed-items row follows the selection.
                                initHandler();
                                ContactRepository repository = new ContactRepository(getActivity().getApplicationContext());
                                repository.loadItems(lendUser.getUserId(), groupNumber, messageType, new WeakRefResponseListener(this));
                                lendUserName = lendUser.getName();
                                lendUserView.setText(StringUtils.nullToEmpty(lendUser.getName()));
                            }
                        }
                    }
                    break;
                }
                default:
                    super.onActivityResult(requestCode, resultCode, intent);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Filled only for the address row, when an address is already chosen.
        String addressJson = null;
        int id = v.getId();
        // Any click closes a visible date picker first.
        if (datePicker != null && datePicker.getVisibility() == View.VISIBLE) {
            datePicker.hidePicker();
        }
        // 选择借用人
        if (id == R.id.item_lend_user) {
            // Preselects the current borrower in the member picker; results return under request
            // code 9.
            ArrayList<String> userIds = null;
            if (lendUser != null) {
                userIds = new ArrayList<>();
                userIds.add(String.valueOf(lendUser.getUserId()));
            }
            Intent intent = GroupMembers.createIntent(getActivity(), getGroupId(), getGroupNumber(), getGroupName(), false, null, userIds);
            GroupMembers.setSelectMode(intent, 0);

            GroupMembers.setTitle(intent, getString(R.string.select_lend_user));
            startActivityForResult(intent, 9);
            return;
        }
        if (id == R.id.item_has_borrowed) {
            // 已借设备列表
            Intent intent = NormalActivity.createLendGoodsIntent(getActivity(), lendUserName, groupNumber, 3, messageType);
            intent.putExtra("text", JsonUtils2.getGson().toJson(borrowedList));
            startActivity(intent);
            return;
        }
        // 选择申请物品
        if (id == R.id.item_want_borrow_goods) {
            // Mode 1 is the goods selection; the earlier wantedGoods list is passed so counts can
            // be edited rather than re-entered.
            Intent goodsIntent = NormalActivity.createLendGoodsIntent(getActivity(), lendUserName, groupNumber, 1, messageType);
            goodsIntent.putExtra("text", JsonUtils2.getGson().toJson(wantedGoods));
            startActivityForResult(goodsIntent, 1);
            return;
        }
        // 选择收货地址
        if (id == R.id.item_receive_address) {
            // Mode 2 is the address selection, prefilled with the current address when one exists.
            Intent intent = NormalActivity.createLendGoodsIntent(getActivity(), lendUserName, groupNumber, 2, messageType);
            if (receiveAddress != null) {
                addressJson = JsonUtils2.getGson().toJson(receiveAddress);
            }
            if (!StringUtils.isEmpty(addressJson)) {
                NormalActivity.setTextExtra(intent, addressJson);
            }
            startActivityForResult(intent, 3);
            return;
        }
        // 选择发货人
        if (id == R.id.consigner_item) {
            ArrayList<String> userIds = new ArrayList<>();
            if (consigner != null) {
                userIds.add(consigner.getUserId());
            }
            final Intent intent = GroupMembers.createIntent(getActivity(), groupId, groupNumber, groupName, false, null, userIds);
            GroupMembers.setSelectMode(intent, 1);
            GroupMembers.setTitle(intent, getActivity().getString(R.string.select_send_goods_user));
            startActivityForResult(intent, 7);
            return;
        }
        // 选择预计归还时间
        if (id == R.id.lend_remand_date_item) {
            if (datePicker != null) {
                datePicker.showPicker();
            }
            return;
        }
        // 选择审批人
        if (id == R.id.to_person) {
            // Preselects the current approvers; the picker allows several picks, up to 5 with a
            // tip past that, and hides select-all and the current user.
            ArrayList<String> userIds = null;
            if (toPersons != null) {
                userIds = new ArrayList<>();
                for (UserInfo2 p : toPersons) {
                    userIds.add(p.getUserId());
                }
            }
            final Intent intent = GroupMembers.createIntent(getActivity(), groupId, groupNumber, groupName, true, userIds, null);
            GroupMembers.setSelectMode(intent, 1);
            GroupMembers.setAllowSelectAll(intent, false);
            GroupMembers.setShowSelf(intent, false);
            GroupMembers.setTitle(intent, getActivity().getString(R.string.select_reserve_person));
            intent.putExtra("multi_select", true);
            GroupMembers.setMaxSelectCount(intent, 5, R.string.publish_approval_person_limit_tip);
            startActivityForResult(intent, 5);
            return;
        }

        // 返回
        if (id == R.id.title_left_img_btn) {
            // Leaving with any entered data asks for confirmation instead of going back at once.
            if (hasUnsavedChanges()) {
                exitDialog = UIAction.createExitDialog(getActivity(), this);
                exitDialog.show();
            } else {
                getActivity().onBackPressed();
            }
            return;
        }
        super.onClick(v);
    }

    @Override
    protected boolean hasUnsavedChanges() {
        // The borrower is not part of this check; any non-null approver list, including one
        // restored in onActivityCreated, already counts as a change.
        return toPersons != null || consigner != null || remandDate != null
                || !StringUtils.isEmpty(goodsCountView.getText().toString().trim())
                || !StringUtils.isEmpty(toPersonView.getText().toString().trim())
                || !StringUtils.isEmpty(addressView.getText().toString().trim())
                || StringUtils.isNotEmpty(getFilesJson())
                || !StringUtils.isEmpty(consignerView.getText().toString().trim());
    }

    @Override
    protected void handleResponse(Response response) {
        // Drops responses that arrive after the fragment is detached.
        if (!isAdded()) {
            return;
        }

        int id = response.getRequestInfo().getRequestId();
        switch (id) {
            case 1026: {
                dismissProgress();
                BaseCardResponse r = (BaseCardResponse) response.getData();
                if (r != null && r.getCode() == 1) {
                    // On success the approvers are saved under the same user, group and message
                    // type that onActivityCreated loads, so the next form starts with them.
                    PermissionChecker.saveToPersons(getActivity(), getUserId(), groupNumber, messageType, JsonUtils2.getGson().toJson(toPersons));
                    finishWithResult(new Intent());
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            }
            case 3864: {
                // Borrowed items for the current or chosen borrower, as loaded by loadItems.
                ContractDetail r = (ContractDetail) response.getData();
                if (r != null && r.getCode() == 1) {
                    // 设备列表
                    borrowedList = r.getItems();
                    // The row is enabled and shows its arrow only when there are items to list.
                    if (Utility.isNotEmpty(borrowedList)) {
                        arrowView.setVisibility(View.VISIBLE);
                        borrowedItemView.setOnClickListener(this);
                        borrowedItemView.setEnabled(true);
                    } else {
                        borrowedItemView.setEnabled(false);
                        arrowView.setVisibility(View.GONE);
                    }
                    // A non-empty total replaces the cached summary shown earlier.
                    String total = r.getTotal();
                    if (StringUtils.isNotEmpty(total)) {
                        borrowedCountView.setText(total);
                    }
                } else {
                    UIAction.showResponseError(this, getActivity(), response, 0);
                }
                break;
            }
            default:
                super.handleResponse(response);
                break;
        }
    }

    @Override
    public void onPickerCancel() {
        if (datePicker != null) {
            datePicker.hidePicker();
        }
    }

    @Override
    public void onPickerConfirm() {
        // A null date is ignored and the picker stays open.
        Date date = datePicker.getDate();
        if (date != null) {
            remandDate = date;
            remandDateView.setText(DateUtils.formatDisplay(getActivity(), remandDate));
            datePicker.hidePicker();
        }
    }

    @Override
    protected PublishRequest buildRequest(boolean withAttachments) {
        // The borrower check reads the label text rather than lendUser.
        if (StringUtils.isEmpty(lendUserView.getText().toString())) {
            showToast(getFormattedString(R.string.hint_input_what, R.string.publish_lend_user));
            return null;
        }

        // Checks run in form order; the first missing field shows its toast and stops the build
        // with null.
        if (selectedGoods == null || selectedGoods.isEmpty()) {
            showToast(getFormattedString(R.string.hint_input_what, R.string.publish_lends_goods_title));
            return null;
        }

        if (receiveAddress == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.publish_lends_goods_goods_receiving_info));
            return null;
        }

        if (toPersons == null || toPersons.isEmpty()) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.publish_approval_person));
            return null;
        }

        if (consigner == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.consigner));
            return null;
        }

        if (remandDate == null) {
            showToast(getFormattedString(R.string.please_select_fmt_toast, R.string.lend_remand_date));
            return null;
        }

        // The base builder is always called with attachments, whatever argument this method
        // receives.
        PublishRequest request = super.buildRequest(true);
        Utility.initRequest(request);
        Utility.fillSender(getActivity(), request, groupNumber, getUserId());
        request.setLocalId(GroupTableNames.generateLocalId());
        request.setMessageType(messageType);
        request.setGroupNumber(groupNumber);
        request.setCategory("3");

        List<ReceiverInfo> list = new ArrayList<>();

        // Each approver becomes a "to" receiver and the consigner is appended last as "executor",
        // so two approvers give three receivers.
        for (UserInfo2 person : toPersons) {
            ReceiverInfo to = new ReceiverInfo();
            to.setReceiveType("to");
            to.setName(person.getName());
            to.setUserId(person.getUserIdLong());
            to.setUserType(person.getUserType());
            to.setAvatar(person.getAvatar());
            list.add(to);
        }

        ReceiverInfo executor = new ReceiverInfo();
        executor.setReceiveType("executor");
        executor.setName(consigner.getName());
        executor.setUserId(consigner.getUserIdLong());
        executor.setUserType(consigner.getUserType());
        executor.setAvatar(consigner.getAvatar());
        list.add(executor);
        request.setReceivers(list);

        // The extension JSON bundles the selected goods, the delivery address, the return time and
        // the borrower.
        ScrapRequestBuilder builder = new ScrapRequestBuilder();
        ScrapRequestBuilder.ProductsWrapper productsWrapper = new ScrapRequestBuilder.ProductsWrapper();
        productsWrapper.setProducts(selectedGoods);
        productsWrapper.setAddress(receiveAddress);
        // The return date is passed through DateUtils.startOfDay before it is formatted for the
        // server.
        productsWrapper.setReturnTime(DateUtils.formatDate(getActivity(), DateUtils.startOfDay(remandDate)));
        // The borrower id and name are written only when lendUser exists.
        if (lendUser != null) {
            productsWrapper.setLendUserId(lendUser.getUserId());
            productsWrapper.setLendUserName(lendUser.getName());
        }
        builder.setWrapper(productsWrapper);
        request.setExtension(builder.toJson());
        return request;
    }
}
