/*
 * Painter board screen that uses the shared hosted_screen layout; its only own logic is choosing
 * the title.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;

/**
 * 电子画板：上课时的画板（msg_id、cid，标题为课名 name）
 */
public class PainterFragment extends TitleBarFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        // Arguments may be absent. A null or empty "name" falls back to the fixed painter title;
        // otherwise the given name is shown.
        String name = getArguments() == null ? null : getArguments().getString("name");
        if (StringUtils.isEmpty(name)) {
            UIAction.setTitle(this, R.string.screen_painter);
        } else {
            UIAction.setTitle(this, name);
        }
    }
}
