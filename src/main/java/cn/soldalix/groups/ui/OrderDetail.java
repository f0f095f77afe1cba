package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 订单详情（参数 order_id）
 */
public class OrderDetail extends TitleBarFragment {

    public static Intent createIntent(Context context, String orderId) {
        return NormalActivity.createIntent(context, OrderDetail.class).putExtra("order_id", orderId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.order_detail_title);
    }
}
