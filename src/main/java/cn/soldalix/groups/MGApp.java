package cn.soldalix.groups;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import cn.soldalix.umeng.IUMengAgent;
import cn.soldalix.umeng.UMengAgentStub;

/**
 * 应用入口
 */
public class MGApp extends Application {

    private static MGApp instance;

    private static Handler mainHandler;

    private IUMengAgent umengAgent;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        umengAgent = new UMengAgentStub();
    }

    public static MGApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static IUMengAgent getUMengAgent() {
        return instance == null ? null : instance.umengAgent;
    }

    public static File getAppDirectory() {
        return instance.getFilesDir();
    }

    public static File getExternalAppDirectory() {
        File dir = instance.getExternalFilesDir(null);
        return dir != null ? dir : instance.getFilesDir();
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
