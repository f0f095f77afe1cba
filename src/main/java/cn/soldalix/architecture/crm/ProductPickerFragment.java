/*
 * Loads the products of the source given in "source_id" for the current user and offers them in
 * PickerFragment. toItems reshapes each product so it can be returned as a new contract line. The
 * server id moves into productId and the line id is cleared.
 */
package cn.soldalix.architecture.crm;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.fragment.PickerFragment;

/**
 * 多选货品库（source_id）中的货品，已选的（selected_ids_in，货品id）先勾上；返回 ContractItem2 数组的 JSON，
 * 每项的 productId 为货品id，作为合同的新货品行（没有 id）
 */
public class ProductPickerFragment extends PickerFragment {

    @Override
    protected int getTitleRes() {
        return R.string.add_category_course_title;
    }

    @Override
    protected void load() {
        new ContactRepository(getActivity().getApplicationContext()).requestProductList(getArguments().getString("source_id"),
                getUserId(), new WeakRefResponseListener(this));
    }

    @Override
    protected List<Item> toItems(ApiResult result) {
        List<Item> items = new ArrayList<>();
        List<ContractDetail.ContractItem2> products = ((ContractDetail) result).getProducts();
        for (ContractDetail.ContractItem2 product : products != null ? products : new ArrayList<ContractDetail.ContractItem2>()) {
            // The id must be copied before setId(null) clears it. Reversing the two lines would
            // leave productId null.
            product.setProductId(product.getId());
            product.setId(null);
            // Items are keyed by product id, the same kind of id that selected_ids_in holds, so
            // earlier choices can be matched.
            items.add(new Item(product.getProductId(), product.getName(), product));
        }
        return items;
    }
}
