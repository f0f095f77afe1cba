/*
 * A mix of app helpers: preference-backed JSON caching through the shared Gson, local broadcasts,
 * device and network checks, count and name display, and preparing outgoing PublishRequest
 * messages. It also has a few dialogs and input filters. saveCache, loadCache and saveRequest
 * share one scheme: one preferences file per owner, named cache_ plus the owner. A request saved
 * with saveRequest can therefore be read back with loadCache under the same user id and key.
 */
package cn.soldalix.groups.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.text.Editable;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.ui.view.OptionPicker;

/**
 * 公共工具方法
 */
public final class Utility {

    public static boolean isStatusBarTintSupported() {
        // KITKAT is the first release with the translucent status bar window flag, which
        // UIAction.setTranslucentStatus sets.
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
                        // Runs on every dismissal, not only on the OK button, and listener must be
                        // non-null. Since the dialog can't be cancelled by back or an outside
                        // touch, OK is the usual way it closes.
                        listener.onFinish();
                    }
                })
                .show();
    }

    /**
     * Caches a reply as JSON, one preferences file per owner.
     */
    public static void saveCache(Context context, String owner, String key, Object data) {
        // apply updates the in-memory preferences at once and writes to disk later, so a loadCache
        // straight after already sees the new value.
        context.getSharedPreferences("cache_" + owner, Context.MODE_PRIVATE).edit()
                .putString(key, JsonUtils2.getGson().toJson(data)).apply();
    }

    public static <T> T loadCache(Context context, String owner, String key, Class<T> clazz) {
        String json = context.getSharedPreferences("cache_" + owner, Context.MODE_PRIVATE).getString(key, null);
        // A missing key gives null json, which fromJson turns into null. A stored value that no
        // longer parses as clazz also returns null.
        return JsonUtils2.getInstance().fromJson(json, clazz);
    }

    /** Broadcasts inside the app (local broadcast). */
    public static void sendBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null process list, or no entry for this process's pid, answers false.
        if (am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    // Only IMPORTANCE_FOREGROUND counts, so an app that is merely visible is
                    // reported as not in the foreground.
                    return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * 外部存储可用时返回 true，否则提示并返回 false
     */
    public static boolean checkExternalStorage(Activity activity) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        UIAction.makeToast(activity, activity.getString(R.string.storage_unavailable), android.widget.Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * 用户自己的文件目录，不存在时创建
     */
    public static File getUserFileDir(Context context, String userId) {
        File dir = new File(context.getFilesDir(), "users/" + userId);
        // Creates any missing parents and does nothing when the folder exists. For example, user
        // 42 gives files/users/42 under the app's files directory.
        dir.mkdirs();
        return dir;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> c) {
        return !isEmpty(c);
    }

    /**
     * 偏好文件 name 中 key 的值，不是 clazz 类型或没有时为 null
     */
    public static <T> T readPreference(Context context, String key, String name, Class<T> clazz) {
        // getAll keeps each value's stored type, so an int written by writePreference reads back
        // with Integer.class but not with Long.class.
        Object value = context.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().get(key);
        return clazz.isInstance(value) ? clazz.cast(value) : null;
    }

    public static void writePreference(Context context, String key, String name, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    /**
     * 子应用的代码（六位，如 104901，由四位的父应用代码加两位组成），其列表按应用名查询
     */
    public static boolean isReverseType(String type) {
        // Any type longer than four characters counts. For example, a six-character code is true,
        // and a four-character code or null is false.
        return type != null && type.length() > 4;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** JSON 数组转为列表，无法解析时返回 null */
    public static <T> List<T> parseList(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            // getParameterized builds List<clazz> at run time, so Gson creates clazz elements
            // instead of generic maps.
            return JsonUtils2.getGson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (RuntimeException e) {
            Logger.error("Utility", "parseList error", e);
            return null;
        }
    }

    public static String toJson(Object o) {
        return JsonUtils2.getGson().toJson(o);
    }

    /** 列表为空时清空，否则按格式显示个数 */
    public static void setCountText(Context context, TextView view, List<?> list, int fmtRes) {
        view.setText(isEmpty(list) ? "" : context.getString(fmtRes, list.size()));
    }

    /** 一人时显示名字，多人时按格式显示人数 */
    public static void showMemberNames(Context context, TextView view, List<UserInfo2> members, int fmtRes) {
        // Exactly one member shows that member's name. Null, empty or several members go to
        // setCountText, which clears the view when empty and otherwise formats the size, for
        // example 3 with fmtRes.
        if (isNotEmpty(members) && members.size() == 1) {
            view.setText(members.get(0).getName());
        } else {
            setCountText(context, view, members, fmtRes);
        }
    }

    /** 新消息的公共字段：发送人、本地id和创建时间 */
    public static void initRequest(PublishRequest request) {
        UserInfo user = UserInfo.getCurrent();
        request.setUserId(user == null ? null : user.getUserId());
        // A local id already set is kept, so calling this twice keeps the first id. The user id
        // and creation time are set again on every call.
        if (StringUtils.isEmpty(request.getLocalId())) {
            request.setLocalId(GroupTableNames.generateLocalId());
        }
        request.setCreateTime(MessageManager.getCurrentTime());
    }

    /** 发送人：群号、用户id和在群里的名字 */
    public static void fillSender(Context context, PublishRequest request, String groupNumber, String userId) {
        request.setGroupNumber(groupNumber);
        request.setUserId(userId);
        String name = ContentManager.GroupMember.getName(context, groupNumber, userId, userId);
        UserInfo user = UserInfo.getCurrent();
        // The member's name in the group wins. The current user's name fills in only when that
        // name is null and a user is logged in; otherwise the null stays.
        request.setUserName(name != null || user == null ? name : user.getName());
    }

    public static boolean isMapNotEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return !isMapNotEmpty(map);
    }

    /**
     * 性别选择：id 1 男，2 女
     */
    public static OptionPicker createSexPicker(Context context, OptionPicker.OnActionListener listener) {
        OptionPicker picker = new OptionPicker(context);
        picker.addItem(1, R.string.sex_man);
        picker.addItem(2, R.string.sex_woman);
        picker.setOnActionListener(listener);
        return picker;
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /** 发送前把消息存在本地（群 groupNumber 的待发消息），发送失败时可以取回 */
    public static void saveRequest(Context context, PublishRequest request, String groupNumber, String userId) {
        // Stored in the sender's cache file under a key built from group and local id. For
        // example, group 100 with local id abc gives request_100_abc.
        saveCache(context, userId, "request_" + groupNumber + "_" + request.getLocalId(), request);
    }

    /** 金额输入：最多两位小数，"." 开头补 0 */
    public static class AmountTextWatcher extends SimpleTextWatcher {
        private final EditText editText;

        public AmountTextWatcher(EditText editText) {
            this.editText = editText;
        }

        @Override
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            int dot = text.indexOf('.');
            // A leading dot gets a 0 in front, so ".5" becomes "0.5". The insert calls this method
            // again, which then finds the dot at 1 and stops.
            if (dot == 0) {
                s.insert(0, "0");
            } else if (dot > 0 && text.length() - dot > 3) {
                // More than two digits after the dot are cut. For example, "12.345" has its dot at
                // 2 and length 6, so 6 − 2 = 4 > 3 and everything from index 5 is deleted, giving
                // "12.34".
                s.delete(dot + 3, s.length());
            }
        }
    }

    /**
     * 退出登录：清除登录的用户，然后交给 listener
     */
    public static void logout(Context context, OnFinishListener listener) {
        // The current user is cleared before the listener runs, so the listener already sees no
        // logged-in user.
        UserInfo.setCurrent(null);
        if (listener != null) {
            listener.onFinish();
        }
    }
}
