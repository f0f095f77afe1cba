/*
 * Order detail screen. Its only input is the order_id extra added by createIntent, and its title
 * is fixed.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 订单详情（参数 order_id）
 */
public class OrderDetail extends HostedScreenFragment {

    public static Intent createIntent(Context context, String orderId) {
        return NormalActivity.createIntent(context, OrderDetail.class).putExtra("order_id", orderId);
    }

    @Override
    protected int getTitleResId() {
        return R.string.order_detail_title;
    }
}
