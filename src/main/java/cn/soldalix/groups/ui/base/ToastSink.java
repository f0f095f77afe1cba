package cn.soldalix.groups.ui.base;

/**
 * Toast 提示接口
 */
public interface ToastSink {
    /**
     * 显示消息
     * @param message  要显示的消息
     */
    void showMessage(CharSequence message);
}
