/*
 * Shared screen helpers for fragments and activities. They show toasts and progress or confirm
 * dialogs, bind text, clicks and backgrounds on reusable rows, fill in title bar parts, and pass
 * broadcasts on to a Handler. Title parts are looked for first in the given view, then in the
 * hosting activity, so the same code works whether the title bar is in the fragment's layout or
 * the activity's. Rows are expected to hold children with the ids key and value.
 */
package cn.soldalix.groups.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.base.ToastSink;
import cn.soldalix.groups.ui.view.ConfirmDialog;

/**
 * 界面相关的公共操作
 */
public final class UIAction {

    public static Toast makeToast(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context);
        // Indeterminate, so the dialog shows a spinner instead of a progress value. The caller
        // sets the message and shows it.
        dialog.setIndeterminate(true);
        return dialog;
    }

    /**
     * Shows the server's message of a failed reply, or the default error when it gave none.
     */
    public static void showResponseError(ToastSink sink, Activity activity, Response response, int defaultMsgRes) {
        if (sink == null || activity == null) {
            return;
        }
        // A null response counts as no data, which leads to the network error text below.
        Object data = response == null ? null : response.getData();
        String msg = data instanceof ApiResult ? ((ApiResult) data).getMsg() : null;
        if (StringUtils.isEmpty(msg)) {
            // A non-zero defaultMsgRes always wins. Otherwise, no data at all gives network_error,
            // and data with no message gives request_failed, for example data that isn't an
            // ApiResult.
            msg = activity.getString(defaultMsgRes != 0 ? defaultMsgRes
                    : data == null ? R.string.network_error : R.string.request_failed);
        }
        sink.showMessage(msg);
    }

    public static void setTranslucentStatus(Activity activity, boolean on) {
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Puts a bar of the status bar's height and the given colour above the content of a vertical
     * LinearLayout root; other roots are left alone.
     */
    public static boolean applyStatusBarColor(View contentView, int statusBarHeight, String colorHex) {
        // Returning false tells the caller that no bar was added.
        if (!(contentView instanceof LinearLayout)
                || ((LinearLayout) contentView).getOrientation() != LinearLayout.VERTICAL) {
            return false;
        }
        // Inserted at index 0 with full width and the given height, the bar pushes the existing
        // children down by that height.
        View bar = new View(contentView.getContext());
        // parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for anything else.
        bar.setBackgroundColor(Color.parseColor(colorHex));
        ((LinearLayout) contentView).addView(bar, 0,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight));
        return true;
    }

    /**
     * A TextView gets the text; a row (key and value) gets it as its key, and its value is returned.
     */
    public static TextView bindTextView(View root, int id, int textRes) {
        View row = root.findViewById(id);
        // The id must exist under root. Anything that isn't itself a TextView is treated as a row
        // with key and value children.
        if (row instanceof TextView) {
            ((TextView) row).setText(textRes);
            return (TextView) row;
        }
        ((TextView) row.findViewById(R.id.key)).setText(textRes);
        return row.findViewById(R.id.value);
    }

    /**
     * As bindTextView; clicks on the view with the id (the whole row) go to l.
     */
    public static TextView bindClickableTextView(View root, int id, int textRes, View.OnClickListener l) {
        TextView view = bindTextView(root, id, textRes);
        // The listener goes on the view found by id, not on the returned one, so a whole row
        // becomes clickable. For a plain TextView, both are the same view.
        root.findViewById(id).setOnClickListener(l);
        return view;
    }

    public static TextView bindTextViewWithFlag(View root, int id, int textRes, View.OnClickListener l, boolean underline) {
        TextView view = bindClickableTextView(root, id, textRes, l);
        if (underline) {
            // Adds the underline bit to the existing paint flags without replacing them. false
            // leaves the flags as they are.
            view.setPaintFlags(view.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }
        return view;
    }

    /**
     * 可点击的一行（key 和 value），value 返回；last 为段落的最后一行，不画分隔线
     */
    public static TextView setupTextItem(View root, int id, int keyRes, View.OnClickListener l, boolean last) {
        TextView value = bindClickableTextView(root, id, keyRes, l);
        // Only the last row's background is replaced. Other rows keep the background from their
        // layout.
        if (last) {
            setItemBackground(root.findViewById(id), R.drawable.bg_pref_item_divider_none);
        }
        return value;
    }

    /**
     * 输入的一行：key 和输入框（id value），返回输入框
     */
    public static View setupEditItem(View root, int id, int keyRes, boolean last) {
        // Same lookup as setupTextItem but with no click listener. The value child is what comes
        // back.
        TextView value = bindTextView(root, id, keyRes);
        if (last) {
            setItemBackground(root.findViewById(id), R.drawable.bg_pref_item_divider_none);
        }
        return value;
    }

    /**
     * 列表的公共设置：没有数据时显示 emptyView（可为 null）
     */
    public static void setupListView(ListView listView, Context context, View emptyView) {
        // Without an empty view, the list keeps its current empty-state behaviour.
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
    }

    public static void setTitleLeftImage(View root, int drawableRes, View.OnClickListener l) {
        ImageView view = (ImageView) findTitleView(root, R.id.title_left_img_btn);
        // Does nothing when neither the view nor its activity has the button.
        if (view != null) {
            view.setImageResource(drawableRes);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(l);
        }
    }

    public static void setTitleRightImage(View root, int drawableRes, View.OnClickListener l) {
        ImageView view = (ImageView) findTitleView(root, R.id.title_right_img_btn);
        if (view != null) {
            view.setImageResource(drawableRes);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(l);
        }
    }

    /**
     * The title bar is in the fragment's view, or, in NormalActivity, in its activity's.
     */
    private static View findTitleView(View root, int id) {
        View view = root.findViewById(id);
        // Falls back only when the context is an Activity. A view whose context is anything else
        // yields null when the id isn't under root.
        if (view == null && root.getContext() instanceof Activity) {
            view = ((Activity) root.getContext()).findViewById(id);
        }
        return view;
    }

    /** 标题下方的副标题，空时隐藏 */
    public static void setSubtitle(Fragment fragment, String subtitle) {
        // Before the fragment's view exists there is nothing to update, so the call is ignored.
        if (fragment.getView() != null) {
            TextView view = (TextView) findTitleView(fragment.getView(), R.id.sub_title_text);
            if (view != null) {
                view.setText(subtitle);
                // Both null and empty hide the line, so the text set just above stays hidden.
                view.setVisibility(StringUtils.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
            }
        }
    }

    /** 一行的值（value）为空时的提示 */
    public static void setItemHint(View item, int textRes) {
        ((TextView) item.findViewById(R.id.value)).setHint(textRes);
    }

    public static void setItemBackground(View item, int drawableRes) {
        item.setBackgroundResource(drawableRes);
    }

    /** 设置一行（key、value）的标签 */
    public static void setItemLabel(View item, int labelRes) {
        ((TextView) item.findViewById(R.id.key)).setText(labelRes);
    }

    /** 手机号为11位数字时返回 true，否则提示并返回 false */
    public static boolean checkMobileNumber(Activity activity, String mobile) {
        // Accepts exactly a 1 followed by ten digits. A leading space, a country prefix or a
        // twelfth digit fails and shows the toast.
        if (mobile != null && mobile.matches("1\\d{10}")) {
            return true;
        }
        Toast.makeText(activity, R.string.mobile_number_error, Toast.LENGTH_SHORT).show();
        return false;
    }

    /** 列表开始滚动时收起 input 的输入法 */
    public static void hideKeyboardOnScroll(ListView listView, final EditText input) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any non-idle state, touch scrolling or flinging, hides the keyboard. So it fires
                // as scrolling starts and again on each state change.
                if (scrollState != SCROLL_STATE_IDLE) {
                    KeyboardUtils.hideSoftInput(input.getContext(), input);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /** 按下列表时收起 input 的输入法 */
    public static void hideKeyboardOnTouch(ListView listView, final EditText input) {
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideSoftInput(input.getContext(), input);
                }
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
    }

    /**
     * 放弃编辑的确认：确定时关闭界面所在的 Activity
     */
    public static ConfirmDialog createExitDialog(final Activity activity, Fragment fragment) {
        // Delegates to the listener variant, with a positive click that finishes the given
        // activity.
        return createExitDialog(activity, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                activity.finish();
            }
        });
    }

    public static void showToastRes(Fragment fragment, Integer resId) {
        // Needs an attached fragment, because getString goes through its activity. A null id does
        // nothing.
        if (resId != null && fragment.getActivity() != null) {
            showToastText(fragment, fragment.getString(resId));
        }
    }

    public static void showToastText(Fragment fragment, String text) {
        // A ToastSink fragment shows the text its own way. Other fragments get a short system
        // toast, but only while attached.
        if (fragment instanceof ToastSink) {
            ((ToastSink) fragment).showMessage(text);
        } else if (fragment.getActivity() != null) {
            Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the title in the fragment's own title bar, else in its activity's; returns that title view.
     */
    public static View setTitle(Fragment fragment, CharSequence title) {
        View view = fragment.getView() == null ? null : fragment.getView().findViewById(R.id.title);
        // An EditText with the title id is passed over in favour of the activity's title, so an
        // editable field using that id never has its text replaced.
        if ((view == null || view instanceof EditText) && fragment.getActivity() != null) {
            view = fragment.getActivity().findViewById(R.id.title);
        }
        // If neither place has a TextView, the text is dropped, but the view that was found is
        // still returned and may be null.
        if (view instanceof TextView) {
            ((TextView) view).setText(title);
        }
        return view;
    }

    public static void setTitle(Fragment fragment, int titleRes) {
        // getText keeps any styling in the string resource, which getString would drop.
        setTitle(fragment, fragment.getText(titleRes));
    }

    /**
     * 标题栏右侧的文字按钮，在界面自己的标题栏中找，没有时在所在Activity中找
     */
    public static void setTitleRightText(View root, int textRes, View.OnClickListener l) {
        // Same fragment-then-activity lookup as findTitleView. A result that isn't a TextView is
        // ignored below.
        View view = root.findViewById(R.id.title_right_btn);
        if (view == null && root.getContext() instanceof Activity) {
            view = ((Activity) root.getContext()).findViewById(R.id.title_right_btn);
        }
        if (view instanceof TextView) {
            ((TextView) view).setText(textRes);
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(l);
        }
    }

    /**
     * 确认对话框，调用者设置消息和按钮
     */
    public static ConfirmDialog createDialog(Context context) {
        return new ConfirmDialog(context);
    }

    /**
     * 退出确认：确定时交给listener
     */
    public static ConfirmDialog createExitDialog(Activity activity, DialogInterface.OnClickListener l) {
        ConfirmDialog dialog = createDialog(activity);
        dialog.setMessage(R.string.exit_confirm);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.cancel), null);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.ok), l);
        return dialog;
    }

    /**
     * 设置行 id 的 key 文字和点击
     */
    public static void setupPrefItem(View root, int id, int textRes, View.OnClickListener l) {
        // Unlike setupTextItem, nothing is returned and the background is left alone.
        View item = root.findViewById(id);
        ((TextView) item.findViewById(R.id.key)).setText(textRes);
        item.setOnClickListener(l);
    }

    /**
     * 收到 action 的广播时，界面还在就给 handler 发 what 消息
     */
    public static class CommonReceiver extends BroadcastReceiver {
        private final Fragment fragment;
        private final Handler handler;
        private final int what;
        private final String action;

        public CommonReceiver(Fragment fragment, Handler handler, int what, String action) {
            this.fragment = fragment;
            this.handler = handler;
            this.what = what;
            this.action = action;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // isAdded skips intents that arrive after the fragment has left its activity. Intents
            // with any other action are ignored too.
            if (fragment.isAdded() && action.equals(intent.getAction())) {
                handler.sendEmptyMessage(what);
            }
        }
    }

    /**
     * 收到广播时，界面还在就给 handler 发 what 消息，obj 为收到的 Intent
     */
    public static class CommonListReceiver extends BroadcastReceiver {
        private final Fragment fragment;
        private final Handler handler;
        private final int what;

        public CommonListReceiver(Fragment fragment, Handler handler, int what) {
            this.fragment = fragment;
            this.handler = handler;
            this.what = what;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (fragment.isAdded()) {
                // The whole Intent goes as obj, so the handler can read its action and extras. No
                // action check is made here, so the registration's filter decides what arrives.
                handler.obtainMessage(what, intent).sendToTarget();
            }
        }
    }
}
