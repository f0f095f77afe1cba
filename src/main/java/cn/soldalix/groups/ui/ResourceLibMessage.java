/*
 * Resource library screen for a chapter. newIntent sets the chapter id, title and type, and the
 * static setters add optional extras to that same intent before it is started. The setters change
 * the intent in place, so they must be called on the intent newIntent returned.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 章节的资源库（参数 chapter_id、type，标题为章节名）
 */
public class ResourceLibMessage extends HostedScreenFragment {

    public static Intent newIntent(Context context, String chapterId, String name, String type) {
        return NormalActivity.createIntent(context, ResourceLibMessage.class)
                .putExtra("chapter_id", chapterId).putExtra("title", name).putExtra("type", type);
    }

    public static void setGroupNumber(Intent intent, String groupNumber) {
        intent.putExtra("group_number", groupNumber);
    }

    public static void setSelectMode(Intent intent, boolean selectMode) {
        intent.putExtra("is_selected", selectMode);
    }

    public static void setParent(Intent intent, String parentId, String parentType) {
        intent.putExtra("parent_id", parentId).putExtra("parent_type", parentType);
    }
}
