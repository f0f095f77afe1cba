/*
 * Confirmation screen that shows the parent_verify layout, puts an OK image on the title bar's
 * right side, and closes with a result when that image is tapped.
 */
package cn.soldalix.groups.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 家长手机号已添加：提示家长用该手机号登录确认，点右上角确定返回
 */
public class ParentVerifyFragment extends TitleBarFragment {

    public static Intent createIntent(Context context) {
        return newFragmentIntent(context, ParentVerifyFragment.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.parent_verify;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.parent_verify_title);
        UIAction.setTitleRightImage(getView(), R.drawable.ic_ok, this);
    }

    @Override
    protected void onTitleRightClick(View view, int viewId) {
        // Returns an empty Intent, so the caller learns only that the screen was confirmed, not
        // any data.
        finishWithResult(new Intent());
    }
}
