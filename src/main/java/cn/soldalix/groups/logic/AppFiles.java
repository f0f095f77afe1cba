/*
 * Resolves a file name against the app's internal or external directory from MGApp, without
 * creating or checking the file.
 */
package cn.soldalix.groups.logic;

import cn.soldalix.groups.MGApp;

import java.io.File;

public class AppFiles {

    public static File getAppFile(String fileName) {
        return new File(MGApp.getAppDirectory(), fileName);
    }

    public static File getExternalAppFile(String fileName) {
        return new File(MGApp.getExternalAppDirectory(), fileName);
    }

}
