/*
 * Base for screens that only set a title on the hosted_screen layout. Subclasses return a title
 * resource, and the default 0 falls back to the "title" argument.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 只显示标题的界面：标题为 getTitleResId，为 0 时为参数 title；参数为打开时放入的值
 */
public class HostedScreenFragment extends TitleBarFragment {

    protected int getTitleResId() {
        return 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        if (getTitleResId() != 0) {
            UIAction.setTitle(this, getTitleResId());
        } else {
            // With no arguments, getArguments() returns null and this line throws.
            UIAction.setTitle(this, getArguments().getString("title"));
        }
    }
}
