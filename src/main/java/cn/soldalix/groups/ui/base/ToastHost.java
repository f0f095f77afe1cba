/*
 * Fragment base that shows short messages and hides the keyboard; every showToast variant ends up
 * in showMessage(CharSequence).
 */
package cn.soldalix.groups.ui.base;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.SafetyFragment;
import android.view.View;
import android.widget.Toast;

import cn.soldalix.groups.utils.KeyboardUtils;

/**
 * 可显示提示的Fragment
 */
public abstract class ToastHost extends SafetyFragment implements ToastSink {

    /**
     * Shown through the host activity's reused toast where it has one.
     */
    @Override
    public void showMessage(CharSequence message) {
        FragmentActivity activity = getActivity();
        // A BaseActivity host shows the message through its own short toast, any other live
        // activity gets a plain Toast, and a detached fragment shows nothing.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showShortToast(message);
        } else if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showMessage(int resId) {
        Context context = getContext();
        // Skipped when the fragment has no context, since the resource text cannot be read then.
        if (context != null) {
            showMessage(context.getText(resId));
        }
    }

    public void showToast(CharSequence text) {
        showMessage(text);
    }

    public void showToast(int resId) {
        showMessage(resId);
    }

    public void showToastText(String text) {
        showMessage(text);
    }

    public void hideSoftInput() {
        View view = getView();
        if (view != null) {
            // The focused child is passed when there is one, otherwise the root view.
            KeyboardUtils.hideSoftInput(getActivity(), view.findFocus() != null ? view.findFocus() : view);
        }
    }
}
