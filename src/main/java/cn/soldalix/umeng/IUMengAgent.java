/*
 * Contract for reporting page starts and ends, and activity resume and pause, to statistics.
 */
package cn.soldalix.umeng;

import android.content.Context;

/**
 * 统计接口
 */
public interface IUMengAgent {
    void onPageStart(String pageName);

    void onPageEnd(String pageName);

    void onResume(Context context);

    void onPause(Context context);
}
