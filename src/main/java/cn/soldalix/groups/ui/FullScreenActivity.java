package cn.soldalix.groups.ui;

/**
 * 标记全屏显示的Activity，其中的界面不调整状态栏
 */
public interface FullScreenActivity {
}
