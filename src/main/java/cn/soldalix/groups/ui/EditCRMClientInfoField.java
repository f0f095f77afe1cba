/*
 * Two intent builders for editing client fields. createIntent opens this text editor tagged with
 * the row being edited. createSelectIntent opens SelectCrmClientCategory with the option type,
 * group, selection mode, title and prior selection.
 */
package cn.soldalix.groups.ui;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 编辑 CRM 客户的一项信息（文本编辑器，参数见 EditSingleText.putInputArgs），
 * 以及选择客户分类等选项的界面（SelectCrmClientCategory）。
 */
public class EditCRMClientInfoField extends EditSingleText {

    /**
     * @param viewId 所编辑的那一行
     */
    public static Intent createIntent(Context context, int viewId) {
        // Only view_id is set here; editor settings such as title and text are added to the intent
        // separately.
        return new Intent(context, EditCRMClientInfoField.class).putExtra("view_id", viewId);
    }

    /**
     * @param type        选项类型：52 客户分类，53 级别
     * @param selectedIds 已选中的选项id
     */
    public static Intent createSelectIntent(Context context, String type, String groupNumber, boolean multiSelect,
                                            String title, ArrayList<String> selectedIds) {
        // selectedIds may be null, in which case the extra holds null rather than an empty list.
        return new Intent(context, SelectCrmClientCategory.class)
                .putExtra("type", type)
                .putExtra("group_number", groupNumber)
                .putExtra("multi_select", multiSelect)
                .putExtra("title", title)
                .putExtra("selected_ids_in", selectedIds);
    }
}
