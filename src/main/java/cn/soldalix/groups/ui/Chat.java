/*
 * Builds the launch intent for a conversation screen hosted by NormalActivity. The conversation
 * id, kind and title go in as extras under conversation_id, chat_type and title.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 会话（群聊或单聊），标题为会话名
 */
public class Chat extends HostedScreenFragment {

    /**
     * @param kind 会话类型，"2" 为群聊
     */
    public static Intent newIntent(Context context, String conversationId, String kind, String title) {
        return NormalActivity.createIntent(context, Chat.class).putExtra("conversation_id", conversationId)
                .putExtra("chat_type", kind).putExtra("title", title);
    }
}
