package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 备忘详情
 */
public class PersonMemoInfoFragment extends TitleBarFragment {

    public static PersonMemoInfoFragment newInstance(Bundle args) {
        PersonMemoInfoFragment fragment = new PersonMemoInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_person_memo);
    }
}
