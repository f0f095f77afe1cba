/*
 * Keeps each user's last chosen approvers per group and message type as a JSON string, in a
 * preference file named permission_<userId>. It also answers whether a user has an app opened in a
 * group by asking ContentManager.ChatItem.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.content.ContentManager;

/**
 * 发布消息的默认审批人：每个用户在每个群、每种消息上一次选的审批人（UserInfo2 数组的 JSON），存在本地。
 * 用户在群里能否使用应用（hasPermission）。
 */
public class PermissionChecker {

    /**
     * E.g. group "g1" and type "5" give "to_persons_g1_5".
     */
    private static String key(String groupNumber, String messageType) {
        return "to_persons_" + groupNumber + "_" + messageType;
    }

    /**
     * Returns null when nothing was saved for this user, group and type.
     */
    public static String loadToPersons(Context context, String userId, String groupNumber, String messageType) {
        return context.getSharedPreferences("permission_" + userId, Context.MODE_PRIVATE)
                .getString(key(groupNumber, messageType), null);
    }

    public static void saveToPersons(Context context, String userId, String groupNumber, String messageType, String json) {
        // apply writes in the background, while the in-memory preferences show the new value at
        // once.
        context.getSharedPreferences("permission_" + userId, Context.MODE_PRIVATE).edit()
                .putString(key(groupNumber, messageType), json).apply();
    }

    /**
     * 用户在群 groupNumber 中已开通应用 code（本地库）
     */
    public static boolean hasPermission(Context context, String userId, String groupNumber, String code) {
        return ContentManager.ChatItem.hasAnyService(context, userId, new String[]{code}, groupNumber, "1");
    }
}
