/*
 * Fragment base that inflates the subclass's layout into rootView, which the lookup and
 * text-binding helpers depend on. On create it injects the argument Bundle into the fragment, and
 * on view creation it puts a back icon on the left title button with this fragment as its click
 * listener. Clicks on the left and right title buttons are routed to overridable handlers. The
 * class also loads cached objects keyed by the current user id and a prefix-built key.
 */
package cn.soldalix.groups.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.soldalix.groups.R;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.utils.IntentUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;

/**
 * 带有titlebar的Fragment
 *
 */
public abstract class TitleBarFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Fragment root view
     */
    private View rootView;

    protected static Intent newFragmentIntent(Context context, Class<? extends Fragment> clazz) {
        // Returns an intent for NormalActivity hosting the given fragment class; fragments shown
        // there are not wrapped in a TitleBarContainer.
        return NormalActivity.createIntent(context, clazz);
    }

    protected <T extends View> T findView(int id) {
        // Returns null before createContentView has run. The cast is unchecked, so a wrong type
        // surfaces as a ClassCastException where the caller assigns the result.
        return (T) (rootView == null ? null : rootView.findViewById(id));
    }

    @Override
    @Nullable
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view itself, after
        // BaseFragment may have wrapped it.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected TextView findTextView(int viewId, int textResId) {
        return UIAction.bindTextView(rootView, viewId, textResId);
    }

    protected TextView findClickableTextView(int viewId, int textResId) {
        return UIAction.bindClickableTextView(rootView, viewId, textResId, this);
    }

    protected TextView findTextViewWithFlag(int id, int textResId, boolean paintFlags) {
        return UIAction.bindTextViewWithFlag(rootView, id, textResId, this, paintFlags);
    }

    /**
     * Builds the key from the prefixes: ("user", "list") gives "cache_user_list", and deleteCharAt
     * removes the trailing underscore. With no prefixes the key becomes "cache". Only an explicit
     * null array skips loading and returns null. A current user is required by getUserId.
     */
    protected <T> T loadCachedObject(Class<T> clazz, String... prefix) {
        T result = null;
        if (prefix != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("cache_");
            for (String s : prefix) {
                sb.append(s);
                sb.append("_");
            }
            sb.deleteCharAt(sb.length() - 1);
            result = Utility.loadCache(getActivity(), getUserId(), sb.toString(), clazz);
        }
        return result;
    }

    protected void onTitleLeftClick(View view, int viewId) {
        // By default the left title button acts as the back key; subclasses override this to
        // change it.
        getActivity().onBackPressed();
    }

    protected void onTitleRightClick(View view, int viewId) {
    }

    /**
     * 在onActivityCreated()之后调用，供子类重写
     */
    protected void afterActivityCreated() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        afterActivityCreated();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Clicks on other views are ignored here, so subclasses that register more views must
        // override onClick and call super.
        if (viewId == R.id.title_left_img_btn) {
            onTitleLeftClick(v, viewId);
        } else if (viewId == R.id.title_right_img_btn) {
            onTitleRightClick(v, viewId);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Runs after BaseFragment.onCreate, so the dual-panel and view pager flags are already
        // read when arguments are injected.
        IntentUtils.injectArguments(bundle, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Applied to every view, which makes the left title button use onClick and, by default,
        // onTitleLeftClick.
        UIAction.setTitleLeftImage(view, R.drawable.ic_back, this);
    }

    protected void showToastResource(Integer id) {
        UIAction.showToastRes(this, id);
    }

    protected void showToast(String text) {
        UIAction.showToastText(this, text);
    }
}
