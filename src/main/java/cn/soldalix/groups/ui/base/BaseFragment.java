/*
 * Base class for screen fragments. Request results arrive through onResponse and are posted to a
 * Handler that initHandler must create first, or they are dropped. On the handler's thread,
 * ResponseCallback handles code 17 with a finish prompt. Other results go to handleResponse, which
 * calls onCustomResponse for code 1 and onResponseError for everything else. The class also owns a
 * reusable progress dialog, tints the status bar and wraps content in a TitleBarContainer during
 * onCreateView. It reports page start and end to the analytics agent using the FragmentName
 * annotation, and finishes either by popping the back stack in dual-panel mode or by finishing the
 * host activity.
 */
package cn.soldalix.groups.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.soldalix.groups.AppConfig;
import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.BaseLocation;
import cn.soldalix.groups.ui.BaseSearchLocation;
import cn.soldalix.groups.ui.ChannelMain;
import cn.soldalix.groups.ui.ChapterChooseMainTab;
import cn.soldalix.groups.ui.FullScreenActivity;
import cn.soldalix.groups.ui.Login;
import cn.soldalix.groups.ui.Main;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.PublishMessage;
import cn.soldalix.groups.ui.ResourceMainTab;
import cn.soldalix.groups.ui.SelectImages;
import cn.soldalix.groups.ui.UserGuide;
import cn.soldalix.groups.ui.ViewImages;
import cn.soldalix.groups.ui.ViewLocations;
import cn.soldalix.groups.ui.ViewWebPage;
import cn.soldalix.groups.ui.view.TitleBarContainer;
import cn.soldalix.groups.utils.FragmentName;
import cn.soldalix.groups.utils.KeyboardUtils;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import cn.soldalix.groups.utils.PermissionHelper;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.UIAction;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.umeng.IUMengAgent;

import java.util.List;

/**
 * 所有业务界面类的基类
 *
 */
public abstract class BaseFragment extends ToastHost implements Response.ResponseListener,
        TitleBarContainer.TitleBarListener, PermissionHelper.PermissionListener {

    /**
     * 当前页面的统计名称
     */
    private String pageName;

    /**
     * 处理响应的handler
     */
    private Handler uiHandler;

    /**
     * 进度条
     */
    private ProgressDialog progressDialog;

    /**
     * Dismissed and released along with progressDialog in onDestroyView.
     */
    private ConfirmDialog loadingDialog;

    /**
     * 是否在双面板中显示
     */
    private boolean inDualPanel;

    /**
     * 是否阻止返回事件
     */
    private boolean backDisabled;

    /**
     * 是否显示过等待对话框，此变量不会被重置
     *
     */
    private boolean progressRequested;

    /**
     * 是否处理响应
     *
     */
    private boolean handleResponses = true;
    /**
     * Read from the "is_from_view_pager" argument in onCreate; when true, onCreateView skips
     * status bar tinting.
     */
    private boolean fromViewPager = false;

    /**
     * In dual-panel mode this pops the top entry of the fragment manager's back stack; otherwise
     * it finishes the host activity, and does nothing if the fragment is already detached.
     */
    public final void finishSelf() {
        if (isDualPanel()) {
            popThisFromBackStack();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    private void popThisFromBackStack() {
        getFragmentManager().popBackStack();
    }

    public boolean isFromViewPager() {
        return fromViewPager;
    }

    /**
     * 创建内容view
     * @return 默认返回null
     */
    @Nullable
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses override this to supply their layout, for example TitleBarFragment inflates
        // getLayoutId(); a null result leaves the fragment without a view.
        return null;
    }

    /**
     * 显示等待对话框
     * @param msgId 对话框中显示的消息的资源id
     * @param cancelable 对话框是否可以被取消
     */
    public synchronized void showProgressRes(int msgId, boolean cancelable) {
        showProgress(getString(msgId), cancelable, false);
    }

    /**
     * In dual-panel mode there is no activity result, so the result is handed straight to the
     * target fragment's onActivityResult with the target request code and RESULT_OK. Otherwise it
     * is set on the host activity, which must still be attached, before that activity finishes.
     */
    protected void finishWithResult(Intent result) {
        Fragment targetFragment = getTargetFragment();
        if (isDualPanel()) {
            getFragmentManager().popBackStack();
            if (targetFragment != null) {
                targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, result);
            }
        } else {
            getActivity().setResult(Activity.RESULT_OK, result);
            getActivity().finish();
        }
    }

    protected void handleResponse(Response response) {
        if (handleResponses) {
            // Despite the name, statusCode holds the request id from the request info, not a
            // server code.
            int statusCode = response.getRequestInfo().getRequestId();
            ApiResult result = (ApiResult)response.getData();
            // Trace: null data goes to onResponseError; code 0 goes to onResponseError; code 1
            // goes to onCustomResponse, and only a false return from it falls through to
            // onResponseError.
            if (result == null || result.getCode() != 1 || !onCustomResponse(response, result, statusCode)) {
                onResponseError(response, result, statusCode);
            }
        }
    }

    /**
     * 初始化处理响应的handler
     */
    public final void initHandler() {
        if (uiHandler == null) {
            // Created once only. The Handler binds to the looper of the calling thread, so call
            // this from the main thread before issuing requests; until then onResponse discards
            // every response.
            uiHandler = new Handler(new ResponseCallback());
        }
    }

    /**
     * 显示等待对话框
     * @param msg 对话框中显示的消息
     * @param isCancelable 对话框是否可以被点击过取消
     */
    public synchronized void showProgress(CharSequence msg, boolean isCancelable) {
        showProgress(msg, isCancelable, false);
    }

    /**
     * 显示等待对话框
     * @param msg 对话框中显示的消息
     * @param isCancelable 对话框是否可以被点击过取消
     * @param canceledOnTouchOutside 是否可以被点击对话框外面取消
     */
    public synchronized void showProgress(CharSequence msg, boolean isCancelable,boolean canceledOnTouchOutside) {
        // Returns without showing anything when the fragment is detached, because getActivity()
        // would be null for building the dialog.
        if (!isAdded()) {
            return;
        }
        // Never reset, so after the first showProgress every later error response tries to dismiss
        // the dialog.
        progressRequested = true;
        if (progressDialog == null) {
            // Built lazily and reused across calls; onDestroyView nulls it, so the next call after
            // a view rebuild creates a fresh dialog for the current activity.
            progressDialog = UIAction.createProgressDialog(getActivity());
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Android's cancel also dismisses the dialog, so a cancel fires both
                    // onProgressCancelled and onProgressDismissed.
                    onProgressDismissed();
                }
            });
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onProgressCancelled();
                }
            });
        }
        progressDialog.setMessage(msg);

        // progress对话框 跟之前一个progress属于同一对象实例。所以 需要重新设置下setCancelable属性
        if (isCancelable) {
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            progressDialog.setOnKeyListener(null);
        }else{
            KeyboardUtils.setNotCancelable(progressDialog);
        }

        progressDialog.show();
    }

    /**
     * 创建一个新的等待对话框，不显示
     * @param msg 对话框中显示的消息
     * @param isCancelable 对话框是否可以被取消
     * @return 创建的对话框
     */
    protected ProgressDialog buildProgressDialog(CharSequence msg, boolean isCancelable) {
        // Returns a separate dialog not stored in any field, so the caller must show and dismiss
        // it; dismissProgress and onDestroyView do not touch it. When cancelable, tapping outside
        // is always disabled here.
        ProgressDialog dialog = UIAction.createProgressDialog(getActivity());
        dialog.setMessage(msg);
        if (isCancelable) {
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(null);
        } else {
            KeyboardUtils.setNotCancelable(dialog);
        }
        return dialog;
    }

    /**
     * 请求成功时的自定义处理，使用时子类必须重写
     * @param response 接口返回缓存对象
     * @param result 返回Result
     * @param statusCode 请求id
     * @return 如果返回true，则表示后续不再对这个响应做任何处理，否则依然会处理。
     */
    protected boolean onCustomResponse(Response response, ApiResult result, int statusCode) {
        // The default throws UnsupportedOperationException, so any subclass that receives a code 1
        // result must override this or the handler callback throws on the main thread.
        throw new UnsupportedOperationException();
    }

    /**
     * Handle the error response from the server.
     */
    protected void onResponseError(Response response, ApiResult result, int statusCode) {
        // Dismisses only if showProgress has ever run on this fragment; the error is then shown
        // through UIAction regardless.
        if (progressRequested) {
            dismissProgress();
        }
        UIAction.showResponseError(this, getActivity(), response, 0);
    }

    protected void onProgressCancelled() {
    }

    protected void onProgressDismissed() {
    }

    /**
     * 启动新界面并关闭当前界面
     */
    public final void startActivityAndFinish(Intent intent) {
        // In dual-panel mode the fragment is popped before the new activity starts; otherwise the
        // activity is launched first and then the host activity is finished.
        if (isDualPanel()) {
            finishSelf();
            startActivity(intent);
        } else {
            startActivity(intent);
            finishSelf();
        }
    }

    /**
     * 创建内容view，按需调整状态栏并包装到TitleBarContainer
     */
    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Tinting needs all of these: the global flag, device support, a host that is not a
        // FullScreenActivity, not being inside a view pager, a positive status bar height, and
        // setStatusBarTint returning true. Only then is the status bar made translucent.
        View contentView = createContentView(inflater, container, savedInstanceState);
        if (AppConfig.statusBarTintEnabled && Utility.isStatusBarTintSupported()) {
            if (shouldAdjustStatusBar()) {
                if (!isFromViewPager()) {
                    int statusBarHeight = KeyboardUtils.getStatusBarHeight(getActivity());
                    if (statusBarHeight > 0 && setStatusBarTint(contentView, statusBarHeight)) {
                        UIAction.setTranslucentStatus(getActivity(), true);
                    }
                }
            }
        }
        // Wrapping is skipped when the view is already a TitleBarContainer, which avoids nesting
        // it twice.
        if (AppConfig.titleBarContainerEnabled && shouldWrapInContainer() && !(contentView instanceof TitleBarContainer)) {
            FragmentActivity activity = getActivity();
            // For host activities other than the listed ones, the content is wrapped and back
            // handling is switched on; if wrapInContainer returns null, the unwrapped view is
            // returned.
            if (!(activity instanceof Main || activity instanceof Login || activity instanceof UserGuide || activity instanceof ViewImages || activity instanceof PublishMessage
                    || activity instanceof SelectImages || activity instanceof ChannelMain || activity instanceof ChapterChooseMainTab ||
                    activity instanceof BaseLocation || activity instanceof BaseSearchLocation || activity instanceof ViewLocations
                    || activity instanceof ResourceMainTab || activity instanceof ViewWebPage)) {
                setBackEnabled(true);
                View wrapped = wrapInContainer(contentView);
                if (wrapped != null) {
                    return wrapped;
                }
            }
        }
        return contentView;
    }

    /**
     * 是否在面板中显示
     */
    public final boolean isDualPanel() {
        return inDualPanel;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // The flag is only overwritten when the key is present, so fragments created without it
        // stay in single-panel mode.
        if (bundle != null && bundle.containsKey("in_dual_panel")) {
            inDualPanel = bundle.getBoolean("in_dual_panel");
        }
        if (bundle != null) {
            fromViewPager = bundle.getBoolean("is_from_view_pager", false);
        }
        FragmentName annotation = getClass().getAnnotation(FragmentName.class);
        if (annotation != null) {
            // value() wins when it is non-empty, otherwise name() is used; without the annotation
            // pageName stays null and page start and end are not reported.
            pageName = annotation.value().isEmpty() ? annotation.name() : annotation.value();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (AppConfig.logic.isAnalyticsEnabled()) {
            IUMengAgent iumengAgent = MGApp.getUMengAgent();
            if (iumengAgent != null) {
                if (pageName != null) {
                    // Page end is reported before the session pause, the reverse of the order in
                    // onResume.
                    iumengAgent.onPageEnd(pageName);
                }
                iumengAgent.onPause(getActivity());
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are routed through the PermissionHelper singleton rather than directly to this
        // fragment's listener methods.
        PermissionHelper.dispatchResult(requestCode, permissions, grantResults, PermissionHelper.getInstance());
    }

    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // The default reaction to a denial is the helper's prompt listing the denied permissions;
        // subclasses may override.
        PermissionHelper.getInstance().showDeniedPrompt(getActivity(), perms);
    }

    /**
     * 当请求执行完毕的时候回调该方法
     */
    @Override
    public void onResponse(Response response) {
        if (uiHandler != null) {
            // what is 0 and obj is the response; ResponseCallback reads it on the handler's
            // thread.
            Message msg = uiHandler.obtainMessage(0, response);
            msg.sendToTarget();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.logic.isAnalyticsEnabled()) {
            IUMengAgent iumengAgent = MGApp.getUMengAgent();
            if (iumengAgent != null) {
                if (pageName != null) {
                    iumengAgent.onPageStart(pageName);
                }
                iumengAgent.onResume(getActivity());
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (isDualPanel()) {
            // In dual-panel mode fragments are stacked in one container, and a clickable root
            // consumes touches so they do not reach the fragment underneath.
            view.setClickable(true);
        }
    }

    /**
     * 为字符串参数填充值
     * @param id 带格式化参数的资源id
     * @param formatId 格式化参数
     * @return 格式化后的字符串
     */
    protected final String getFormattedString(int id, int formatId) {
        // Example: with id "Hello %s" and formatId resolving to "World", the result is "Hello
        // World".
        return getString(id, getString(formatId));
    }

    /**
     * 是否应该调整状态栏
     * @return 如果应该调整状态栏的颜色等则返回true，否则返回false
     */
    protected boolean shouldAdjustStatusBar() {
        return !(getActivity() instanceof FullScreenActivity);
    }

    protected boolean shouldWrapInContainer() {
        // Fragments hosted by NormalActivity are not wrapped, as decided by
        // NormalActivity.isInNormalActivity.
        return !NormalActivity.isInNormalActivity(this);
    }

    /**
     * 包装内容到TitleBarContainer
     * @param contentView 要包装的view
     * @return 包装后的view
     */
    protected TitleBarContainer wrapInContainer(View contentView) {
        TitleBarContainer container = new TitleBarContainer(contentView.getContext(), this);
        container.addView(contentView);
        return container;
    }

    /**
     * 设置状态栏的颜色
     * @param contentView contentView
     */
    protected boolean setStatusBarTint(View contentView, int statusBarHeight) {
        UserInfo userInfo = UserInfo.getCurrent();
        // This default color is used when there is no current user or the user's theme color is
        // empty. The return value of applyStatusBarColor decides in onCreateView whether the
        // status bar becomes translucent.
        String themeColor = "#2dbe60";
        if (userInfo != null && !StringUtils.isEmpty(userInfo.getThemeColor())) {
            themeColor = userInfo.getThemeColor();
        }
        return UIAction.applyStatusBarColor(contentView, statusBarHeight, themeColor);
    }



    /**
     * 用户按下返回键的事件处理
     */
    @Override
    public void handleBackPressed() {
        // Does nothing while back is disabled or before the view exists. It hides the soft
        // keyboard from the focused view before delegating to the activity's back press.
        if (!backDisabled && getView() != null) {
            View focused = getView().findFocus();
            if (focused != null) {
                KeyboardUtils.hideSoftInput(getActivity(), focused);
            }
            getActivity().onBackPressed();
        }
    }

    /**
     * 设置是否允许返回
     */
    public void setBackEnabled(boolean enabled) {
        // Stored inverted, so the field's default of false means back is enabled.
        backDisabled = !enabled;
    }

    /**
     * 返回用户Id
     */
    public String getUserId() {
        // Requires a logged-in user, since UserInfo.getCurrent() is dereferenced without a null
        // check.
        return UserInfo.getCurrent().getUserId();
    }

    /**
     * 关闭等待对话框
     */
    public void dismissProgress() {
        // Dismisses only; the dialog instance is kept so the next showProgress reuses it.
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Runs on the thread that called initHandler. Returning false leaves the message unhandled and
     * skips business handling when the fragment is detached or the code is 17.
     */
    private class ResponseCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            Response response = (Response) msg.obj;
            // 判断fragment状态
            if (!isAdded()) {
                return false;
            }
            // 返回码为17时提示并关闭当前界面
            Object data = response.getData();
            if(data instanceof ApiResult&&((ApiResult) data).getCode()==17){
                // For code 17 a prompt is shown and the host activity is finished when it
                // completes; handleResponse is not called for that response.
                Utility.showFinishPrompt(getActivity(), new Utility.OnFinishListener() {
                    @Override
                    public void onFinish() {
                        getActivity().finish();
                    }
                });
                return false;
            }
            // 判断业务逻辑
            if (!isAdded()) {
                return false;
            }
            handleResponse(response);
            return true;
        }
    }
}
