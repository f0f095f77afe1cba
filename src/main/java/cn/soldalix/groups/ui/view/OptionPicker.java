package cn.soldalix.groups.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项列表对话框：选中一项后交给 OnActionListener 并关闭
 */
public class OptionPicker {

    private final Context context;
    private final List<ActionItem> items = new ArrayList<>();
    private OnActionListener listener;
    private AlertDialog dialog;

    public OptionPicker(Context context) {
        this.context = context;
    }

    public void addItem(int id, int labelRes) {
        items.add(new ActionItem(id, context.getText(labelRes)));
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = items.get(i).label;
        }
        dialog = new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                if (listener != null) {
                    listener.onActionSelected(OptionPicker.this, items.get(which));
                }
            }
        }).show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    /** 带数据的一项，选中时由 ActionItem.getData 取回 */
    public void addItem(int id, String label, Object data) {
        ActionItem item = new ActionItem(id, label);
        item.data = data;
        items.add(item);
    }

    /** 列在最后的按钮（如取消） */
    public void addButton(int id, int labelRes) {
        items.add(new ActionItem(id, context.getText(labelRes)));
    }

    public void clear() {
        items.clear();
    }

    public void release() {
        dismiss();
        listener = null;
    }

    public static class ActionItem {
        private final int id;
        private final CharSequence label;
        private Object data;

        ActionItem(int id, CharSequence label) {
            this.id = id;
            this.label = label;
        }

        public int getId() {
            return id;
        }

        public CharSequence getLabel() {
            return label;
        }

        public Object getData() {
            return data;
        }
    }

    public interface OnActionListener {
        void onActionSelected(OptionPicker picker, ActionItem item);
    }
}
