/*
 * Sends user-profile requests through two Retrofit interfaces: UserDataServer is created up front,
 * UserDetailServer on first use. Each method builds a Request whose id tags the call, sometimes
 * attaches cache info from createCacheInfo, and passes it to engineProxy.enqueue together with
 * this service and the caller's listener. clear empties the signed-in user's cache_<userId>
 * preferences.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import cn.soldalix.groups.logic.api.UserDataServer;
import cn.soldalix.groups.logic.api.UserDetailServer;
import cn.soldalix.groups.logic.transport.data.AvatarBindRequest;
import cn.soldalix.groups.logic.transport.data.AvatarRequest;
import cn.soldalix.groups.logic.transport.data.BaseInfoRequest;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 用户资料：家庭成员、手环用户信息和基本信息的读取与提交
 */
public class UserDataService extends BaseService implements Response.ResponseListener {

    private UserDataServer server;

    public UserDataService(Context context) {
        super(context);
        // The default listener wraps this instance. onResponse below is empty, so the service
        // itself takes no action on replies.
        setDefaultListener(wrapListener(this));
        server = createServer(UserDataServer.class);
    }

    /**
     * 清除当前用户在本机缓存的回复（Utility.saveCache），被踢下线时调用
     */
    public static void clear(Context context) {
        UserInfo user = UserInfo.getCurrent();
        if (user != null) {
            // commit writes synchronously, so the cache is empty by the time clear returns. With
            // nobody signed in, nothing is cleared.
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
    public void loadBandInfo(String uid, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(16);
        // Requires a signed-in user. The entry belongs to the current user but is keyed by uid and
        // id "16", so one user can hold entries for several uids.
        request.setData(createCacheInfo(UserInfo.getCurrent().getUserId(), uid, "16"));
        engineProxy.enqueue(server.loadBandInfo(uid), getContext(), request, this, l);
    }

    /**
     * 验证码、手机号（verifyRequest）与当前用户（userRequest）：为学生添加家长的手机号
     */
    public static class AddParentRequest {
        public AddParentRequest verifyRequest;
        public AddParentRequest userRequest;
        public String userId;
        public String userName;
        public String mobile;
        public String verifyCode;
    }

    /**
     * 添加家长手机号（15），验证码须是发给该手机号的
     */
    public void addParent(AddParentRequest body, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(15);
        engineProxy.enqueue(server.addParent(body), getContext(), request, this, l);
    }

    /**
     * 给手机号发短信验证码（14）；registered 为true时手机号须已注册
     */
    public void requestVerifyCode(String mobile, boolean registered, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(14);
        engineProxy.enqueue(server.sendVerifyCode(mobile, registered), getContext(), request, this, l);
    }

    public void submitBaseInfo(BaseInfoRequest body, String uid, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(10);
        engineProxy.enqueue(server.submitBaseInfo(body), getContext(), request, this, l);
    }

    private UserDetailServer detailServer;

    private UserDetailServer getDetailServer() {
        // Created on first use and reused by every later detail call.
        if (detailServer == null) {
            detailServer = createServer(UserDetailServer.class);
        }
        return detailServer;
    }

    /**
     * 用户详细信息在用户下的缓存键
     */
    public static String getCacheKey(String userId) {
        // Builds the same cache info as loadUserDetail and keeps only its key, so readers find
        // what that call stores. E.g. user "u1" gives the entry for "u1" under "u1" with id "11".
        return createCacheInfo(userId, userId, "11").key;
    }

    /**
     * 用户的详细信息，回复为 UserDetailResult（11），成功时以 getCacheKey 缓存
     */
    public void loadUserDetail(String userId, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(11);
        request.setData(createCacheInfo(userId, userId, "11"));
        engineProxy.enqueue(getDetailServer().loadUserDetail(userId), getContext(), request, this, l);
    }

    /**
     * 当前用户的绑定（卡、手环、V书），回复为 BindingListResult（17）
     */
    public void queryBindings(Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(17);
        // Requires a signed-in user, because the id is read from UserInfo.getCurrent.
        engineProxy.enqueue(getDetailServer().queryBindings(UserInfo.getCurrent().getUserId()), getContext(), request, this, l);
    }

    /**
     * 修改头像（6）：avatarRequest 为用户资料中的头像，bindRequest 为账号与头像地址
     */
    public void updateAvatar(AvatarRequest avatarRequest, AvatarBindRequest bindRequest, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(6);
        // Only the userId and avatar of bindRequest are sent, alongside the whole avatarRequest.
        engineProxy.enqueue(getDetailServer().updateAvatar(avatarRequest, bindRequest.getUserId(), bindRequest.getAvatar()),
                getContext(), request, this, l);
    }

    /**
     * 修改姓名或手机号（7）：user 带 userId 和要改的字段
     */
    public void updateUser(UserInfo2 user, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(7);
        engineProxy.enqueue(getDetailServer().updateUser(user), getContext(), request, this, l);
    }
}
