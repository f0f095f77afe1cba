/*
 * Lets the user edit the price and quantity of one contract product, passed as JSON in the "text"
 * argument. onViewCreated parses it into item and fills in the name, unit and inputs. The
 * right-hand title image confirms the edit: it writes the parsed numbers back into item and
 * returns the new JSON as "text". The delete button instead returns only the product key as
 * "type", so callers tell the two outcomes apart by which extra is present.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.ContractUtils;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

/**
 * 编辑合同的一个货品（"text"：ContractItem2 的 JSON）的单价和数量。确定返回 "text"（改后的 JSON），
 * 删除返回 "type"（货品的键）。
 */
public class CustomFieldFragment extends TitleBarFragment {

    private ContractDetail.ContractItem2 item;
    private EditText priceInput;
    private EditText countInput;

    @Override
    protected int getLayoutId() {
        return R.layout.custom_field;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // item is parsed on each view creation and later changed in place by onTitleRightClick
        // before being serialised.
        item = JsonUtils2.getInstance().fromJson(getArguments().getString("text"), ContractDetail.ContractItem2.class);
        UIAction.setTitle(this, StringUtils.nullToEmpty(item.getName()));
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        ((TextView) view.findViewById(R.id.product_name)).setText(item.getName());
        ((TextView) view.findViewById(R.id.unit)).setText(StringUtils.nullToEmpty(item.getUnit()));
        priceInput = (EditText) view.findViewById(R.id.price);
        countInput = (EditText) view.findViewById(R.id.number);
        // A null price or count leaves its input empty instead of showing "null".
        if (item.getPrice() != null) {
            priceInput.setText(String.valueOf(item.getPrice()));
        }
        if (item.getCount() != null) {
            countInput.setText(String.valueOf(item.getCount()));
        }
        view.findViewById(R.id.delete_item).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.delete_item) {
            // Deleting returns only the key, not the edited values.
            finishWithResult(new Intent().putExtra("type", ContractUtils.getProductKey(item)));
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        String price = priceInput.getText().toString().trim();
        String count = countInput.getText().toString().trim();
        // Both fields are required; a blank one only shows a hint and keeps the screen open.
        if (StringUtils.isEmpty(price) || StringUtils.isEmpty(count)) {
            showToast(getString(R.string.product_edit_hint));
            return;
        }
        // Text that does not parse as a number makes these calls throw NumberFormatException.
        item.setPrice(Double.valueOf(price));
        item.setCount(Integer.valueOf(count));
        finishWithResult(new Intent().putExtra("text", JsonUtils2.getGson().toJson(item)));
    }
}
