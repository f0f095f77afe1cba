/*
 * Builds and updates the product and payment rows of a contract form held in LinearLayouts, and
 * keeps the caller's key list and maps in step with them. Products are keyed by getProductKey and
 * found by the row index stored in tag R.id.value. Payments are keyed by an increasing integer
 * stored in tag R.id.position. Every row also carries its item as its plain tag, and computeTotal
 * writes the sum into a text view.
 */
package cn.soldalix.groups.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.transport.data.ContractDetail;

/**
 * 合同表单中货品和付款方式的行。货品行：id 为 custom_id，tag 为货品，tag(R.id.value) 为它在列表中的位置；
 * 付款行：id 为 tag_message_id，tag 为付款方式，tag(R.id.position) 为它在 Map 中的键。两种行都加在列表最后一行（添加）之前。
 */
public final class ContractUtils {

    /** 货品的键：货品id */
    public static String getProductKey(ContractDetail.ContractItem2 item) {
        // This key decides duplicates in addProducts and which map entry updateProduct replaces.
        return String.valueOf(item.getProductId() != null ? item.getProductId() : item.getId());
    }

    /**
     * 为还没有的货品加一行并记下它的键
     */
    public static void addProducts(Context context, List<ContractDetail.ContractItem2> items, LinearLayout list,
                                   View.OnClickListener l, ArrayList<String> keys) {
        if (items == null) {
            return;
        }
        for (ContractDetail.ContractItem2 item : items) {
            String key = getProductKey(item);
            // Keys already in the list, whether from earlier calls or earlier in this batch, are
            // skipped, so each product gets one row.
            if (keys.contains(key)) {
                continue;
            }
            keys.add(key);
            View row = LayoutInflater.from(context).inflate(R.layout.pref_item_a, list, false);
            row.setId(R.id.custom_id);
            row.setOnClickListener(l);
            // Inserting at childCount - 1 keeps the last child, the add row, at the bottom; on an
            // empty list the index becomes 0.
            list.addView(row, Math.max(list.getChildCount() - 1, 0));
            bindProduct(context, row, item);
        }
        // All rows, the add row included, are renumbered after the inserts. For example, [add]
        // plus items A and B becomes A=0, B=1, add=2, and these are the positions updateProduct
        // later receives.
        for (int i = 0; i < list.getChildCount(); i++) {
            list.getChildAt(i).setTag(R.id.value, i);
        }
    }

    /**
     * 位置 position 的行换为 item，记入 products，返回新的总价
     */
    public static BigDecimal updateProduct(Context context, ContractDetail.ContractItem2 item, LinearLayout list, Integer position,
                                           TextView unitText, Map<String, ContractDetail.ContractItem2> products) {
        bindProduct(context, list.getChildAt(position), item);
        // An item with the same key replaces the old entry, so the total counts it once.
        products.put(getProductKey(item), item);
        return computeTotal(context, products, unitText);
    }

    private static void bindProduct(Context context, View row, ContractDetail.ContractItem2 item) {
        row.setTag(item);
        ((TextView) row.findViewById(R.id.key)).setText(item.getName());
        TextView value = row.findViewById(R.id.value);
        if (item.getPrice() != null && item.getCount() != null) {
            value.setText(context.getString(R.string.product_price_fmt, item.getCount(), item.getPrice()));
        } else {
            value.setText(R.string.product_edit_hint);
        }
    }

    /**
     * 没有删除（status 不为 "d"）的货品的总价：单价乘数量之和，显示在 unitText 中
     */
    public static BigDecimal computeTotal(Context context, Map<String, ContractDetail.ContractItem2> products, TextView unitText) {
        BigDecimal total = BigDecimal.ZERO;
        for (ContractDetail.ContractItem2 item : products.values()) {
            // Deleted items stay in the map but add nothing, as do items missing a price or count;
            // an empty map gives 0.
            if (!"d".equals(item.status) && item.getPrice() != null && item.getCount() != null) {
                total = total.add(BigDecimal.valueOf(item.getPrice()).multiply(BigDecimal.valueOf(item.getCount())));
            }
        }
        // toPlainString keeps the sum out of exponent notation before the unit text is appended.
        unitText.setText(total.toPlainString() + context.getString(R.string.unit_money));
        return total;
    }

    /**
     * 加一个付款方式
     */
    public static void addPayment(Context context, Map<Integer, ContractDetail.ContractItem> payments, ContractDetail.ContractItem item,
                                  LinearLayout container, View.OnClickListener l) {
        int key = 0;
        for (Integer k : payments.keySet()) {
            // The new key is one more than the largest existing key, or 0 for an empty map. For
            // example, keys {0, 2} give 3, so gaps below the largest key are not filled.
            key = Math.max(key, k + 1);
        }
        payments.put(key, item);
        View row = LayoutInflater.from(context).inflate(R.layout.pref_item_a, container, false);
        row.setId(R.id.tag_message_id);
        row.setTag(R.id.position, key);
        row.setOnClickListener(l);
        // Same insertion rule as for products: the row goes before the trailing add row.
        container.addView(row, Math.max(container.getChildCount() - 1, 0));
        bindPayment(row, item);
    }

    /** 键为 position 的付款方式换为 item */
    public static void updatePayment(LinearLayout container, ContractDetail.ContractItem item,
                                     Map<Integer, ContractDetail.ContractItem> payments, Integer position) {
        payments.put(position, item);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // Rows without a position tag, such as the add row, give null and never match.
            if (position.equals(row.getTag(R.id.position))) {
                bindPayment(row, item);
            }
        }
    }

    private static void bindPayment(View row, ContractDetail.ContractItem item) {
        row.setTag(item);
        ((TextView) row.findViewById(R.id.key)).setText(item.name);
        ((TextView) row.findViewById(R.id.value)).setText(item.amount == null ? "" : BigDecimal.valueOf(item.amount).toPlainString());
    }
}
