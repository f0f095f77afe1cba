/*
 * Single callback for showing a progress message, optionally cancelable.
 */
package cn.soldalix.groups.ui.fragment;

/**
 * 打开群应用的界面：等待网络回复时显示进度
 */
public interface FragmentCallback {

    void showProgress(CharSequence msg, boolean isCancelable);
}
