package cn.soldalix.groups.utils;

/**
 * 可以拦截返回键的界面
 */
public interface BackPressHandler {

    /**
     * @return true 表示界面已处理返回键（如显示了退出确认），宿主不再关闭
     */
    boolean confirmExit();
}
