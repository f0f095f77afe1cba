/*
 * A form for publishing either a scrap-goods or an enter-goods message, chosen from the message
 * type in onCreate. onActivityCreated prefills the receiver with the current user's group member
 * record. When a chain of config records leads to an order id, it also requests that order's
 * product list. handleResponse stores the returned products, renderProducts draws one count row
 * per product, and bindNumberInput writes each typed count straight into the shared product
 * objects. buildRequest later reads those counts, the receiver and the picked date to build a
 * PublishRequest with a JSON extension; if no products are loaded yet, it starts the load again
 * and returns null.
 */
package cn.soldalix.architecture.crm.publish;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.logic.transport.data.ContractDetail.ContractItem2;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.data.ScrapRequestBuilder;
import cn.soldalix.groups.logic.transport.data.ScrapRequestBuilder.ProductsWrapper;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.GroupMembers;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.fragment.BaseFormFragment;
import cn.soldalix.groups.ui.view.picker.DateHourPicker;
import cn.soldalix.groups.ui.view.picker.PickerBase;
import cn.soldalix.groups.utils.DateUtils;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.SimpleTextWatcher;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@FragmentName("PublishScrapOrEnterGoodsFragment")
public class PublishScrapOrEnterGoodsFragment extends BaseFormFragment implements PickerBase.PickerEventListener {
    /**
     * Read from the "group_number" argument in onCreate; onActivityCreated uses it to look up the
     * config record that leads to the order id.
     */
    private String groupNumber;
    private TextView personText;
    private TextView dateText;
    /**
     * Stays null until onPickerConfirm accepts a date; both hasUnsavedChanges and buildRequest
     * test it.
     */
    private Date date;
    private DateHourPicker datePicker;
    /**
     * Set only by the member prefill in onActivityCreated; a receiver picked later updates
     * receiver and personText but not this field.
     */
    private String selectedName;
    private ViewGroup productList;
    private View divider;
    /**
     * Null or empty until the product list response arrives. After renderProducts it holds only
     * the filtered rows, whose counts bindNumberInput changes in place.
     */
    private List<ContractDetail.ContractItem2> products;
    /**
     * Group id of the child config record found in onActivityCreated; it keys every product list
     * request and stays null when that lookup chain stops early.
     */
    private String orderId;

    /**
     * The single recipient, prefilled with the current user and replaced by the member picker
     * result; buildRequest refuses to publish while it is null.
     */
    private UserInfo2 receiver;
    private boolean isScrap;

    /**
     * The extra keys here must match the ones onCreate reads, for example "group_number".
     */
    public static Intent buildIntent(Context context, String groupNumber, String groupId, String groupName, String groupType, String messageType) {
        Intent intent = NormalActivity.createIntent(context, PublishScrapOrEnterGoodsFragment.class);
        intent.putExtra("group_number", groupNumber);
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.putExtra("group_type", groupType);
        intent.putExtra("message_type", messageType);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupNumber = getArguments().getString("group_number");
        // The test runs after super.onCreate; any other message type, including null, leaves
        // isScrap false and gives the enter-goods variant.
        if ("1225".equals(messageType)) {
            isScrap = true;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initBaseViews();
        if (attachmentView != null) {
            attachmentView.setVisibility(View.VISIBLE);
        }
        // The title, both field labels and every later hint switch between the scrap and
        // enter-goods strings on this flag.
        int titleResId = isScrap ? R.string.scarp_goods_title : R.string.enter_goods_title;
        UIAction.setTitle(this, titleResId);
        personText = UIAction.setupTextItem(view, R.id.item_select_user, isScrap ? R.string.publish_approval_person : R.string.receive_user,
                this, false);
        dateText = UIAction.setupTextItem(view, R.id.item_select_date, isScrap ? R.string.scarp_goods_date : R.string.enter_goods_date,
                this, false);
        productList = (ViewGroup) view.findViewById(R.id.product_list);
        divider = view.findViewById(R.id.view_divider);

        datePicker = (DateHourPicker) view.findViewById(R.id.date_picker);
        // The picker starts at today, but the date field stays null until onPickerConfirm runs, so a
        // date must be picked explicitly before publishing.
        datePicker.setDate(new Date());
        datePicker.setPickerEventListener(this);

        // With hours turned off, only a day is chosen; buildRequest sends it through
        // DateUtils.formatDate and the field shows it through DateUtils.formatDisplay.
        datePicker.setHourEnabled(false);
    }

    @Override
    public void hidePicker() {
        // Guarded because this can be called before onViewCreated has assigned the picker.
        if (datePicker != null) {
            datePicker.hidePicker();
        }
    }

    @Override
    protected PublishRequest buildRequest(boolean withAttachments) {
        // With no products loaded, publishing turns into a reload, and the user has to publish
        // again once the rows appear. The checks that follow run in order: receiver, then date,
        // then at least one counted product.
        if (Utility.isEmpty(products)) {
            initHandler();
            showProgress(getString(R.string.loading_data), false);
            ContactRepository repository = new ContactRepository(getActivity().getApplicationContext());
            repository.requestProductList(orderId, getUserId(), new WeakRefResponseListener(this));

            return null;
        }
        if (receiver == null) {
            showToast(getFormattedString(R.string.hint_input_what, isScrap ? R.string.publish_approval_person : R.string.receive_user));
            return null;
        }

        if (date == null) {
            showToast(getFormattedString(R.string.hint_input_what, isScrap ? R.string.scarp_goods_date : R.string.enter_goods_date));
            return null;
        }
        // A null from the base request stops publishing without another message from this method.
        PublishRequest request = super.buildRequest(true);
        if (request == null) {
            return null;
        }

        request.setMessageType(messageType);
        request.setSubType("3");

        ScrapRequestBuilder builder = new ScrapRequestBuilder();

        ProductsWrapper wrapper = new ProductsWrapper();

        // 过滤没有数量的产品
        List<ContractItem2> newProducts = new ArrayList<>();
        // Only products with a positive count are sent. For counts [3, null, 0], just the first is
        // kept. Its id and name are copied into productId and productName before serialization.
        for (ContractItem2 product : products) {
            if (product.getCount() != null && product.getCount() > 0) {
                product.setProductId(product.getId());
                product.setProductName(product.getName());
                newProducts.add(product);
            }
        }
        if (Utility.isEmpty(newProducts)) {
            showToast(isScrap ? R.string.scarp_product_hint : R.string.enter_product_hint);
            return null;
        }
        wrapper.setProducts(newProducts);

        // The same formatted string goes under the scrap date or the enter date, and the wrapper
        // is attached to the matching side of the builder, so the extension carries only one of
        // the two.
        String dateStr = DateUtils.formatDate(getActivity(), date);
        if (isScrap) {
            wrapper.setScrapDate(dateStr);
            builder.setScrapInfo(wrapper);
        } else {
            wrapper.setEnterDate(dateStr);
            builder.setEnterInfo(wrapper);
        }
        request.setExtension(builder.toJson());

        // The request always carries exactly one receiver, of type "to", copied field by field
        // from receiver.
        List<ReceiverInfo> receivers = new ArrayList<>();
        ReceiverInfo receiverInfo = new ReceiverInfo();
        receiverInfo.setReceiveType("to");
        receiverInfo.setName(receiver.getName());
        receiverInfo.setMobile(receiver.getMobile());
        receiverInfo.setUserId(receiver.getUserId());
        receiverInfo.setAvatar(receiver.getAvatar());
        receivers.add(receiverInfo);

        request.setReceivers(receivers);

        return request;
    }

    @Override
    protected void handleResponse(Response response) {
        if (isAdded()) {
            // Only the product list response, id 3866, is handled here; everything else goes to
            // the base class.
            switch (response.getRequestInfo().getRequestId()) {
                case 3866:
                    dismissProgress();

                    ContractDetail detail = (ContractDetail) response.getData();
                    // A code of 1 counts as success. A null detail or any other code shows the
                    // response error and leaves products unchanged.
                    if (detail != null && detail.getCode() == 1) {
                        products = detail.getProducts();
                        // 展示
                        renderProducts();
                    } else {
                        UIAction.showResponseError(this, getActivity(), response, 0);
                    }
                    break;
                default:
                    super.handleResponse(response);
            }

        }
    }

    @Override
    protected boolean isSearchEnabled() {
        return false;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.publish_scrap_or_enter_goods;
    }

    @Override
    protected boolean useFooter() {
        return true;
    }

    @Override
    protected boolean hasUnsavedChanges() {
        // Because selectedName comes from the prefill, a successful prefill alone makes this
        // report unsaved changes.
        return StringUtils.isNotEmpty(selectedName) || receiver != null || date != null;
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
    protected boolean isOptionsMenuEnabled() {
        return false;
    }

    /**
     * Opens the member picker in select mode 0 with the current receiver pre-checked. Request code
     * 2 is the one onActivityResult handles.
     */
    protected void selectMembers() {
        ArrayList<String> hasSelectMembers = new ArrayList<String>();
        if (receiver != null) {
            hasSelectMembers.add(receiver.getUserId());
        }

        Intent intent = GroupMembers.createIntent(getActivity(), getGroupId(), getGroupNumber(), getGroupName(),
                false, null, hasSelectMembers);
        GroupMembers.setSelectMode(intent, 0);
        GroupMembers.setTitle(intent, isScrap ? getString(R.string.select_reserve_person) : getString(R.string.select_receive_user));
        startActivityForResult(intent, 2);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The current user's own membership record in this group becomes the default receiver, so
        // publishing works without picking anyone.
        String userId = getUserId();
        ContentManager.GroupMember groupMember = ContentManager.GroupMember.query(getActivity(), getGroupNumber(),
                userId, userId);
        if (groupMember != null) {
            selectedName = groupMember.getName();
            personText.setText(selectedName);
            receiver = new UserInfo2();
            receiver.setName(selectedName);
            receiver.setUserId(userId);
            receiver.setAvatar(groupMember.getAvatar());
            receiver.setMobile(groupMember.getMobile());
        }
        // The order id is found through a chain: the config record for groupNumber, then its
        // parent number, then that parent's child of type "5". A missing link anywhere returns
        // quietly and leaves orderId null and the product list empty.
        ContentManager.ContentRecord record = ContentManager.ContentRecord.queryByNumber(getActivity()
                , ContentUris2.ConfigKeys.CONTENT_URI, groupNumber, userId);

        if (record == null) {
            return;
        }
        String parentNumber = record.getParentNumber();
        if (StringUtils.isEmpty(parentNumber)) {
            return;
        }
        ContentManager.ContentRecord subRecord = ContentManager.ContentRecord.queryChild(getActivity(), ContentUris2.ConfigKeys.CONTENT_URI, parentNumber
                , userId, "5");
        if (subRecord != null) {
            orderId = subRecord.getGroupId();

            // Same load sequence as in buildRequest: handler, progress, then the request whose
            // answer arrives in handleResponse.
            initHandler();
            showProgress(getString(R.string.loading_data), false);
            ContactRepository repository = new ContactRepository(getActivity().getApplicationContext());
            repository.requestProductList(orderId, getUserId(), new WeakRefResponseListener(this));

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!isAdded()) {
            return;
        }
        // A cancelled result or missing data skips the case below and goes to the base class, so
        // the current receiver is kept.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 2:
                    String text = data.getStringExtra("text");
                    if (StringUtils.isEmpty(text)) {
                        return;
                    }

                    // If the returned text cannot be parsed, the receiver is cleared along with
                    // the label, and buildRequest then asks for a person again.
                    receiver = UserInfo2.parse(text);
                    if (receiver == null) {
                        personText.setText("");
                        return;
                    }
                    personText.setText(StringUtils.nullToEmpty(receiver.getName()));
                    break;
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Any click first closes an open date picker, so at most one picker interaction is active.
        if (datePicker != null && datePicker.getVisibility() == View.VISIBLE) {
            datePicker.hidePicker();
        }

        if (id == R.id.item_select_user) {
            selectMembers();
        } else if (id == R.id.item_select_date) {
            if (datePicker != null) {
                datePicker.showPicker();
            }
        } else if (id != R.id.content) {
            super.onClick(v);
        }
    }


    @Override
    public void onPickerConfirm() {
        // The date is taken only on confirm, so scrolling the picker without confirming leaves
        // date and its label untouched.
        Date newDate = datePicker.getDate();
        if (newDate != null) {
            date = newDate;
            dateText.setText(DateUtils.formatDisplay(getActivity(), date));
            datePicker.hidePicker();
        }
    }

    /**
     * Always clears the old rows first, so calling this again after a reload shows no duplicates.
     */
    private void renderProducts() {
        if (productList == null) {
            return;
        }
        productList.removeAllViews();

        if (Utility.isEmpty(products)) {
            divider.setVisibility(View.GONE);
            productList.setVisibility(View.GONE);
        } else {
            // products is replaced by the filtered list, so buildRequest later sees only rows of
            // type "2" with a name; the other rows are never shown or sent.
            products = filterProducts(products, "2");
            if (Utility.isEmpty(products)) {
                // If nothing survives the filter, the list and divider keep whatever visibility
                // they had before.
                return;
            }
            divider.setVisibility(View.VISIBLE);
            productList.setVisibility(View.VISIBLE);

            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (ContractItem2 item : products) {
                View v = inflater.inflate(R.layout.product_edit_item, productList, false);
                TextView name = (TextView) v.findViewById(R.id.product_name);
                name.setText(StringUtils.nullToEmpty(item.getName()));
                EditText number = (EditText) v.findViewById(R.id.number);
                bindNumberInput(number, item);
                TextView unit = (TextView) v.findViewById(R.id.unit);
                unit.setText(StringUtils.nullToEmpty(item.getUnit()));
                productList.addView(v);
            }
            // After the rows are added, the form scrolls back to the top 400 ms later.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 400);
        }
    }

    /**
     * Reads the type and name fields directly. For example, rows of type "2" named "A", type "2"
     * with an empty name, and type "1" named "B" leave only "A".
     */
    private List<ContractItem2> filterProducts(List<ContractItem2> products, String type) {
        List<ContractItem2> lastResult = new ArrayList<>();
        for (ContractItem2 product : products) {
            if (type.equals(product.type) && StringUtils.isNotEmpty(product.name)) {
                lastResult.add(product);
            }
        }
        return lastResult;
    }

    /**
     * 为数量输入框添加监听，去掉开头多余的0并记录输入的数量
     *
     * @param numberInput 数量输入框
     * @param item        对应的产品
     */
    public void bindNumberInput(final EditText numberInput, final ContractItem2 item) {
        // Examples of the leading-zero rule: "05" becomes "5", "00" becomes "0", while "0", "0."
        // and "0.5" stay as typed.
        numberInput.addTextChangedListener(new SimpleTextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 不允许以0开头
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
                    // 0 后面跟小数点时保留
                    if (!s.toString().substring(1, 2).equals(".")) {
                        // setText inside onTextChanged runs this watcher again with the shortened
                        // text. The nested call stores the count, and this call then reads the
                        // same text again below.
                        String substring = s.toString().substring(1);
                        numberInput.setText(substring);
                        numberInput.setSelection(numberInput.getText().length());
                    }
                }
                String number = numberInput.getText().toString();
                if (StringUtils.isNotEmpty(number)) {
                    // The count lives on the product object itself, which is what buildRequest
                    // filters on; an emptied field does not change the stored count, and one that
                    // holds no whole count (a decimal, too many digits) leaves the product without
                    // one, so it is not sent.
                    try {
                        item.setCount(Integer.valueOf(number));
                    } catch (NumberFormatException e) {
                        item.setCount(null);
                    }
                }
            }
        });
    }
}
