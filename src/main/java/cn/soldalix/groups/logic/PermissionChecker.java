package cn.soldalix.groups.logic;

import android.content.Context;

/**
 * 发布消息的默认审批人：每个用户在每个群、每种消息上一次选的审批人（UserInfo2 数组的 JSON），存在本地。
 */
public class PermissionChecker {

    private static String key(String groupNumber, String messageType) {
        return "to_persons_" + groupNumber + "_" + messageType;
    }

    public static String loadToPersons(Context context, String userId, String groupNumber, String messageType) {
        return context.getSharedPreferences("permission_" + userId, Context.MODE_PRIVATE)
                .getString(key(groupNumber, messageType), null);
    }

    public static void saveToPersons(Context context, String userId, String groupNumber, String messageType, String json) {
        context.getSharedPreferences("permission_" + userId, Context.MODE_PRIVATE).edit()
                .putString(key(groupNumber, messageType), json).apply();
    }
}
