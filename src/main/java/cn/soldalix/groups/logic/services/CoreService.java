package cn.soldalix.groups.logic.services;

/**
 * 推送服务。本程序只用到它交给 MqttManager 的被踢下线回调。
 */
public final class CoreService {

    public interface KickOutListener {
        void onKickOut(String reason);
    }
}
