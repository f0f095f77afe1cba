package cn.soldalix.groups.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import cn.mischool.hb.qdmy.R;

/**
 * 公共工具方法
 */
public final class Utility {

    public static boolean isStatusBarTintSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Tells the user the screen must close; the listener runs when the prompt is dismissed.
     */
    public static void showFinishPrompt(Activity activity, final OnFinishListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.finish_prompt)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        listener.onFinish();
                    }
                })
                .show();
    }

    /**
     * Caches a reply as JSON, one preferences file per owner.
     */
    public static void saveCache(Context context, String owner, String key, Object data) {
        context.getSharedPreferences("cache_" + owner, Context.MODE_PRIVATE).edit()
                .putString(key, JsonUtils2.getGson().toJson(data)).apply();
    }

    public static <T> Object loadCache(Context context, String owner, String key, Class<T> clazz) {
        String json = context.getSharedPreferences("cache_" + owner, Context.MODE_PRIVATE).getString(key, null);
        return JsonUtils2.getInstance().fromJson(json, clazz);
    }

    public interface OnFinishListener {
        void onFinish();
    }
}
