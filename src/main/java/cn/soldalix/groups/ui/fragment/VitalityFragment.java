/*
 * Usage statistics screen whose only behaviour here is returning vitality_indices as its title.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 使用统计
 */
public class VitalityFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.vitality_indices;
    }
}
