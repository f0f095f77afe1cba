/*
 * Wraps a listener in a WeakReference, so holding this wrapper does not keep the real listener
 * alive. Once the target has been collected, each response is dropped without error.
 */
package cn.soldalix.groups.logic.transport.http.base;

import java.lang.ref.WeakReference;

/**
 * 弱引用监听，目标被回收后不再转发
 */
public class WeakRefResponseListener implements Response.ResponseListener {

    private final WeakReference<Response.ResponseListener> target;

    public WeakRefResponseListener(Response.ResponseListener target) {
        this.target = new WeakReference<>(target);
    }

    @Override
    public void onResponse(Response response) {
        Response.ResponseListener l = target.get();
        if (l != null) {
            l.onResponse(response);
        }
    }
}
