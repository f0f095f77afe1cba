/*
 * Text publishing screen on HostedScreenFragment, which provides everything but the title.
 * newInstance passes the caller's Bundle through as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 发布文字消息
 */
public class PublishTextFragment extends HostedScreenFragment {

    public static PublishTextFragment newInstance(Bundle args) {
        PublishTextFragment fragment = new PublishTextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_publish_text;
    }
}
