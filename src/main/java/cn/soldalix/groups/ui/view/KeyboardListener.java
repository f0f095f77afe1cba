package cn.soldalix.groups.ui.view;

/**
 * 软键盘显示或隐藏
 */
public interface KeyboardListener {

    /**
     * @param visible 键盘是否显示，其余为界面可见区域的边界
     */
    void onKeyboardChanged(boolean visible, int top, int left, int right, int bottom);
}
