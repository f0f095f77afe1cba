/*
 * Enqueues DepositServer's helpOpen, backRoom and confirmBackRoom calls with request ids 12288,
 * 12289 and 12290, each built from the caller's DepositRequestData. The Request carries only the
 * id and onResponse is empty, so this manager writes nothing locally.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.DepositServer;
import cn.soldalix.groups.logic.transport.data.DepositRequestData;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

public class DepositManager extends BaseService implements Response.ResponseListener {

    private DepositServer server;

    public DepositManager(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        server = createServer(DepositServer.class);
    }

    public void requestHelpOpen(DepositRequestData requestData,Response.ResponseListener l){
        Request request=new Request();
        request.setRequestId(12288);
        engineProxy.enqueue(server.helpOpen(requestData),getContext(),request,this,l);
    }

    public void requestBackRoom(DepositRequestData requestData,Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(12289);
        engineProxy.enqueue(server.backRoom(requestData), getContext(), request, this, l);
    }

    public void requestConfirmBackRoom(DepositRequestData requestData,Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(12290);
        engineProxy.enqueue(server.confirmBackRoom(requestData), getContext(), request, this, l);
    }

    /**
     * Empty for all three ids, so replies cause no local writes in this class.
     */
    @Override
    public void onResponse(Response response) {

    }
}
