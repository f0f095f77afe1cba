/*
 * Video publishing screen: the hosted-screen base does the work and only the title is set here.
 * The factory attaches the given Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 发布视频消息
 */
public class PublishVideoFragment extends HostedScreenFragment {

    public static PublishVideoFragment newInstance(Bundle args) {
        PublishVideoFragment fragment = new PublishVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_publish_video;
    }
}
