package cn.soldalix.groups.logic;

/**
 * 随版本变化的应用逻辑
 */
public interface AppLogic {
    boolean isAnalyticsEnabled();
}
