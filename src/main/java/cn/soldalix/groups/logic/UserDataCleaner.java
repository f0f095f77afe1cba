package cn.soldalix.groups.logic;

import android.content.Context;

/**
 * 用户数据清理
 */
public class UserDataCleaner {

    /** Clears the signed-in user's cached replies (Utility.saveCache). */
    public static void clear(Context context) {
        UserInfo user = UserInfo.getCurrent();
        if (user != null) {
            context.getSharedPreferences("cache_" + user.getUserId(), Context.MODE_PRIVATE).edit().clear().commit();
        }
    }
}
