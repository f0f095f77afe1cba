/*
 * Image preview screen built on the hosted-screen base, which does everything but the title.
 * newInstance forwards the caller's Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 预览图片
 */
public class PreviewImagesFragment extends HostedScreenFragment {

    public static PreviewImagesFragment newInstance(Bundle args) {
        PreviewImagesFragment fragment = new PreviewImagesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_preview_images;
    }
}
