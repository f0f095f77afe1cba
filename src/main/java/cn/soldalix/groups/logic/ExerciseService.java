/*
 * Loads a group's exercise list (8705) and adds exercises (8706) through one ExerciseServer proxy.
 * Both calls pass this service as the service-side listener, and the constructor installs a
 * wrapped version of it as the default listener. The list request always carries cache info, under
 * the key that buildCacheKey(userId, type, groupNumber) produces.
 */
package cn.soldalix.groups.logic;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.soldalix.groups.logic.api.ExerciseServer;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 群的练习：列表（8705，成功时缓存）和添加（8706）
 */
public class ExerciseService extends BaseService implements Response.ResponseListener {

    private final ExerciseServer server;

    public ExerciseService(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        server = createServer(ExerciseServer.class);
    }

    /**
     * 缓存键：非空的部分以"_"连接在 "cache_" 之后
     */
    public static String buildCacheKey(String... keys) {
        // A null owner means the cache info is tied to no user, and only the key string is
        // returned. For example, ("u1", null, "g9") gives "cache_u1_g9".
        return createCacheInfo(null, keys).key;
    }

    /**
     * 回复为 ExerciseList，以 buildCacheKey(userId, type, groupNumber) 缓存在用户下
     */
    public void loadPractices(String groupNumber, String userId, String type, boolean isInHall, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(8705);
        // Cache info is attached on every load, with no flag to turn it off.
        request.setData(createCacheInfo(userId, userId, type, groupNumber));
        engineProxy.enqueue(server.loadPractices(groupNumber, userId, type, isInHall), getContext(), request, this, l);
    }

    public void addPractice(String groupNumber, String userId, String type, String title, Response.ResponseListener l) {
        // The new exercise is sent as a flat map of four string fields, and no cache info is
        // attached.
        Map<String, String> practice = new HashMap<>();
        practice.put("groupNumber", groupNumber);
        practice.put("userId", userId);
        practice.put("type", type);
        practice.put("title", title);
        Request request = new Request();
        request.setRequestId(8706);
        engineProxy.enqueue(server.addPractice(practice), getContext(), request, this, l);
    }

    @Override
    public void onResponse(Response response) {
    }
}
