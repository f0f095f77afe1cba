/*
 * One screen for three lending steps, chosen by the "mode" argument. Mode 1 fetches the group's
 * products, carries over counts from the earlier "text" list, shows one editable row per product,
 * and returns the whole list with the typed counts. Mode 2 is an address form prefilled from
 * "text" and returns the address as JSON. Mode 3 only lists the items in "text", with no tick.
 * mode is set in onViewCreated, and onActivityCreated and onTitleRightClick both branch on it.
 */
package cn.soldalix.architecture.crm.publish;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.AddressData;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.ContractUtils;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

/**
 * 借用物品（参数 mode）：1 群（group_number）的货品，每行填数量，确定返回全部货品（ContractItem2 数组的 JSON，含数量）；
 * 2 填写收货地址，确定返回 AddressData.Address 的 JSON；3 查看 "text" 中已借的物品。"text" 为已有的内容。
 */
public class LendGoodsFragment extends TitleBarFragment {

    private int mode;
    private ViewGroup productList;
    private List<ContractDetail.ContractItem2> goods;

    @Override
    protected int getLayoutId() {
        return R.layout.lend_goods;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mode = getArguments().getInt("mode");
        String text = getArguments().getString("text");
        productList = (ViewGroup) view.findViewById(R.id.product_list);
        // Mode 2 shows the address panel and fills it only when "text" parses to an address.
        if (mode == 2) {
            UIAction.setTitle(this, R.string.publish_lends_goods_goods_receiving_info);
            view.findViewById(R.id.address_panel).setVisibility(View.VISIBLE);
            AddressData.Address address = AddressData.Address.parse(text);
            if (address != null) {
                ((EditText) view.findViewById(R.id.name)).setText(address.name);
                ((EditText) view.findViewById(R.id.mobile)).setText(address.mobile);
                ((EditText) view.findViewById(R.id.address)).setText(address.address);
            }
        } else if (mode == 3) {
            UIAction.setTitle(this, R.string.lends_goods_the_debit);
            showGoods(Utility.parseList(text, ContractDetail.ContractItem2.class), false);
            // Returning here skips the tick, so mode 3 is view-only, and its rows are shown
            // disabled.
            return;
        } else {
            UIAction.setTitle(this, R.string.publish_lends_goods_title);
            // The earlier selection is kept in goods only so its counts can be merged into the
            // fetched products.
            goods = Utility.parseList(text, ContractDetail.ContractItem2.class);
        }
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only mode 1 fetches; the other modes show what "text" held or an empty form.
        if (mode == 1) {
            initHandler();
            new ContactRepository(getActivity().getApplicationContext()).requestProductList(
                    getArguments().getString("group_number"), getUserId(), new WeakRefResponseListener(this));
        }
    }

    /** 货品一行一个：名称、数量（editable 时可填）和单位 */
    private void showGoods(List<ContractDetail.ContractItem2> items, boolean editable) {
        // Old rows are removed first so that showing the list again does not duplicate it. A null
        // list leaves it empty.
        productList.removeAllViews();
        if (items == null) {
            return;
        }
        for (final ContractDetail.ContractItem2 item : items) {
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.product_edit_item, productList, false);
            ((TextView) row.findViewById(R.id.product_name)).setText(item.getName());
            ((TextView) row.findViewById(R.id.unit)).setText(StringUtils.nullToEmpty(item.getUnit()));
            EditText number = (EditText) row.findViewById(R.id.number);
            // A missing count shows as an empty box, not "null".
            number.setText(item.getCount() == null ? "" : String.valueOf(item.getCount()));
            number.setEnabled(editable);
            // The tag ties each box to its item object. On confirm the typed count is written back
            // into that same object in goods.
            number.setTag(item);
            productList.addView(row);
        }
    }

    @Override
    protected void handleResponse(Response response) {
        // Only request id 3866 is handled here; every other response goes to the parent.
        if (response.getRequestInfo().getRequestId() == 3866) {
            ContractDetail r = (ContractDetail) response.getData();
            if (r != null && r.getCode() == 1) {
                List<ContractDetail.ContractItem2> products = r.getProducts() == null
                        ? new ArrayList<ContractDetail.ContractItem2>() : r.getProducts();
                for (ContractDetail.ContractItem2 product : products) {
                    // Each product's server id is copied into itemId before the lists are merged.
                    product.setItemId(product.getId());
                    if (goods != null) {
                        for (ContractDetail.ContractItem2 old : goods) {
                            // An earlier item matches when its product key equals the new
                            // product's id as text; for example, key "42" matches id 42 and its
                            // count is copied. If several match, the last one wins.
                            if (ContractUtils.getProductKey(old).equals(String.valueOf(product.getId()))) {
                                product.setCount(old.getCount());
                            }
                        }
                    }
                }
                // goods is replaced by the fetched list. The result therefore holds every product,
                // counted or not, and earlier items not found on the server are dropped.
                goods = products;
                showGoods(goods, true);
            } else {
                UIAction.showResponseError(this, getActivity(), response, 0);
            }
        } else {
            super.handleResponse(response);
        }
    }

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        String result;
        // Mode 2 needs a name and an address; the mobile number may be left empty.
        if (mode == 2) {
            AddressData.Address address = new AddressData.Address();
            address.name = ((EditText) getView().findViewById(R.id.name)).getText().toString().trim();
            address.mobile = ((EditText) getView().findViewById(R.id.mobile)).getText().toString().trim();
            address.address = ((EditText) getView().findViewById(R.id.address)).getText().toString().trim();
            if (StringUtils.isEmpty(address.name) || StringUtils.isEmpty(address.address)) {
                showToast(getString(R.string.lend_address_hint));
                return;
            }
            result = JsonUtils2.getGson().toJson(address);
        } else {
            // Each row's box is tagged with its item in goods, so these counts end up in the list
            // serialized below. For example, "3" sets a count of 3, while "" or "2.5" clears the
            // count to null.
            for (int i = 0; i < productList.getChildCount(); i++) {
                EditText number = (EditText) productList.getChildAt(i).findViewById(R.id.number);
                String count = number.getText().toString().trim();
                // 不是整数（空、小数或位数太多）时没有数量
                try {
                    ((ContractDetail.ContractItem2) number.getTag()).setCount(Integer.valueOf(count));
                } catch (NumberFormatException e) {
                    ((ContractDetail.ContractItem2) number.getTag()).setCount(null);
                }
            }
            // The whole list is serialized, including items whose count is null.
            result = JsonUtils2.getGson().toJson(goods);
        }
        finishWithResult(new Intent().putExtra("text", result));
    }
}
