/*
 * Replays a batch of cached push messages to in-process receivers as ACTION_PUSH_MESSAGE
 * broadcasts, one per entry, in list order. Receivers subscribe through LocalBroadcastManager with
 * this action.
 */
package cn.soldalix.groups.logic;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;

import cn.soldalix.groups.logic.transport.mqtt.MqttManager;

/**
 * 推送消息的本地处理：MqttManager 把缓存文件里的消息按收到的顺序回放给它
 */
public class MessageCacheStore {

    /** 收到推送消息的本地广播，extra：account、topic、text（消息的JSON，非JSON时为null） */
    public static final String ACTION_PUSH_MESSAGE = "cn.mischool.hb.qdmy.action.PUSH_MESSAGE";

    private final Context context;

    public MessageCacheStore(Context context) {
        this.context = context;
    }

    /**
     * Hands each message to the app's receivers in order; they have run when this returns, before
     * MqttManager moves the cache offset past the batch.
     */
    public void handleCachedMessages(ArrayList<MqttManager.CachedMessage> entries, String accountId) {
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
        for (MqttManager.CachedMessage entry : entries) {
            Intent intent = new Intent(ACTION_PUSH_MESSAGE);
            intent.putExtra("account", accountId);
            intent.putExtra("topic", entry.getTopic());
            // A null element gives a null text extra, not the string "null".
            intent.putExtra("text", entry.getElement() == null ? null : entry.getElement().toString());
            // sendBroadcastSync runs the matching receivers on this thread before returning, so
            // the caller advances its offset only after every entry has been handled.
            manager.sendBroadcastSync(intent);
        }
    }
}
