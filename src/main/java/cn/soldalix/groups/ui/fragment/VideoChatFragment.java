/*
 * Video class screen whose only behaviour here is returning screen_video_chat as its title
 * resource.
 */
package cn.soldalix.groups.ui.fragment;

import cn.soldalix.groups.R;

/**
 * 视频课堂（cid、msg_id）
 */
public class VideoChatFragment extends HostedScreenFragment {

    @Override
    protected int getTitleResId() {
        return R.string.screen_video_chat;
    }
}
