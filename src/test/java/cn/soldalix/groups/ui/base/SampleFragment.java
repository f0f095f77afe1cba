/*
 * Records, for tests, each response given to handleResponse and the thread it arrived on, using
 * R.layout.content_frame as its layout. initHandler is called right after the base onCreate, so
 * the handler exists before any response can be routed.
 */
package cn.soldalix.groups.ui.base;

import com.soldalix.SimpleAutowire;

import java.util.ArrayList;
import java.util.List;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.FragmentName;

/**
 * A screen of the test's own, built on the base classes as the app's screens are.
 */
@FragmentName("SampleFragment")
public class SampleFragment extends TitleBarFragment {

    @SimpleAutowire("group_id")
    String groupId;

    final List<Response> handled = new ArrayList<>();
    Thread handledOn;

    @Override
    protected int getLayoutId() {
        return R.layout.content_frame;
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initHandler();
    }

    @Override
    protected void handleResponse(Response response) {
        // Overwritten on every call, so it holds only the thread of the latest response, while
        // handled keeps all of them in arrival order.
        handledOn = Thread.currentThread();
        handled.add(response);
    }
}
