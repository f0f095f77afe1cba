package cn.soldalix.umeng;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the UMeng analytics SDK, which can't be had here: it logs each event and keeps
 * them in memory, in order, as "pageStart:NAME", "pageEnd:NAME", "resume:CLASS", "pause:CLASS".
 */
public class UMengAgentStub implements IUMengAgent {

    private final List<String> events = new ArrayList<>();

    public synchronized List<String> getEvents() {
        return new ArrayList<>(events);
    }

    private synchronized void record(String event) {
        events.add(event);
        Log.i("UMengAgentStub", event);
    }

    @Override
    public void onPageStart(String pageName) {
        record("pageStart:" + pageName);
    }

    @Override
    public void onPageEnd(String pageName) {
        record("pageEnd:" + pageName);
    }

    @Override
    public void onResume(Context context) {
        record("resume:" + context.getClass().getSimpleName());
    }

    @Override
    public void onPause(Context context) {
        record("pause:" + context.getClass().getSimpleName());
    }
}
