/*
 * Holds the signed-in user as a JSON string in the user_info preferences and caches it in a static
 * field. getCurrent loads it on first use. setCurrent replaces both the cached object and the
 * stored JSON. Both methods are synchronized on the class, so callers always see one consistent
 * value.
 */
package cn.soldalix.groups.logic;

import android.content.Context;
import android.content.SharedPreferences;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 当前登录的用户，登录时保存
 */
public class UserInfo {

    private static final String PREFS = "user_info";
    private static final String KEY_CURRENT = "current";

    /**
     * Cache of the stored user; null before the first successful load and after sign-out.
     */
    private static UserInfo current;

    private String userId;

    private String name;

    private String userName;

    private String avatar;

    /**
     * Colour string that getThemeColorValue parses.
     */
    private String themeColor;

    private String mobile;

    /** 登录账号，推送连接的用户名 */
    private String account;

    /** 登录令牌（TokenCodec 编码），推送连接的密码 */
    private String token;

    /** 客户端标识，推送连接的 clientId */
    private String clientType;

    /**
     * 用户所在学校
     */
    private String schoolId;

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public static synchronized UserInfo getCurrent() {
        if (current == null) {
            // While the cache is null, the preferences are read again on every call, so a user
            // saved later is picked up.
            String json = prefs().getString(KEY_CURRENT, null);
            current = JsonUtils2.getInstance().fromJson(json, UserInfo.class);
        }
        return current;
    }

    /**
     * Stores the user signed in; null signs out.
     */
    public static synchronized void setCurrent(UserInfo user) {
        current = user;
        // The cache is set before the background write, so getCurrent returns the new user at
        // once. Putting null removes the key.
        prefs().edit().putString(KEY_CURRENT, user == null ? null : JsonUtils2.getGson().toJson(user)).apply();
    }

    private static SharedPreferences prefs() {
        // Requires the application instance to exist, since every read and write goes through it.
        return MGApp.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getThemeColor() {
        return themeColor;
    }

    /** 主题色的颜色值 */
    public int getThemeColorValue(Context context) {
        // Accepts forms such as "#FF8800", which gives 0xFFFF8800. A value it cannot parse throws
        // IllegalArgumentException.
        return android.graphics.Color.parseColor(themeColor);
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }
}
