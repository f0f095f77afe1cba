/*
 * Edits one payment method, a name and an amount, and returns it as ContractItem JSON under
 * "text". onViewCreated fills the two inputs from the incoming "text" when it parses to an item.
 * The tick runs onTitleRightClick, which requires both fields and builds a new item from them.
 */
package cn.soldalix.architecture.crm.contract;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

/**
 * 填写一个付款方式（"text" 为已有的 ContractItem JSON 时修改它），确定返回 "text"：ContractItem 的 JSON
 */
public class PaymentFragment extends TitleBarFragment {

    private EditText nameInput;
    private EditText amountInput;

    @Override
    protected int getLayoutId() {
        return R.layout.payment_edit;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UIAction.setTitle(this, R.string.crm_pay_type);
        UIAction.setTitleRightImage(view, R.drawable.ic_ok, this);
        nameInput = (EditText) view.findViewById(R.id.name);
        amountInput = (EditText) view.findViewById(R.id.amount);
        // The watcher is attached before the prefill below, so the prefilled amount also passes
        // through it.
        amountInput.addTextChangedListener(new Utility.AmountTextWatcher(amountInput));
        ContractDetail.ContractItem item = JsonUtils2.getInstance().fromJson(getArguments().getString("text"),
                ContractDetail.ContractItem.class);
        // When the incoming text does not parse to an item, both inputs start empty.
        if (item != null) {
            nameInput.setText(item.name);
            // A stored 12.5 shows as "12.5", and a stored 100.0 as "100.0".
            amountInput.setText(item.amount == null ? "" : String.valueOf(item.amount));
        }
    }

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        String name = nameInput.getText().toString().trim();
        String amount = amountInput.getText().toString().trim();
        // Both fields are required; the same hint is shown whichever one is missing.
        if (StringUtils.isEmpty(name) || StringUtils.isEmpty(amount)) {
            showToast(getString(R.string.payment_edit_hint));
            return;
        }
        // A fresh item holds only the name and amount. No other field of the incoming item is
        // carried over.
        ContractDetail.ContractItem item = new ContractDetail.ContractItem();
        item.name = name;
        // The trimmed text is parsed, so "12.50" becomes 12.5.
        item.amount = Double.valueOf(amount);
        finishWithResult(new Intent().putExtra("text", JsonUtils2.getGson().toJson(item)));
    }
}
