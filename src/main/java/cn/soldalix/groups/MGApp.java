/*
 * Application object that builds the app-wide singletons once in onCreate and hands them out
 * through static getters. These are one OkHttpClient shared with the RetrofitEngine, a main-thread
 * Handler used by post, the analytics agent and the BLE service. The server and push addresses are
 * read again on every call: first from the default preferences, then from a system property, then
 * from a local default. Every getter except getUMengAgent dereferences instance, so they may only
 * be called after onCreate has run.
 */
package cn.soldalix.groups;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.io.File;

import cn.soldalix.groups.http.IRetrofitEngineProxy;
import cn.soldalix.groups.http.RetrofitEngine;
import cn.soldalix.groups.logic.services.BLEServices;
import okhttp3.OkHttpClient;
import cn.soldalix.umeng.IUMengAgent;
import cn.soldalix.umeng.UMengAgentStub;

/**
 * 应用入口
 */
public class MGApp extends Application {

    private static MGApp instance;

    private static Handler mainHandler;

    private IUMengAgent umengAgent;

    /**
     * 服务器地址的设置项（默认偏好），未设置时取系统属性 server.url，再缺省为本机
     */
    public static final String PREF_SERVER_URL = "server_url";

    private static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8360";

    /**
     * 推送服务器地址的设置项（默认偏好），未设置时取系统属性 push.url，再缺省为本机
     */
    public static final String PREF_PUSH_URL = "push_url";

    private static final String DEFAULT_PUSH_URL = "tcp://127.0.0.1:1883";

    private OkHttpClient httpClient;

    private IRetrofitEngineProxy engineProxy;

    /**
     * 蓝牙服务，界面在启动它之前经此设置设备和成员
     */
    public BLEServices bleServices;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Bound to the main looper, so post runs its Runnable on the UI thread whichever thread
        // calls it.
        mainHandler = new Handler(Looper.getMainLooper());
        umengAgent = new UMengAgentStub();
        // The same client is handed to the engine, so engine calls and getHttpClient share one
        // client and its connection pool.
        httpClient = new OkHttpClient();
        engineProxy = new RetrofitEngine(httpClient);
        bleServices = new BLEServices();
    }

    /**
     * The context argument is not used; the engine built in onCreate is returned.
     */
    public static IRetrofitEngineProxy getRetrofitEngineProxy(Context context) {
        return instance.engineProxy;
    }

    public static OkHttpClient getHttpClient(Context context) {
        return instance.httpClient;
    }

    public static String getBaseUrl(Context context) {
        // The preference wins over the system property, and the property wins over the default.
        // The property is looked up on every call, even when the preference is set.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SERVER_URL,
                System.getProperty("server.url", DEFAULT_SERVER_URL));
    }

    public static String getPushUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_PUSH_URL,
                System.getProperty("push.url", DEFAULT_PUSH_URL));
    }

    public static MGApp getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    public static IUMengAgent getUMengAgent() {
        // Returns null instead of throwing when called before onCreate.
        return instance == null ? null : instance.umengAgent;
    }

    public static File getAppDirectory() {
        return instance.getFilesDir();
    }

    public static File getExternalAppDirectory() {
        // getExternalFilesDir returns null when external storage is not available; the internal
        // files directory is used instead.
        File dir = instance.getExternalFilesDir(null);
        return dir != null ? dir : instance.getFilesDir();
    }

    public static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
