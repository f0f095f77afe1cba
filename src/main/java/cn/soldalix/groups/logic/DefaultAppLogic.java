package cn.soldalix.groups.logic;

/**
 * 默认应用逻辑：开启统计
 */
public class DefaultAppLogic implements AppLogic {

    @Override
    public boolean isAnalyticsEnabled() {
        return true;
    }
}
