/*
 * Shows a cookbook's dishes under section rows and, while ordering is open, lets the user pick a
 * quantity for each dish and submit them as one order. onCreate turns the cookbook argument into
 * orderId and an order body that carries the school id. onActivityCreated shows any cached chapter
 * list, then asks the network for it, and handleResponse handles both that reply (6147) and the
 * submit reply (6145). The orderOpen flag decides whether the confirm button shows and whether
 * rows offer add/remove controls. Chosen quantities are stored on the ChapterItem objects, so
 * submitOrder reads them straight from the adapter.
 */
package cn.soldalix.groups.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.CookBookManager;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.model.ViewImage;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.CookBookResponse;
import cn.soldalix.groups.logic.transport.data.FoodOrderRequest;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.ViewImages;
import cn.soldalix.groups.ui.adapter.TypedListAdapter;
import cn.soldalix.groups.ui.view.holder.SectionViewHolder;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.ImageLoader2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.groups.utils.ViewUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :  点餐
 */
@FragmentName("OrderFoodFragment")
public class OrderFoodFragment extends BaseListFragment {
    /**
     * True while the latest list reports ordering as open; showFoodList reads it to switch the
     * confirm button and the row mode.
     */
    private boolean orderOpen;
    private String title;
    private String subTitle;
    private String groupNumber;

    private String schoolId;
    private String orderId;

    /**
     * Built once in onCreate with the school id; submitOrder replaces its items on every submit,
     * so earlier submits leave nothing behind.
     */
    private FoodOrderRequest orderBody;

    private FoodListAdapter adapter;
    private boolean manager;
    /**
     * Argument key read in onCreate; the flag it carries only decides whether dish rows get the
     * full-width divider background.
     */
    public static String managerKey = "isManager";

    private CookBookResponse.CookBookInfo orderParam;
    public static String arrowOrderKey = "arrow_order";

    /**
     * Reads the arguments. "text" must hold CookBookInfo JSON with a non-null id, or the screen
     * finishes. orderId and orderBody are set only when that JSON yields an id; the school id
     * comes from the group's config record, when one exists.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        title = bundle.getString("title");
        subTitle = bundle.getString("sub_title");
        groupNumber = bundle.getString("group_number");
        manager = bundle.getBoolean(managerKey, false);
        // The config record is looked up by group number and user; if there is none, schoolId
        // stays null and the order body gets a null school id.
        ContentManager.ContentRecord record = ContentManager.ContentRecord.queryByNumber(this.getActivity(), ContentUris2.ConfigKeys.CONTENT_URI, groupNumber, getUserId());
        if(record != null){
            schoolId = record.getSchoolId();
        }
        String text = bundle.getString("text");
        if(StringUtils.isEmpty(text)){
            finishSelf();
        } else {
            orderParam = CookBookResponse.CookBookInfo.fromJson(text);
            if (orderParam == null) {
                finishSelf();
            } else {
                if (orderParam.getId() == null) {
                    finishSelf();
                } else {
                    orderId = String.valueOf(orderParam.getId());
                    orderBody = new FoodOrderRequest();
                    orderBody.setSchoolId(schoolId);
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null title gives only the cookbook name string; a null subtitle gives an empty
        // subtitle.
        UIAction.setTitle(this, StringUtils.nullToEmpty(title) + getString(R.string.cook_book_name));
        UIAction.setSubtitle(this, StringUtils.nullToEmpty(subTitle));
        // The adapter is created here and not in onCreate, so it exists before onActivityCreated
        // shows the cached list.
        adapter = new FoodListAdapter(getActivity(), manager);
        listView.setAdapter(adapter);
    }

    /**
     * The cached list is shown first, and the network reply then replaces it. The cache can only
     * set orderOpen to true; only the network reply can set it back to false.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final String userId = getUserId();
        String key = CookBookManager.getCacheKey(userId, null, orderId);
        // Reads the last saved list for this user and cookbook; with no cache, or a cached code
        // other than 1, the list stays empty until the network reply.
        ChapterListResponse content = Utility.loadCache(getActivity(), userId, key, ChapterListResponse.class);
        if (content != null && content.getCode() == 1) {
            // orderEnabled == 1 means ordering is open. null or any other value leaves orderOpen
            // unchanged.
            if(content.getOrderEnabled()!= null && content.getOrderEnabled().intValue() == 1){
                orderOpen = true;
            }
            showFoodList(content.getChapters());
        }

        initHandler();
        // The reply comes back through handleResponse with request id 6147 and replaces whatever
        // the cache showed.
        new CookBookManager(getActivity()).loadFoodList(userId, orderId,groupNumber, true, new WeakRefResponseListener(this));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected void handleResponse(Response response) {
        // Replies that arrive after the fragment is detached are dropped, so none of the views
        // below are touched once it is gone.
        if (isAdded()) {
            switch (response.getRequestInfo().getRequestId()) {
                // Chapter list reply: code 1 redraws the list; any other code or a null body shows
                // the error and keeps the current list on screen.
                case 6147:
                    ChapterListResponse chapterListResponse = (ChapterListResponse) response.getData();
                    if (chapterListResponse != null && chapterListResponse.getCode() == 1) {
                        if(chapterListResponse.getOrderEnabled()!= null && chapterListResponse.getOrderEnabled().intValue() == 1){
                            // Unlike the cache path, this resets orderOpen to false when ordering is
                            // closed, so the rows become read-only again.
                            orderOpen = true;
                        }else{
                            orderOpen = false;
                        }
                        showFoodList(chapterListResponse.getChapters());
                    } else {
                        UIAction.showResponseError(this, getActivity(), response, 0);
                    }
                    break;
                // Submit reply: the progress from submitOrder is dismissed first in every case,
                // then code 1 closes the screen with an empty result Intent, and a failure shows
                // the error and keeps the screen open with the chosen counts.
                case 6145:
                    dismissProgress();
                    ApiResult apiResult = (ApiResult)response.getData();
                    if(apiResult != null && apiResult.getCode() == 1){
                        Intent data = new Intent();
                        finishWithResult(data);
                    } else {
                        UIAction.showResponseError(this, getActivity(), response, 0);
                    }
                    break;
                default:
                    super.handleResponse(response);
                    break;
            }
        }
    }

    /**
     * The confirm button is only ever added here, while orderOpen is true, and taken away when a
     * reply closes ordering.
     */
    private void showFoodList(List<ChapterListResponse.ChapterItem> items) {
        if(orderOpen){
            UIAction.setTitleRightImage(this.getView(), R.drawable.ic_ok, this);
        } else {
            // Hides the same button that setTitleRightImage shows, found by its id in the
            // activity.
            ViewUtil.setGone(getActivity().findViewById(R.id.title_right_img_btn));
        }
        // Both the mode and the items are set before notifyDataSetChanged, so every redrawn row
        // uses the new mode.
        adapter.setEditable(orderOpen);
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * Two row types: type 0 is a section row for items whose type is "31", drawn with
     * list_section_item; type 1 is a dish row. Section rows are not clickable, dish rows are.
     */
    public class FoodListAdapter extends TypedListAdapter {
        private LayoutInflater inflater;

        public FoodListAdapter(Context context, boolean manager) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            // The divider choice is applied only when a dish row is first inflated, so it must be
            // known before any rows are drawn.
            showDivider = manager;
        }

        private boolean editable;

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        private Context context;

        /**
         * 显示分割线
         */
        private boolean showDivider;

        @Override
        protected boolean isTypeEnabled(int position) {
            return true;
        }

        @Override
        public int getItemViewType(int position) {
            // A null item counts as a dish row, so getItemViewType and isEnabled agree on every
            // position.
            ChapterListResponse.ChapterItem item = ((ChapterListResponse.ChapterItem) getItem(position));
            if (item != null&& "31".equals(item.getType())) {
                return 0;
            }
            return 1;
        }

        @Override
        public boolean isEnabled(int position) {
            ChapterListResponse.ChapterItem item = ((ChapterListResponse.ChapterItem) getItem(position));
            if (item != null && "31".equals(item.getType())) {
                return false;
            }
            return true;
        }

        @Override
        public View getViewOfType(int position, View view, ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    SectionViewHolder sectionHolder;
                    // A new view and holder are made only when none is passed in; a reused view
                    // brings its holder in its tag.
                    if (view == null) {
                        view = inflater.inflate(R.layout.list_section_item, parent, false);
                        sectionHolder = new SectionViewHolder();
                        sectionHolder.findViews(view);
                        view.setTag(sectionHolder);
                    } else {
                        sectionHolder = (SectionViewHolder) view.getTag();
                    }
                    final ChapterListResponse.ChapterItem item = ((ChapterListResponse.ChapterItem) getItem(position));
                    sectionHolder.titleText.setText(StringUtils.nullToEmpty(item.getName()));
                    break;
                case 1:
                    FoodViewHolder holder;
                    if (view == null) {
                        view = inflater.inflate(R.layout.food_category_item, parent, false);
                        holder = new FoodViewHolder();
                        holder.rootView = view.findViewById(R.id.root_view);
                        holder.icon = (ImageView) view.findViewById(R.id.food_icon);
                        holder.nameText = (TextView) view.findViewById(R.id.key);
                        holder.descText = (TextView) view.findViewById(R.id.desc_txt);
                        holder.priceText = (TextView) view.findViewById(R.id.value);
                        holder.countText = (TextView) view.findViewById(R.id.count_text);
                        holder.orderParent = (LinearLayout)view.findViewById(R.id.order_parent);
                        holder.addButton = (ImageView)view.findViewById(R.id.add);
                        holder.removeButton = (ImageView)view.findViewById(R.id.remove);
                        holder.orderCountText = (TextView)view.findViewById(R.id.order_count);
                        if (showDivider) {
                            UIAction.setItemBackground(view.findViewById(R.id.item), R.drawable.bg_pref_item_divider_full);
                        }
                        view.setTag(holder);
                    } else {
                        holder = (FoodViewHolder) view.getTag();
                    }
                    bindFoodView(position, holder);
                    break;
            }
            return view;
        }
        /**
         * Every field and listener is set again on each call because the holder may belong to a
         * reused row. The listeners capture this call's item, so a tap changes the count of the
         * dish now shown, not the one the row held before.
         */
        private void bindFoodView(int i, FoodViewHolder holder) {
            ChapterListResponse.ChapterItem item = (ChapterListResponse.ChapterItem) getItem(i);
            holder.nameText.setText(StringUtils.nullToEmpty(item.getName()));
            final String iconUrl = item.getIcon();
            if (!StringUtils.isEmpty(iconUrl)) {
                String url = UrlBuilder.buildUrl(iconUrl);
                ImageLoader2.display(holder.icon, url);
            } else {
                holder.icon.setImageResource(R.drawable.ic_default_cook_food);
            }
            String desc = item.getDescription();
            if(!StringUtils.isEmpty(desc)){
                holder.descText.setText(desc);
            } else {
                holder.descText.setText("");
            }
            // The price line is the formatted price, with the total-count text appended only when
            // the item has a non-empty total count.
            String priceInfo = context.getString(R.string.food_price_fmt, item.getPrice()) ;
            if(!StringUtils.isEmpty(item.getTotalCount())){
                priceInfo += context.getString(R.string.food_total_count_fmt, item.getTotalCount());
            }
            if(!StringUtils.isEmpty(priceInfo)){
                holder.priceText.setText(priceInfo);
            } else {
                holder.priceText.setText("");
            }
            // Editable rows show the add/remove controls and hide the read-only count; read-only
            // rows do the reverse.
            if(editable){
                ViewUtil.setVisible(holder.orderParent);
                ViewUtil.setGone(holder.countText);
            } else {
                ViewUtil.setGone(holder.orderParent);
                ViewUtil.setVisible(holder.countText);
            }
            //  已订购数量
            int orderCount = item.getCount() != null ? item.getCount() : 0;
            holder.countText.setText(context.getString(R.string.food_count_fmt, orderCount));
            holder.orderCountText.setText(String.valueOf(orderCount));
            holder.orderCountText.setTag(item);
            holder.addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCount(holder.orderCountText, item, 1);
                }
            });
            holder.removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeCount(holder.orderCountText, item, 2);
                }
            });
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showFoodPopup(item, context);
                }
            });
        }

        /**
         * Reads the current count back from the counter text, then type 1 adds one and type 2
         * removes one. Adding stops at 5: with the text at "5" a toast shows and nothing changes.
         * Removing at 0 returns with no change. For example "3" with type 1 becomes 4, written to
         * the text and to the item.
         */
        private void changeCount(TextView orderCountText, ChapterListResponse.ChapterItem chapterItem, int type) {
            String s = orderCountText.getText().toString();
            int count = 0;
            if(!StringUtils.isEmpty(s)){
                count = Integer.valueOf(s);
            }
            switch (type){
                case 1:
                    if(count >= 5){
                        String msg = context.getString(R.string.food_add_max_count, 5);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        count += 1;
                    }
                    break;
                case 2:
                    if(count > 0){
                        count -= 1;
                    }else {
                        return;
                    }
                    break;
            }

            orderCountText.setText(String.valueOf(count));
            // The count stored on the item is what submitOrder sends and what bindFoodView draws
            // again after the row is reused.
            chapterItem.setCount(count);
        }

        class FoodViewHolder {
            View rootView;
            ImageView icon;
            TextView nameText;
            TextView descText;
            TextView priceText;
            TextView countText;
            LinearLayout orderParent;
            ImageView addButton;
            ImageView removeButton;
            TextView orderCountText;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.pref_sub_list_view;
    }

    @Override
    protected boolean isRefreshEnabled() {
        // No pull-to-refresh; the list is loaded once in onActivityCreated.
        return false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.title_left_img_btn:
                getActivity().onBackPressed();
                break;
            // The confirm button that showFoodList adds while ordering is open sends the order.
            case R.id.title_right_img_btn:
                submitOrder();
                break;
        }
    }

    /**
     * Builds one order line for each dish row and skips section rows. The count is sent as a
     * string, "0" when it was never set, so dishes left at zero are sent too. Nothing happens when
     * the adapter holds no list. The reply returns as request 6145, which dismisses the progress
     * shown here.
     */
    private synchronized void submitOrder(){
        List<ChapterListResponse.ChapterItem> items = adapter.getItems();
        if (items != null) {
            //提交数据
            List<FoodOrderRequest.FoodOrderItem> orderList = new ArrayList<>();
            for (ChapterListResponse.ChapterItem item : items){
                String type = item.getType();
                if(type != null && type.equals("31")){
                    continue;
                }
                FoodOrderRequest.FoodOrderItem info = new FoodOrderRequest.FoodOrderItem();
                info.setFoodId(item.getId());
                info.setCount(item.getCount() != null ? String.valueOf(item.getCount()) : "0");
                orderList.add(info);
            }
            orderBody.setItems(orderList);
            initHandler();
            showProgressRes(R.string.submitting_data, false);
            new CookBookManager(getActivity()).submitOrder(getUserId(), orderBody, new WeakRefResponseListener(this));

        }
    }

    /**
     * Opens a dialog with the dish's name, description and picture; it closes from its close
     * button or a touch outside.
     */
    private void showFoodPopup(final ChapterListResponse.ChapterItem item, Context context){
        final Dialog dialog = new Dialog(context, R.style.dialog);
        LinearLayout layout = new LinearLayout(context);
        // Inflating against the LinearLayout gives the popup root LinearLayout layout parameters
        // before it is added as the dialog's content.
        View view = LayoutInflater.from(context).inflate(R.layout.cookfood_item_popup, layout, false);
        layout.addView(view);
        ((TextView)view.findViewById(R.id.name)).setText(StringUtils.nullToEmpty(item.getName()));
        ((TextView)view.findViewById(R.id.desc_txt)).setText(StringUtils.nullToEmpty(item.getDescription()));
        ImageView icon = ((ImageView)view.findViewById(R.id.icon_cook));
        String iconPath = item.getIcon();

        final ArrayList<ViewImage> images = new ArrayList<ViewImage>();
        ViewImage image = new ViewImage();
        if(!StringUtils.isEmpty(iconPath)){
            String url = UrlBuilder.buildUrl(iconPath);
            ImageLoader2.display(icon, url);
            // The image viewer gets the raw icon path, while the ImageView loads the URL built
            // from it.
            image.setPath(iconPath);
        } else {
            icon.setImageResource(R.drawable.ic_default_cook_food);
            image.setDefaultResId(R.drawable.ic_default_cook_food);
        }
        images.add(image);

        // Tapping the picture opens ViewImages on a one-image list at index 0, showing the default
        // drawable when the dish has no icon.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = ViewImages.createIntent(getActivity(),
                        images,
                        0);

                startActivity(i);
            }
        });

        view.findViewById(R.id.close)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(layout);
        dialog.show();
    }
}
