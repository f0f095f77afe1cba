/*
 * Carries out two diagnostic commands from the push server. One switches debug logging; the other
 * writes the app version, signed-in user, Android release and active network into the log under
 * the MqttEvent tag.
 */
package cn.soldalix.groups.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import cn.soldalix.groups.logic.transport.mqtt.MqttManager;
import cn.soldalix.groups.utils.Logger;

/**
 * 推送服务器下发的诊断指令（sys/log、sys/clientinfo）
 */
public class SysCommandHandler {

    private final Context context;

    public SysCommandHandler(Context context) {
        this.context = context;
    }

    /** sys/log: level 1 turns the debug lines of the log on, 0 turns them off. */
    public void handleLogCommand(int level) {
        // Only 1 enables; 0, 2 or any other level disables.
        Logger.setDebugEnabled(level == 1);
        // The new level is written as an info line.
        Logger.info("MqttEvent", "log level " + level);
    }

    /** sys/clientinfo: writes the app version, the system and the network into the log. */
    public void handleClientInfoCommand() {
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // E.g. name "2.3" and code 23 give "2.3(23)".
            version = info.versionName + "(" + info.versionCode + ")";
        } catch (Exception e) {
            // version stays empty
        }
        // With nobody signed in, the user field is written empty.
        UserInfo user = UserInfo.getCurrent();
        Logger.info("MqttEvent", String.format("clientinfo user:%s, version:%s, android:%s, network:%s",
                user == null ? "" : user.getUserId(), version, Build.VERSION.RELEASE,
                MqttManager.describeActiveNetwork(context)));
    }
}
