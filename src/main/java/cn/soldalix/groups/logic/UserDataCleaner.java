package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.UserDataServer;
import cn.soldalix.groups.logic.transport.data.BaseInfoRequest;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 用户资料：家庭成员、手环用户信息和基本信息的读取与提交
 */
public class UserDataCleaner extends BaseService implements Response.ResponseListener {

    private UserDataServer server;

    public UserDataCleaner(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        server = createServer(UserDataServer.class);
    }

    /**
     * 清除当前用户在本机缓存的回复（Utility.saveCache），被踢下线时调用
     */
    public static void clear(Context context) {
        UserInfo user = UserInfo.getCurrent();
        if (user != null) {
            context.getSharedPreferences("cache_" + user.getUserId(), Context.MODE_PRIVATE).edit().clear().commit();
        }
    }

    @Override
    public void onResponse(Response response) {
    }

    /**
     * 家庭成员与手环卡片，回复为 FamilyInfoResp
     */
    public void loadFamilyInfo(String userId, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(16);
        engineProxy.enqueue(server.loadFamilyInfo(userId), getContext(), request, this, l);
    }

    /**
     * 手环用户的信息，回复为 BandInfoResponse，成功时以 cache_&lt;uid&gt;_16 缓存在当前用户下
     */
    public void clearUserData(String uid, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(16);
        request.setData(createCacheInfo(UserInfo.getCurrent().getUserId(), uid, "16"));
        engineProxy.enqueue(server.loadBandInfo(uid), getContext(), request, this, l);
    }

    public void submitBaseInfo(BaseInfoRequest body, String uid, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(10);
        engineProxy.enqueue(server.submitBaseInfo(body), getContext(), request, this, l);
    }
}
