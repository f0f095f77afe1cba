/*
 * Holds app-wide static settings: the TO_B version, the AppLogic instance taken from AppLogics,
 * and on/off flags for UI features.
 */
package cn.soldalix.groups;

import cn.soldalix.groups.logic.AppLogic;

public class AppConfig {
    public static final Versions version = Versions.TO_B;

    public static AppLogic logic = AppLogics.logic;

    public static boolean statusBarTintEnabled = true;
    public static boolean titleBarContainerEnabled = true;
    public static boolean featureThreeEnabled = false;
    public static boolean featureFourEnabled = false;
    public static boolean featureFiveEnabled = false;


}
