/*
 * Exercise picker for a chapter. newIntent passes the chapter id, title, group number and the ids
 * already selected, and setType optionally adds a type extra to that intent.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

import cn.soldalix.groups.ui.fragment.HostedScreenFragment;

/**
 * 选择章节的习题（参数 chapter_id、group_number、已选的 selected_ids_in，标题为章节名）
 */
public class SelectPraxisList extends HostedScreenFragment {

    public static Intent newIntent(Context context, String chapterId, String name, String groupNumber,
                                   ArrayList<String> selectedIds) {
        // The selected ids go in as the list itself under selected_ids_in; a null list is stored
        // as a null extra.
        return NormalActivity.createIntent(context, SelectPraxisList.class).putExtra("chapter_id", chapterId)
                .putExtra("title", name).putExtra("group_number", groupNumber).putExtra("selected_ids_in", selectedIds);
    }

    public static void setType(Intent intent, String type) {
        intent.putExtra("type", type);
    }
}
