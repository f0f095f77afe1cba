/*
 * A ContentObserver that turns every change notification into an empty message with a fixed what
 * code on one Handler.
 */
package cn.soldalix.groups.utils;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * 数据变化时给 handler 发 what 消息
 */
public class ContentChangeObserver extends ContentObserver {

    private final Handler handler;
    private final int what;

    public ContentChangeObserver(Handler handler, int what) {
        // Passing the handler to super makes onChange run on that handler's thread.
        super(handler);
        this.handler = handler;
        this.what = what;
    }

    @Override
    public void onChange(boolean selfChange) {
        handler.sendEmptyMessage(what);
    }
}
