/*
 * Saves the patch details of a version-check response into the patch_info shared preferences,
 * overwriting the earlier values on each save.
 */
package cn.soldalix.groups.logic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import cn.soldalix.groups.logic.transport.data.CheckVersionUpdateResp;

public class PatchInfoStore {

    @SuppressLint("InlinedApi")
    private static SharedPreferences getPatchPreferences(Context context) {
        // MODE_MULTI_PROCESS lets other processes of the app reread this file; the lint
        // suppression covers that flag.
        return context.getSharedPreferences("patch_info",
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static void saveVersionInfo(Context context, CheckVersionUpdateResp.VersionInfo versionInfo) {
        SharedPreferences.Editor editor = getPatchPreferences(context).edit();
        editor.putInt("abc", versionInfo.getBuildCount());// 补丁版本号
        editor.putString("pbc", versionInfo.getCurrentVersion());// 补丁基于版本
        editor.putString("pu", versionInfo.getDownloadUri());// 补丁下载地址
        editor.putString("m", versionInfo.getClientOSVersion());
        editor.putLong("s", versionInfo.getFileSize());// 补丁文件大小
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }
}
