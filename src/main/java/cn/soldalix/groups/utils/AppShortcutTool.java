/*
 * Builds and broadcasts legacy launcher shortcut requests, and checks the launcher's favorites
 * table for a shortcut to this app. createLaunchIntent produces the intent a shortcut fires.
 * installShortcut wraps that intent with a title, an optional icon and a duplicate flag and sends
 * it as an INSTALL_SHORTCUT broadcast. hasShortcut queries the launcher provider on its own.
 */
package cn.soldalix.groups.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

public class AppShortcutTool {
	
    /**
     * 创建启动Intent
     */
    public static Intent createLaunchIntent(Context context, String packageName) {
        // The package's launch intent is used only for its component. A fresh MAIN/LAUNCHER intent
        // is built around that component, and its flags make it start a new task or reset an
        // existing one.
        Intent originalIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        Intent launchIntent = new Intent(Intent.ACTION_MAIN);
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        launchIntent.setComponent(originalIntent.getComponent());
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        return launchIntent;
    }

    /**
     * installShortcut
     * @param context   Context
     * @param title         快捷方式名称
     * @param iconResId          快捷方式图标
     * @param launchIntent       启动Intent
     * @param duplicate 是否允许重复创建
     */
    public static void installShortcut(Context context, String title, int iconResId, Intent launchIntent,
                                       boolean duplicate) {

        Intent addShortcutIntent = buildShortcutIntent(context, title, iconResId, launchIntent, duplicate);

        addShortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(addShortcutIntent);
    }

    private static Intent buildShortcutIntent(Context context, String title, int iconResId, Intent launchIntent,
                                      boolean duplicate) {
        Intent addShortcutIntent = new Intent();

        addShortcutIntent.putExtra("duplicate", duplicate);
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
        // An iconResId of 0 or below adds no icon extra.
        if (iconResId > 0)
            addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                    Intent.ShortcutIconResource.fromContext(context, iconResId));
        addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);

        return addShortcutIntent;
    }

    public static boolean hasShortcut(Context context) {
		Cursor cursor = null;
        String uriStr;
        // Releases below FROYO query the original launcher authority; every later release queries
        // the launcher2 authority.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            uriStr = "content://com.android.launcher.settings/favorites?notify=true";
        } else {
            uriStr = "content://com.android.launcher2.settings/favorites?notify=true";
        }
		try {
			// Matches any favorite whose intent text contains the package name; for example,
			// package a.b becomes the LIKE pattern %a.b%. The result is true only when at least
			// one row comes back, and a null cursor or a caught exception reports false.
			cursor = context.getContentResolver().query(Uri.parse(uriStr),
					new String[] { "_id" }, "intent LIKE ?", new String[] { String.format("%%%s%%", context.getPackageName()) }, null);
			return cursor != null && cursor.moveToNext();
		} catch (Exception e) {
			Log.e("AppShortcutTool", "check has install ERROR", e);
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return false;
	}
}
