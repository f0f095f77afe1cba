/*
 * Picture-and-text publishing screen; the hosted-screen base supplies all behaviour and this class
 * only sets the title. The factory forwards the given Bundle as the arguments.
 */
package cn.soldalix.groups.ui.fragment;

import android.os.Bundle;

import cn.soldalix.groups.R;

/**
 * 发布图文消息
 */
public class PublishPicTextMessageFragment extends HostedScreenFragment {

    public static PublishPicTextMessageFragment newInstance(Bundle args) {
        PublishPicTextMessageFragment fragment = new PublishPicTextMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getTitleResId() {
        return R.string.screen_publish_pic_text;
    }
}
