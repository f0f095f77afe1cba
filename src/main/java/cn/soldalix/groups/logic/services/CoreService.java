/*
 * Keeps the logged-in user's push connection alive for as long as the service runs. onCreate
 * builds an MqttManager backed by a MessageCacheStore, then reads the current user's client type,
 * account, user id and token and connects to the push URL on a background thread. A kick-out
 * reported by the manager stops the service, and onDestroy then releases the manager, so the
 * connection is always torn down through the service's own lifecycle.
 */
package cn.soldalix.groups.logic.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.crypto.TokenCodec;
import cn.soldalix.groups.logic.MessageCacheStore;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.transport.mqtt.MqttManager;

/**
 * 推送服务：登录用户的推送连接。创建时以用户的账号和令牌连接推送服务器（MGApp.getPushUrl），
 * 被踢下线时停止自己，停止时释放连接。
 */
public class CoreService extends Service {

    public interface KickOutListener {
        void onKickOut(String reason);
    }

    private MqttManager mqttManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // The kick-out callback ignores the reason and only calls stopSelf, so cleanup happens in
        // onDestroy. UserInfo.getCurrent() must return a user here, because its fields are read
        // straight away.
        mqttManager = new MqttManager(this, null, new MessageCacheStore(this), reason -> stopSelf());
        UserInfo ui = UserInfo.getCurrent();
        String token = ui.getToken();
        // When decode returns null, the raw token is used as the password.
        String tk = TokenCodec.decode(token);
        String uri = MGApp.getPushUrl(this);
        // connect blocks until the server answers, so it runs off the main thread.
        new Thread(() -> mqttManager.connect(uri, ui.getClientType(), ui.getAccount(), tk == null ? token : tk,
                ui.getUserId()), "CoreService").start();
    }

    @Override
    public void onDestroy() {
        mqttManager.destroy();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, never bound.
        return null;
    }
}
