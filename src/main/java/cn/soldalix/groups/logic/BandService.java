/*
 * Sends wristband requests to the server: the constructor builds a BandServer proxy, and each
 * public method gets a Retrofit call from it, tags it with a fixed request id and queues it
 * through engineProxy with the caller's listener.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.BandServer;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 手环：固件版本、解绑、升级和运动数据上传
 */
public class BandService extends BaseService implements Response.ResponseListener {

    private BandServer server;

    public BandService(Context context) {
        super(context);
        // The service registers itself, wrapped, as the default listener; its own onResponse does
        // nothing.
        setDefaultListener(wrapListener(this));
        server = createServer(BandServer.class);
    }

    @Override
    public void onResponse(Response response) {
    }

    /**
     * The id set on the Request (12033 to 12036) marks which band operation a response belongs to.
     */
    private void enqueue(retrofit2.Call<BandRequest> call, int id, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(id);
        // Both this service and the caller's listener are passed along with the call.
        engineProxy.enqueue(call, getContext(), request, this, l);
    }

    /**
     * 有更新时回复中带最新版本，否则 version 为null
     */
    public void queryFirmwareVersion(String version, String mac, Response.ResponseListener l) {
        enqueue(server.checkBandVersion(version, mac), 12035, l);
    }

    public void unbindCard(BandRequest request, Response.ResponseListener l) {
        enqueue(server.unbindBand(request), 12033, l);
    }

    public void uploadSportData(BandRequest request, Response.ResponseListener l) {
        enqueue(server.uploadsSportData(request), 12034, l);
    }

    public void upgradeDevice(BandRequest request, Response.ResponseListener l) {
        enqueue(server.updateVersion(request), 12036, l);
    }
}
