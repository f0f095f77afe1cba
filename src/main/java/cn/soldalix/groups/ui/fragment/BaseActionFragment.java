/*
 * Abstract fragment base whose hooks for a changed value, a chosen item, a stopped action and a
 * back-stack pop all do nothing unless a subclass overrides them.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.ui.base.BaseFragment;
import cn.soldalix.groups.ui.view.ItemData;

public abstract class BaseActionFragment extends BaseFragment {

    public void onValueChanged(String v) {
    }

    public void onItemChosen(ItemData data) {
    }
    public void onActionStop(){}

    public void popThisFromBackStack(){}
}
