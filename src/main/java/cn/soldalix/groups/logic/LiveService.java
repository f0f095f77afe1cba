/*
 * Starts, leaves and reads comments for a group's live session through the LiveServer interface,
 * tagging each request with its own id. Unlike the other services it sets no default listener, so
 * enqueue receives LiveService.this unwrapped and no CacheInfo caching applies. Only the comment
 * request is handled in onResponse, which stores non-empty comment lists in the local IMTableNames
 * store under the group id carried as request data.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.LiveServer;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

import java.util.List;
import java.util.Map;

/**
 * 直播 相关
 * */

public class LiveService extends BaseService implements Response.ResponseListener{
    private LiveServer liveServer;

    public LiveService(Context ctx) {
        super(ctx);
        liveServer = createServer(LiveServer.class);
    }

    /**
     * 参加直播
     * @param groupId   群组id
     * @param listener  请求回调监听
     */
    public void joinLive(String groupId,Response.ResponseListener listener){
        Request request = new Request();
        request.setRequestId(5376);
        engineProxy.enqueue(liveServer.joinLive(groupId),getContext(),request,LiveService.this,listener);
    }

    /**
     *  获取直播评论
     */
    public void getLiveChatMessages(Map<String,String> urlMap, String groupId, Response.ResponseListener listener){
        Request request = new Request();
        request.setRequestId(5378);
        // groupId is stored as request data because onResponse needs it to file the saved
        // comments.
        request.setData(groupId);
        engineProxy.enqueue(liveServer.getLiveChatMessageList(urlMap),getContext(),request,LiveService.this,listener);
    }

    /**
     * 退出直播
     * @param groupId       groupId
     * @param listener      listener
     */
    public void leaveLive(String groupId,Response.ResponseListener listener){
        Request request = new Request();
        request.setRequestId(5377);
        engineProxy.enqueue(liveServer.leaveLive(groupId),getContext(),request,LiveService.this,listener);
    }

    @Override
    public void onResponse(Response response) {
        Request request =  response.getRequestInfo();
        switch (request.getRequestId()){
            // Ids 5376 and 5377 have no case, so joining and leaving store nothing here.
            case 5378:
                BaseCardResponse reply = (BaseCardResponse) response.getData();
                if (null != reply && reply.getCode() == 1){
                    List<PublishRequest> publishRequests =  reply.getList();
                    // A null or empty list, or a reply without code 1, writes nothing.
                    if (null != publishRequests && !publishRequests.isEmpty()) {
                        String groupId = (String) request.getData();
                        IMTableNames.getInstance(getContext()).savePublishRequests(publishRequests, groupId, null,null);
                    }
                }
                break;
        }
    }
}
