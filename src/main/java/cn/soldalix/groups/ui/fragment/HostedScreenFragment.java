package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 只显示标题 getTitleResId 的界面的基类，参数为打开时放入的值
 */
public abstract class HostedScreenFragment extends TitleBarFragment {

    protected abstract int getTitleResId();

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, getTitleResId());
    }
}
