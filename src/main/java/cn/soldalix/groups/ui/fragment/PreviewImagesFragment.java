package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.base.TitleBarFragment;
import cn.soldalix.groups.utils.UIAction;

/**
 * 预览图片
 */
public class PreviewImagesFragment extends TitleBarFragment {

    public static PreviewImagesFragment newInstance(Bundle args) {
        PreviewImagesFragment fragment = new PreviewImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.hosted_screen;
    }

    @Override
    protected void afterActivityCreated() {
        UIAction.setTitle(this, R.string.screen_preview_images);
    }
}
