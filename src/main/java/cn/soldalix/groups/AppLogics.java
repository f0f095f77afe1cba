/*
 * Builds one DefaultAppLogic when the class is initialized and exposes it as logic.
 */
package cn.soldalix.groups;

import cn.soldalix.groups.logic.AppLogic;
import cn.soldalix.groups.logic.DefaultAppLogic;

public final class AppLogics {
    public static final AppLogic logic;
    static {
        logic = new DefaultAppLogic();
    }
}
