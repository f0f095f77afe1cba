/*
 * Reads back the user's identity in the personal group. It is stored as JSON in the shared
 * preference file "user_info" under the key "person_group".
 */
package cn.soldalix.groups.logic.transport.data;

import android.content.Context;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：用户在个人群中的身份（登录时保存，与 UserInfo 同一份偏好）
 */
public class PersonGroupUserInfo {

    private String userId;

    private String name;

    private String avatar;

    private String mobile;

    /** The stored identity, or null when there is none. */
    public static PersonGroupUserInfo getCurrent() {
        // Requires MGApp's instance to be ready. A missing key makes getString return null, and
        // that null is handed straight to the parser.
        String json = MGApp.getInstance().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .getString("person_group", null);
        return JsonUtils2.getInstance().fromJson(json, PersonGroupUserInfo.class);
    }

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getMobile() {
        return mobile;
    }
}
