/*
 * Requests ranking relation data (id 11264) and index summaries (id 11265) from CruxServer.
 * onResponse caches only successful relation replies, to a file named by buildRelationFileName
 * from the user and season held in RelationData. Summary requests carry a tag string instead and
 * are not cached here.
 */
package cn.soldalix.groups.logic;

import android.content.Context;
import android.net.Uri;

import cn.soldalix.groups.logic.api.CruxServer;
import cn.soldalix.groups.logic.transport.data.CruxRelationResponse;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.Utility;

import java.util.HashMap;
import java.util.Map;

public class CruxManager extends BaseService implements Response.ResponseListener {

    private CruxServer server;

    public CruxManager(Context context) {
        super(context);
        setDefaultListener(wrapListener(this));
        server = createServer(CruxServer.class);
    }

    /**
     * 获取排名信息的缓存文件名
     *
     * @param userId 用户id
     * @param season  赛季
     * @return 返回文件名
     */
    public static String buildRelationFileName(String userId, String season) {
        // String.format writes null as "null", so ("5", "S1") gives "crux_relation_file_5_S1" and
        // a null season gives "crux_relation_file_5_null".
        return String.format("crux_relation_file_%s_%s", userId, season);
    }

    /**
     * 获取排名信息
     *
     * @param userId   用户id
     * @param season    赛季
     * @param l         Response.Listener
     */
    public void requestCruxRelation(String userId, String season, Response.ResponseListener l) {
        // RelationData keeps the user and season so onResponse can rebuild the cache file name;
        // only the season is sent to the server.
        Request request = new Request();
        request.setRequestId(11264);
        RelationData data = new RelationData();
        data.setUserId(userId);
        data.setSeason(season);
        request.setData(data);
        engineProxy.enqueue(server.getCruxRelation(season), getContext(), request, this, l);
    }

    /**
     * 获取指数统计
     *
     * @param tag        请求附带的数据
     * @param groupId    群组id
     * @param userId     用户id
     * @param season      当前赛季
     * @param l          Response.Listener
     */
    public void requestCruxSummary(String tag, String groupId, String userId, String season,  Response.ResponseListener l) {
        // The request data is the caller's tag rather than a RelationData, and onResponse has no
        // 11265 case. Only the season is percent-encoded with Uri.encode; userId and groupId go
        // into the map as given.
        Request request = new Request();
        request.setData(tag);
        request.setRequestId(11265);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("groupId", groupId);
        params.put("season", Uri.encode(season));
        engineProxy.enqueue(server.getCruxSummary(params), getContext(), request, this, l);

    }

    /**
     * Caches the relation reply only when it is non-null with code 1 and the request carries its
     * RelationData; the cache is stored under that user id.
     */
    @Override
    public void onResponse(Response response) {
        Request request = response.getRequestInfo();
        switch (request.getRequestId()) {
            case 11264: {
                CruxRelationResponse dataResp = (CruxRelationResponse) response.getData();
                if (dataResp != null && dataResp.getCode() == 1) {
                    RelationData relationData = (RelationData) request.getData();
                    if (relationData != null) {
                        String userId = relationData.getUserId();
                        String key = buildRelationFileName(userId, relationData.getSeason());
                        Utility.saveCache(getContext(), userId, key, dataResp);
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * 请求排名数据
     */
    public static class RelationData {

        private String userId;

        private String season;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getSeason() {
            return season;
        }

        public void setSeason(String season) {
            this.season = season;
        }

    }
}
