/*
 * Binds a wristband through BandServer under request id 12032. The constructor registers this
 * object, wrapped, as the default listener. bindBand passes this as the internal listener, in the
 * position setDefaultListener relies on, and the caller's listener follows it as the external one.
 * The class's own onResponse does nothing.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.BandServer;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 手环绑定
 */
public class BleConnector extends BaseService implements Response.ResponseListener {

    private BandServer server;

    public BleConnector(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        server = createServer(BandServer.class);
    }

    @Override
    public void onResponse(Response response) {
    }

    /**
     * 回复为 BandRequest，成功时 vdevice 为绑定的设备；82、83 为绑定失败
     */
    public void bindBand(BandRequest request, Response.ResponseListener l) {
        Request r = new Request();
        r.setRequestId(12032);
        engineProxy.enqueue(server.bindBand(request), getContext(), r, this, l);
    }
}
