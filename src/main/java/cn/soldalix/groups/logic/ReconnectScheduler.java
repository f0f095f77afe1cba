/*
 * Posts a delayed call to MqttManager.triggerReconnect on the main thread, which cancel can
 * withdraw before it runs.
 */
package cn.soldalix.groups.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.soldalix.groups.logic.transport.mqtt.MqttManager;

/**
 * 推送连接的延时重连
 */
public class ReconnectScheduler {

    /** 重连间隔（秒），所有连接共用 */
    public static int reconnectInterval = 30;

    /**
     * Main looper, so the reconnect runs on the main thread whichever thread calls schedule.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * One shared Runnable lets removeCallbacks withdraw every pending post of it.
     */
    private final Runnable reconnect;

    public ReconnectScheduler(Context context, final MqttManager manager) {
        reconnect = new Runnable() {
            @Override
            public void run() {
                manager.triggerReconnect();
            }
        };
    }

    /** One reconnect after reconnectInterval seconds. */
    public void schedule() {
        // The long literal keeps the product in long, and 30 gives 30000 ms. Each call adds
        // another post, so calling twice reconnects twice.
        handler.postDelayed(reconnect, reconnectInterval * 1000L);
    }

    public void cancel() {
        handler.removeCallbacks(reconnect);
    }
}
