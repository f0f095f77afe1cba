/*
 * Caches a row's child views by id so each findViewById runs once; setText casts the found view to
 * TextView.
 */
package cn.soldalix.groups.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 缓存一行中查找过的子view
 */
public class ViewHolderBase {

    private final View root;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolderBase(View root) {
        this.root = root;
    }

    public View getView(int id) {
        View view = views.get(id);
        // Ids that are not found are searched again on every call.
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        ((TextView) getView(id)).setText(text);
    }
}
