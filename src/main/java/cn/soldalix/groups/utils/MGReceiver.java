/*
 * Registers itself with the local broadcast manager for the given actions as soon as it is built.
 * Each received intent goes to the callback, found by its action's index in the constructor's
 * list. The owner must call unregister, since nothing else removes it.
 */
package cn.soldalix.groups.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Arrays;
import java.util.List;

/**
 * 在本地广播上接收界面关心的动作
 */
public class MGReceiver extends BroadcastReceiver {

    private final Context context;
    private final ReceiverCallback callback;
    private final List<String> actions;

    public MGReceiver(Fragment fragment, ReceiverCallback callback, String... actions) {
        // The application context is kept for both register and unregister, so both reach the same
        // manager. The fragment must be attached to an activity when this runs.
        this.context = fragment.getActivity().getApplicationContext();
        this.callback = callback;
        this.actions = Arrays.asList(actions);
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        callback.onReceive(intent, actions.indexOf(intent.getAction()));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public interface ReceiverCallback {
        /**
         * @param action 收到的动作在注册时的下标
         */
        void onReceive(Intent intent, int action);
    }
}
