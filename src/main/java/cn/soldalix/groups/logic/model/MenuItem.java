/*
 * Turns a fixed group-menu entry into a ChatItem, so it fits anywhere an app item does. The title
 * goes into the inherited name field, and key, info and icon are extra fields.
 */
package cn.soldalix.groups.logic.model;

import cn.soldalix.groups.logic.content.ContentManager;

/**
 * 群菜单中的固定项（聊天记录、通知、相册……），按 key（如 "__chat"）区分；名字即标题。
 */
public class MenuItem extends ContentManager.ChatItem {

    private String key;
    private String info;
    private int iconRes;

    /** 带说明文字的菜单项 */
    public static MenuItem create(String key, String title, String info, int iconRes) {
        // Builds on createCompact, then adds the description text.
        MenuItem item = createCompact(key, title, iconRes);
        item.info = info;
        return item;
    }

    /** 只有标题和图标的紧凑菜单项 */
    public static MenuItem createCompact(String key, String title, int iconRes) {
        MenuItem item = new MenuItem();
        item.key = key;
        // Stored as the inherited name, so getName returns the title.
        item.name = title;
        item.iconRes = iconRes;
        return item;
    }

    public String getKey() {
        return key;
    }
}
