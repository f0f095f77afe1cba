/*
 * Sends venue reservation queries over HTTP through the base service's engine proxy. Each query is
 * tagged with its own request id, and the result goes to the listener the caller passes in. This
 * class's own onResponse does nothing.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.PlaceReserveServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 场地预约
 */
public class PlaceReserveManager extends BaseService implements Response.ResponseListener {
    public PlaceReserveManager(Context context) {
        super(context);
        // The default listener is this instance wrapped by wrapListener, and the Retrofit
        // interface comes from BaseService's createServer.
        setDefaultListener(wrapListener(this));
        placeService = createServer(PlaceReserveServer.class);
    }

    /**
     * Left empty, so handling is left to the listener passed to each query.
     */
    @Override
    public void onResponse(Response response) {

    }

    private PlaceReserveServer placeService;

    public void getPlaceType(Response.ResponseListener listener) {
        Request request = new Request();
        request.setRequestId(11521);
        engineProxy.enqueue(placeService.getPlaceType(), getContext(), request, this, listener);
    }

    public void getVBoxPlaces(String vboxId, Response.ResponseListener listener) {
        Request request = new Request();
        request.setRequestId(10760);
        engineProxy.enqueue(placeService.getVBoxPlaces(vboxId), getContext(), request, this, listener);
    }

    /**
     * The ids and keyword are passed to the server unchecked, including null or empty values.
     */
    public void getPlaceList(String vBoxId, String schoolId, String keyWord,
                             Response.ResponseListener listener) {
        Request request = new Request();
        request.setRequestId(11522);
        engineProxy.enqueue(placeService.getPlaceList(vBoxId, schoolId, keyWord), getContext(),
                request, this, listener);
    }
}
