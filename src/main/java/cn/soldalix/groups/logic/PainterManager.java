/*
 * Keeps one process-wide link between the app and a classroom painter board over MQTT. Outgoing
 * actions are built as PainterMessage JSON with an op code and published non-retained to the
 * sys/painter topic. Incoming payloads given to processMessage are parsed and passed on as local
 * broadcasts chosen by op. connect must run first: it resets the per-session state (cancel flag,
 * online count, last paging message, leave flag, group id, class type, room status) and then tries
 * to publish a sign-in message up to three times. Every method named send, directly or through its
 * pooled task, publishes nothing while the link is down, and the boolean ones then return false.
 * HTTP calls share a static Retrofit proxy and PainterServer, and a 1034 response can open the
 * painter, video chat or sign-out screen.
 */
package cn.soldalix.groups.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.crypto.TokenCodec;
import cn.soldalix.groups.http.IRetrofitEngineProxy;
import cn.soldalix.groups.logic.api.PainterServer;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.PainterMessage;
import cn.soldalix.groups.logic.transport.data.PersonGroupUserInfo;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.data.VcFlagData;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.mqtt.MqttManager;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.utils.JsonUtils2;
import cn.soldalix.groups.utils.Logger;
import cn.soldalix.groups.utils.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 电子画板Manager
 */
public class PainterManager extends BaseService implements Response.ResponseListener,
        MqttManager.ConnectListener{

    /**
     * Lazily created singleton; the first Context passed to getInstance is the one the manager
     * keeps, and later contexts do not replace it.
     */
    private static PainterManager instance;


    /**
     * 线程池
     */
    private final ThreadPoolExecutor executor;

    /**
     *  收到退出消息时是否已更新过签退状态
     */
    private boolean leaveReported;

    /**
     *  连接时传入的classType，退出时更新状态用
     */
    private int classType;

    /**
     *  连接时传入的classId，退出时更新状态用
     */
    private String groupId;

    /**
     *  连接时传入的roomStatus，退出时更新状态用
     */
    private String roomStatus;


    /**
     * Returns the singleton, creating it under the class lock with a double check, then builds the
     * static PainterServer separately if the constructor could not because no Retrofit proxy
     * existed yet. Example: a first call with no proxy yields an instance with a null
     * painterServer, and a later call once the proxy exists fills both retrofitProxy and
     * painterServer.
     */
    public static PainterManager getInstance(Context context) {
        if (null == instance) {
            synchronized (PainterManager.class) {
                if (null == instance) {
                    instance = new PainterManager(context);
                }
            }
        }

        // Checked on every call, not only at creation, so the HTTP server is created as soon as a
        // proxy becomes available.
        if (painterServer == null) {
            synchronized (PainterManager.class) {
                if (painterServer == null) {
                    IRetrofitEngineProxy proxy = MGApp.getRetrofitEngineProxy(context);
                    if (proxy != null) {
                        retrofitProxy = proxy;
                        painterServer = proxy
                                .createHttpServer(UrlBuilder.getBaseUrl(), MGApp.getHttpClient(context),
                                        PainterServer.class);
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Created once in the constructor through initMqtt and never reassigned; disconnect destroys
     * it but keeps the reference.
     */
    private MqttManager mqttManager;
    /**
     * Static so getInstance can set it; modifyVcFlag and queryPlaceIpAddress call enqueue on it
     * directly, so it must be non-null before they run.
     */
    private static IRetrofitEngineProxy retrofitProxy;  //使用网络请求
    private static PainterServer painterServer;

    private PainterManager(Context context) {
        super(context);
        // Bounded queue of 20: while 2 core threads are busy, new tasks wait in the queue, and
        // only once 20 are waiting does the pool add threads up to 10. With 10 threads busy and 20
        // queued, submit throws RejectedExecutionException under the default abort policy.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(20);
        //核心线程数2，最多线程数10，空闲线程存活30秒
        executor = new ThreadPoolExecutor(2, 10, 30, TimeUnit.SECONDS, queue);
        // MQTT setup does not depend on the Retrofit proxy, so it happens even when the proxy is
        // null and painterServer stays unset.
        initMqtt();
        retrofitProxy = MGApp.getRetrofitEngineProxy(context);
        if (retrofitProxy != null) {
            painterServer = retrofitProxy
                    .createHttpServer(UrlBuilder.getBaseUrl(), MGApp.getHttpClient(context),
                            PainterServer.class);
        }
    }

    /**
     * All incoming painter events leave through this in-process broadcast, never a system-wide
     * one.
     */
    private void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(getContext().getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * 打开画板页面
     *
     * @param gid    当前群id
     * @param cid    上课人cid
     * @param vcType
     * @param msgId
     * @param name
     */
    private void openPainterPage(String gid,String cid,int vcType,String msgId,String name) {
        // The BLE device state is reset to 0 before any screen is opened.
        BleDeviceLogic.setState(getContext(), 0);
        // The member status is looked up by message, group and current user; status "2" sends the
        // user to the sign-out screen instead of the class screens.
        String status = ContentManager.GroupMember.queryStatus(getContext(), msgId, gid, UserInfo.getCurrent().getUserId());
        if("2".equals(status)){
            getContext().startActivity(NormalActivity.createSignOutIntent(getContext(), cid, msgId));
        }else{
            // Any vcType other than 1 opens the painter with the name; 1 opens video chat.
            // onResponse maps a null vcType to 0, so a missing type opens the painter.
            if (1 != vcType) {
                getContext().startActivity(NormalActivity.createPainterIntent(getContext(), msgId, cid, name));
            } else {
                getContext().startActivity(NormalActivity.createVideoChatIntent(getContext(), cid, msgId));
            }
        }
    }

    /**
     * The cache store is built on the application context, and the manager itself is passed in as
     * the ConnectListener that receives connection callbacks.
     */
    private void initMqtt() {
        MessageCacheStore cacheStore = new MessageCacheStore(MGApp.getInstance().getApplicationContext());
        mqttManager = new MqttManager(getContext(), this, cacheStore, null, "cn.mischool.hb.qdmy.action.VC_PING");
        mqttManager.setMode(1);
    }

    /**
     * Builds the server on demand with the same double-checked locking as getInstance, but leaves
     * retrofitProxy unchanged; returns null while no proxy is available.
     */
    private PainterServer getPainterServer(){
        if (painterServer == null) {
            synchronized (PainterManager.class) {
                if (painterServer == null) {
                    IRetrofitEngineProxy proxy = MGApp.getRetrofitEngineProxy(getContext());
                    if (proxy != null) {
                        painterServer = proxy
                                .createHttpServer(UrlBuilder.getBaseUrl(), MGApp.getHttpClient(getContext()),
                                        PainterServer.class);
                    }
                }
            }
        }
        return painterServer;
    }

    @Override
    public void onResponse(Response response) {
        // Only request id 1034 is handled; its request data must be a GroupRequestData and its
        // response data a BaseCardResponse, or the casts throw ClassCastException.
        Request requestInfo = response.getRequestInfo();
        int requestId = requestInfo.getRequestId();
        switch (requestId){
            case 1034:
                GroupTableNames.GroupRequestData groupData = (GroupTableNames.GroupRequestData)requestInfo.getData();
                BaseCardResponse result = (BaseCardResponse)response.getData();
                // Only a non-null result with code 1 goes on; anything else is ignored.
                if (result != null&&result.getCode()==1) {
                    PublishRequest publishRequest= result.getPublishRequest();
                    // A publish request with status "d" is skipped; any other status, including
                    // null, opens a page.
                    if(null!=publishRequest && !"d".equals(publishRequest.getStatus()))
                    {
                        // The publish request id becomes the cid as a string, and a null name
                        // becomes an empty string.
                        openPainterPage(groupData.getGroupId(), String.valueOf(publishRequest.getId()),

                                publishRequest.getVcType()==null?0:publishRequest.getVcType().intValue(),
                                publishRequest.getMsgId(),
                                StringUtils.nullToEmpty(publishRequest.getName()));

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 向画板发送消息
     *
     * @param dataType
     * @param gid    当前群id
     * @param cid        上课人cid
     * @param currentPage  当前页
     * @param pageCount    总页数
     */
    public void sendPainterPageInfo(int dataType,String gid,String cid,int currentPage,int pageCount) {
        // A clear message (op 4) is published before the op 3 paging message, so the board is
        // emptied ahead of the page change.
        if (mqttManager != null && mqttManager.isConnected()) {
            sendPainterStatusDefault(gid, cid);//执行默认清空
            PainterMessage dg = new PainterMessage();
            PainterMessage.PagingModel pagingModel = new PainterMessage.PagingModel();// 分页实体
            // Only dataType goes into the paging model; currentPage and pageCount are set on the
            // message itself.
            pagingModel.setDataType(Integer.valueOf(dataType));
            dg.setPaging(pagingModel);

             dg.setCurrentPage(Integer.valueOf(currentPage));
             dg.setPageCount(Integer.valueOf(pageCount));
             dg.setCid(cid);
             dg.setOp("3");
             dg.setGid(gid);
            
            String payload = dg.toJson();
            mqttManager.publishNonRetained("sys/painter", payload.getBytes(), null, null, null);
        }
    }

    /**
     * The Future from submit is dropped, so an exception thrown inside the runnable never reaches
     * the caller.
     */
    public void execute(Runnable runnable){
        executor.submit(runnable);
    }

    /**
     * Publishes the given JSON unchanged, with no op check; like every send here, getBytes uses
     * the platform default charset.
     */
    public  void sendRawMessage(String json){
        if (mqttManager != null && mqttManager.isConnected()) {
            mqttManager.publishNonRetained("sys/painter", json.getBytes(), null, null, null);
        }
    }

    /**
     * 修改手机状态
     * @param listener
     */
    public void modifyVcFlag(String userId, VcFlagData body,Response.ResponseListener listener) {
        // The user id travels as request data with request id 7432; this class's onResponse
        // ignores that id, so only the passed listener acts on the result.
        Request request = new Request();
        request.setRequestId(7432);
        request.setData(userId);
        retrofitProxy.enqueue(getPainterServer().vcModifyFlag(body), getContext(), request, this, listener);
    }

    /**
     * 查询上课点IP地址
     *
     * @param msgId 流水id
     * @param groupId  群组Id
     */
    public void queryPlaceIpAddress(String msgId,String groupId,
                                    final Response.ResponseListener listener) {

        Request request = new Request();
        request.setRequestId(7429);
        request.setData(msgId);
        // groupId is added only when non-empty; a null or empty id leaves the map empty.
        Map<String,String> map = new HashMap<>();
        if(!StringUtils.isEmpty(groupId)){
            map.put("groupId",groupId);
        }
        // Reads the painterServer field directly rather than through getPainterServer, so the
        // server must already have been created.
        retrofitProxy.enqueue(painterServer.queryClassroomPlaceIpAddress(map), getContext(), request,this,listener);
    }

    /**
    * 向画板发送举手消息
    *
    * @param handRaisingCount
    * @param gid    当前群id
    * @param cid        上课人cid
    */
    public void sendHandRaise(String gid,String cid,String handRaisingCount) {
        // Op 12 message; the hand-raising count is carried in the message's userId field.
        if (mqttManager != null && mqttManager.isConnected()) {
            PainterMessage dg = new PainterMessage();
            dg.setGid(gid);
            dg.setOp("12");
            dg.setCid(cid);
            dg.setUserId(handRaisingCount);

            String payload = dg.toJson();
            mqttManager.publishNonRetained("sys/painter", payload.getBytes(), null, null, null);
        }
    }

    /**
     * 发送涂鸦信息
     *
     * @param currentPage  当前页
     * @param gid          当前群id
     * @param cid          上课人cid
     * @param drawing      画笔
     * @param pageCount    总页数
     */
    public  void sendDoodleAsync(final String currentPage, final String gid, final String cid,
                                 final int drawing,final int pageCount) {
        // The publish runs on a pool thread, so the caller returns at once with no result, and the
        // connection is checked only when the task runs.
        execute(new Runnable() {
            @Override
            public void run() {
                if (mqttManager != null && mqttManager.isConnected()) {
                    // Clears the board with op 4 before sending the page message, as
                    // sendPainterPageInfo does.
                    sendPainterStatusDefault(gid, cid);//执行默认清空
                    PainterMessage dg = new PainterMessage();
                    PainterMessage.PagingModel pagingModel = new PainterMessage.PagingModel();// 分页实体
                    // Here the page string goes into the paging model and the drawing value into
                    // the message's currentPage, unlike sendPainterPageInfo.
                    pagingModel.setCurrentPage(currentPage);
                    dg.setPaging(pagingModel);
                    dg.setCurrentPage(Integer.valueOf(drawing));
                    dg.setPageCount(Integer.valueOf(pageCount));
                    dg.setCid(cid);
                    dg.setOp("3");
                    dg.setGid(gid);

                    String payload = dg.toJson();
                    mqttManager.publishNonRetained("sys/painter", payload.getBytes(), null, null, null);
                }

            }
        });
    }

    /**
     * 发送画板状态
     *
     * @param gid      当前群id
     * @param cid      上课人cid
     * @param name     上课人name
     * @param opType
     */
    public void sendPainterStatus(String gid, String cid,String name,String opType) {
        // The op comes from the caller, and the name is carried in the text field.
        if (mqttManager != null && mqttManager.isConnected()) {
            PainterMessage dg = new PainterMessage();
            dg.setGid(gid);
            dg.setOp(opType);
            dg.setCid(cid);
            dg.setText(name);
            String payload = dg.toJson();
            mqttManager.publishNonRetained("sys/painter", payload.getBytes(), null, null, null);
        }
    }

    /**
     * 处理收到的画板消息，按OP发送对应的本地广播
     */
    public synchronized void processMessage(String topic, byte[] data, String userId) {

        // The method is synchronized, so onlineCount, lastDispatchMessage and the leave state
        // change one message at a time; null or empty payloads are dropped.
        if (data == null || data.length < 1){
            return;
        }

        PainterMessage dispatchMessage = null;

        try {
            // Parsed with the shared Gson through a reader using the platform default charset;
            // malformed JSON is logged and then dropped like an empty payload.
            dispatchMessage = JsonUtils2.getGson().fromJson(new InputStreamReader(new ByteArrayInputStream(data)), PainterMessage.class);
        } catch (Exception e) {
            Logger.error("PainterEvent", "processMessage fromJson error", e);
        }

        if (dispatchMessage == null){
            return;
        }

        // A null or unknown op matches no branch and nothing is broadcast; each broadcast carries
        // the message re-serialized to JSON in the text extra.
        String op = dispatchMessage.getOp();

        if ("7".equals(op)) {
            Integer c = dispatchMessage.getOnlineCount();
            // A missing count resets onlineCount to 0 rather than keeping the previous value.
            onlineCount = c != null ? c.intValue() : 0;

            Intent intent = new Intent("cn.mischool.hb.qdmy.action.VC_ONLINE_PERSON");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        } else if ("3".equals(op)) {
            PainterMessage.PagingModel pagingModel = dispatchMessage.getPaging();
            PainterMessage.AttendanceModel attendanceModel = dispatchMessage.getAttendance();
            // Only paging messages with a dataType are remembered; attendance-only messages are
            // broadcast but not stored.
            if (pagingModel != null && pagingModel.getDataType() != null){
                this.lastDispatchMessage = dispatchMessage;
            }
            // Paging with a dataType or attendance with a status goes to the dispatch broadcast.
            // Otherwise the op 3 message counts as a doodle only when it has both a doodle model
            // and at least one image, and anything else is dropped.
            if ((pagingModel != null && pagingModel.getDataType() != null) || (attendanceModel !=null && attendanceModel.getStatus() != null)){
                Intent intent = new Intent("cn.mischool.hb.qdmy.action.VC_DISPATCH");
                intent.putExtra("text", dispatchMessage.toJson());
                sendLocalBroadcast(intent);
            }else {
                PainterMessage.DoodleModel doodleModel = dispatchMessage.getDoodle();
                List<PainterMessage.ImageItem> images = dispatchMessage.getImages();
                if (doodleModel != null && images !=null && !images.isEmpty()){
                    Intent intent = new Intent("cn.mischool.hb.qdmy.action.VC_DOODLE");
                    intent.putExtra("text", dispatchMessage.toJson());
                    sendLocalBroadcast(intent);    //涂鸦
                }
            }
        } else if ("8".equals(op)) { // 退出
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.VC_LEAVE");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);

            // 首次收到退出消息时更新本地状态
            if(!leaveReported && "0".equals(roomStatus) && !StringUtils.isEmpty(groupId)){
                // Set before the updates, so later leave messages in the same session do nothing
                // even if an update throws.
                leaveReported = true;
                ContentValues values = new ContentValues(1);
                // The et column is set to "1" on rows whose msgId is the message's cid and whose
                // userId is the current user.
                values.put("et", "1");
                ContentResolver contentResolver = getContext().getContentResolver();
                // Class type 3 also updates the large-group message table; every class type
                // updates the group's own table.
                if (classType == 3) {
                    contentResolver.update(
                            ContentUris2.LargeGroupMessage.CONTENT_URI,
                            values,
                            "msgId=? AND userId=?",
                            new String[]{dispatchMessage.getCid(),UserInfo.getCurrent().getUserId()});
                }

                contentResolver.update(
                        GroupTableNames.getGroupUri(groupId),
                        values,
                        "msgId=? AND userId=?",
                        new String[]{dispatchMessage.getCid(),UserInfo.getCurrent().getUserId()});
            }
        } else if ("5".equals(op)) {
            // 抢答结果
            List<PainterMessage.AnswerModel> answerModels = dispatchMessage.getAnswers();
            // The answer broadcast needs a non-empty answer list; an op 5 message without answers
            // is dropped.
            if (answerModels != null && !answerModels.isEmpty()){
                Intent intent = new Intent("cn.mischool.hb.qdmy.action.VC_ANSWER");
                intent.putExtra("text", dispatchMessage.toJson());
                sendLocalBroadcast(intent);
            }
        } else if ("6".equals(op)) {
            List<PainterMessage.AnswerModel> answerModels = dispatchMessage.getAnswers();
            // Same rule as op 5: op 6 is broadcast only with at least one answer.
            if (answerModels != null && !answerModels.isEmpty()){
                Intent intent = new Intent("cn.mischool.hb.qdmy.action.VC_UN_ANSWER");
                intent.putExtra("text", dispatchMessage.toJson());
                sendLocalBroadcast(intent);
            }
        } else if ("4".equals(op)) {
            // 清空画板
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.VC_CLEAN");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        } else if ("9".equals(op)) {
            // 点名
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.VC_ROLL_CALL");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        } else if ("12".equals(op)) {
            // 举手
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.PAISE_HAND");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        } else if ("11".equals(op)) {
            // 勋章评价
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.ACTION_EVALUATION_OF_THE_MEDAL");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        }else if ("16".equals(op)) {
            // 控制屏幕
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.ACTION_CONTROL_SCREEN");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        }  else if ("19".equals(op)) {
            // 插入照片
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.ACTION_INSERT_PHOTO");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        }  else if ("17".equals(op)) {
            // 投屏
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.ACTION_VC_PUSH_SCREEN");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        }  else if ("18".equals(op)) {
            // 退出投屏
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.ACTION_EXIT_VC_PUSH_SCREEN");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        }  else if ("20".equals(op)) {
            // 考勤
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.ACTION_ATTENDANCE");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        } else if ("21".equals(op)) {
            // 选择学生
            Intent intent = new Intent("cn.mischool.hb.qdmy.action.ACTION_SELECT_STU_PUSH");
            intent.putExtra("text", dispatchMessage.toJson());
            sendLocalBroadcast(intent);
        }
    }

    /**
     * The remembered paging message is cleared even when offline; the flag is passed to
     * disableConnect only on a live link.
     */
    public void setPainterEnabled(boolean updateFromPainter) {
        this.lastDispatchMessage = null;
        if (mqttManager != null && mqttManager.isConnected()){
            mqttManager.disableConnect(updateFromPainter);
        }
    }

    public boolean isConnected() {
        return mqttManager != null && mqttManager.isConnected();
    }

    /**
     * Builds an op 3 message whose submit model carries the image path, group id, creation time,
     * model and gids, and returns the publish result, false when offline.
     */
    public boolean sendDoodleSubmit(String cid, int drawing, int pageCount, Long gid, String imagePath, String model, Long ct, String gids, String currentPage) {

        boolean result = false;

        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage dg = new PainterMessage();
            dg.setCurrentPage(Integer.valueOf(drawing));
            dg.setPageCount(Integer.valueOf(pageCount));
            dg.setCid(cid);
            dg.setGid(currentPage);
            dg.setOp("3");

            PainterMessage.SubmitModel submitModel = new PainterMessage.SubmitModel();
            submitModel.setImagePath(imagePath);   //image路径
            submitModel.setGid(gid);
            // String.valueOf on a null Long yields the text "null" here rather than throwing.
            submitModel.setCreateTime(String.valueOf(ct));
            submitModel.setModel(model);

            submitModel.setGids(gids);
            dg.setSubmit(submitModel);

            String m = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", m.getBytes(), null, null, null);
        }
        return result;
    }

    /**
     * 发送签到消息
     * @param cid
     * @param userId
     */
    public boolean sendRollCallResult(String cid, String userId) {
        // Op 1 sign-in; identity fields come from PersonGroupUserInfo when present, else from
        // UserInfo, which then must be non-null.
        boolean result = false;
        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage dg = new PainterMessage();
            dg.setGid(cid);
            dg.setOp("1");
            dg.setCid(userId);
            PersonGroupUserInfo pui = PersonGroupUserInfo.getCurrent();
            if(pui!=null){
                dg.setUserId(pui.getUserId());
                dg.setUserName(pui.getName());
                dg.setAvatar(pui.getAvatar());
                dg.setMobile(pui.getMobile());
            }else{
                UserInfo ui = UserInfo.getCurrent();
                dg.setUserId(ui.getUserId());
                dg.setUserName(ui.getName());
                dg.setAvatar(ui.getAvatar());
                dg.setMobile(ui.getMobile());
            }
            String call = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", call.getBytes(), null, null, null);
        }
        return result;

    }

    public boolean sendAnswer(String cid, String userId, UserInfo2 ui) {
        boolean result = false;
        // The single user is wrapped in a one-element answers list, the shape processMessage
        // requires before it broadcasts op 5.
        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage dg = new PainterMessage();
            dg.setGid(cid);
            dg.setCid(userId);
            dg.setOp("5");
            PainterMessage.AnswerModel answerModel = new PainterMessage.AnswerModel();
            answerModel.setUserId(ui.getUserId());
            answerModel.setName(ui.getName());
            List<PainterMessage.AnswerModel> selectedAnswerModels = new ArrayList<PainterMessage.AnswerModel>();
            selectedAnswerModels.add(answerModel);
            dg.setAnswers(selectedAnswerModels);
            String answer = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", answer.getBytes(), null, null, null);
        }
        return result;

    }

    /**
     * Op 9 message carrying the chosen answer in the selectedAnswer field.
     */
    public boolean sendSelectedAnswer(String cid, String userId, PainterMessage.AnswerModel answerModel) {
        boolean result = false;
        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage dg = new PainterMessage();
            dg.setGid(cid);
            dg.setOp("9");
            dg.setSelectedAnswer(answerModel);
            dg.setCid(userId);
            String answer = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", answer.getBytes(), null, null, null);
        }
        return result;
    }

    /**
     * Returns true only once a sign-in message is published; it returns false for an empty URI, a
     * failed connect, cancellation or three failed publishes, and in the last two cases the link
     * is dropped again.
     */
    public boolean connect(String mqttServerURI, String classId, String cid, String roomStatus, int classType) {
        // An existing link is dropped first so each call starts a new session.
        if (mqttManager.isConnected()) {
            mqttManager.disableConnect(false);
        }
        // Session state is reset before the URI check, so even a call that fails early clears the
        // previous session's count, paging message and leave flag.
        cancelled = false;
        onlineCount = 0;
        lastDispatchMessage = null;
        leaveReported = false;
        this.groupId = classId;
        this.classType = classType;
        this.roomStatus = roomStatus;

        if (StringUtils.isEmpty(mqttServerURI)) {
            Logger.warn("PainterEvent", "connected but mqttServerURI is NULL.");
            return false;
        }
        if (!mqttServerURI.startsWith("tcp://")) {
            mqttServerURI = "tcp://" + mqttServerURI;
        }
        UserInfo ui = UserInfo.getCurrent();
        String clientId = ui.getUserId();
        String token = ui.getToken();
        // The decoded token is used when decoding yields non-null; otherwise the raw token is
        // passed instead.
        String tk = TokenCodec.decode(token);

        int rc = mqttManager.connect(mqttServerURI, ui.getClientType(), ui.getAccount(), tk == null ? token : tk, clientId);
        if (MqttManager.RESULT_CONNECT_SUCCESS == rc) {
            // The cancelled flag is checked before each of the three attempts, so cancelConnect
            // stops the retries and the link is torn down.
            for (int i = 0; i < 3; i++) { // 尝试发3次签到消息
                if (cancelled){
                    mqttManager.disableConnect(false);
                    return false;
                }

                if (sendRollCallResult(cid, roomStatus)) {
                    return true;
                }
            }
            mqttManager.disableConnect(false);
            return false;
        }else{
            return false;
        }
    }

    /**
     * volatile so a write from cancelConnect on another thread is seen by the retry loop in
     * connect.
     */
    private volatile boolean cancelled;

    /**
     * 选择上台回答问题的学生
     * @param cid
     * @param classId
     * @param selectIds
     * @return
     */
    public boolean sendSelectStudents(String cid, String classId, ArrayList<String> selectIds) {

        boolean result = false;
        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage dg = new PainterMessage();
            dg.setGid(cid);
            dg.setCid(classId);
            dg.setOp("21");
            dg.setSelectedIds(selectIds);
            String candidates = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", candidates.getBytes(), null, null, null);
        }
        return result;
    }

    /**
     * 发送投屏数据
     * @param cid
     * @param classId
     * @param users
     * @param title
     * @return
     */
    public boolean sendPushScreen(String cid, String classId, List<PainterMessage.AnswerModel> users, String title) {

        boolean result = false;
        // A null or empty user list sends nothing and returns false; the title goes in the text
        // field only when non-empty.
        if (mqttManager != null && mqttManager.isConnected() && users != null && !users.isEmpty()){
            PainterMessage dg = new PainterMessage();
            dg.setGid(cid);
            dg.setCid(classId);
            dg.setOp("17");
            dg.setAnswers(users);
            if(!StringUtils.isEmpty(title)) {
                dg.setText(title);
            }
            String m = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", m.getBytes(), null, null, null);
        }
        return result;
    }

    /**
     * Op 3 with doodle and images but no paging or attendance, the shape that processMessage
     * routes to the doodle broadcast when images is non-empty.
     */
    public boolean sendDoodle(List<PainterMessage.ImageItem> images, PainterMessage.DoodleModel doodleModel, String cid, String classId, int currentPage, int pageCount) {
        boolean result = false;
        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage dg = new PainterMessage();
            dg.setCurrentPage(Integer.valueOf(currentPage));
            dg.setPageCount(Integer.valueOf(pageCount));
            dg.setCid(classId);
            dg.setOp("3");
            dg.setGid(cid);
            dg.setDoodle(doodleModel);
            dg.setImages(images);

            String candidates = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", candidates.getBytes(), null, null, null);
        }
        return result;
    }

    /**
     * Same as sendDoodle, except the title is carried in the userId field.
     */
    public boolean sendDoodleWithTitle(List<PainterMessage.ImageItem> images, PainterMessage.DoodleModel doodleModel, String cid, String classId, int currentPage, int pageCount, String title) {
        boolean result = false;
        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage dg = new PainterMessage();
            dg.setCurrentPage(Integer.valueOf(currentPage));
            dg.setPageCount(Integer.valueOf(pageCount));
            dg.setCid(classId);
            dg.setOp("3");
            dg.setGid(cid);
            dg.setDoodle(doodleModel);
            dg.setImages(images);
            dg.setUserId(title);
            String candidates = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", candidates.getBytes(), null, null, null);
        }
        return result;
    }

    /**
     * Only raises the flag; connect sees it before its next sign-in attempt.
     */
    public void cancelConnect() {
        cancelled = true;
    }

    /**
     * Op 2 start-of-class message, with the mac value placed in the gid field.
     */
    public void sendStart(String mac, String classId) {
        if (mqttManager != null && mqttManager.isConnected()) {
            PainterMessage dg = new PainterMessage();
            dg.setGid(mac);
            dg.setOp("2");       //开始上课
            dg.setCid(classId);
            String payload = dg.toJson();
            mqttManager.publishNonRetained("sys/painter", payload.getBytes(), null, null, null);
        }
    }

    /**
     * Op 19 insert-photo message, with the photo url in the text field.
     */
    public void  sendInsertPhoto(String campusId, String classId, String url) {
        if (mqttManager != null && mqttManager.isConnected()) {
            PainterMessage dg = new PainterMessage();
            dg.setGid(campusId);
            dg.setOp("19");      //插入照片
            dg.setCid(classId);
            dg.setText(url);
            String payload = dg.toJson();
            mqttManager.publishNonRetained("sys/painter", payload.getBytes(), null, null, null);
        }
    }

    /**
     * 发送OP为6的回答消息
     * @param cid
     * @param classId
     * @param ui
     * @return
     */
    public boolean sendUnAnswer(String cid, String classId, UserInfo2 ui) {
        // Mirrors sendAnswer but with op 6, so processMessage routes it to the un-answer
        // broadcast.
        boolean result = false;

        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage data = new PainterMessage();
            data.setGid(cid);
            data.setCid(classId);
            data.setOp("6");
            PainterMessage.AnswerModel answerModel = new PainterMessage.AnswerModel();
            answerModel.setUserId(ui.getUserId());
            answerModel.setName(ui.getName());
            List<PainterMessage.AnswerModel> selectedAnswerModels = new ArrayList<PainterMessage.AnswerModel>();
            selectedAnswerModels.add(answerModel);
            data.setAnswers(selectedAnswerModels);

            String m = data.toJson();
            result = mqttManager.publishNonRetained("sys/painter", m.getBytes(), null, null, null);
        }

        return result;
    }

    /**
     * Destroys the MQTT manager but keeps the reference and leaves the session state as it is.
     */
    public void disconnect() {
        if (mqttManager != null) {
            mqttManager.destroy();
        }
    }

    /**
     * Op 16 screen-control message, with the content passed as given.
     */
    public void sendControlScreen(String campusId, String classId, String content) {
        if (mqttManager != null && mqttManager.isConnected()) {
            PainterMessage dg = new PainterMessage();
            dg.setGid(campusId);
            dg.setOp("16");       //控制屏幕
            dg.setCid(classId);
            dg.setContent(content);
            String payload = dg.toJson();
            mqttManager.publishNonRetained("sys/painter", payload.getBytes(), null, null, null);
        }
    }

    /**
     * Op 8 leave message; returns the publish result, false when offline.
     */
    public boolean sendLeave(String campusId, String classId) {

        boolean result = false;

        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage dg = new PainterMessage();
            dg.setGid(campusId);
            dg.setOp("8");
            dg.setCid(classId);
            String m = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", m.getBytes(), null, null, null);
        }
        return result;
    }

    /**
     * Op 7 message; incoming op 7 messages update onlineCount in processMessage.
     */
    public void sendOnlinePerson(String campusId, String classId) {
        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage data = new PainterMessage();
            data.setGid(campusId);
            data.setOp("7");
            data.setCid(classId);

            String m = data.toJson();
            mqttManager.publishNonRetained("sys/painter", m.getBytes(), null, null, null);
        }
    }

    /**
     * Op 4 clear; userId is added only when non-empty, so the null from sendPainterStatusDefault
     * leaves it out.
     */
    public void sendClean(String campusId, String classId, String userId) {
        if (mqttManager != null && mqttManager.isConnected()) {
            PainterMessage data = new PainterMessage();
            data.setGid(campusId);
            data.setOp("4");
            data.setCid(classId);
            if(!StringUtils.isEmpty(userId)) {
                data.setUserId(userId);
            }
            String m = data.toJson();
            mqttManager.publishNonRetained("sys/painter", m.getBytes(), null, null, null);
        }
    }


    //当前在线人数
    private int onlineCount;
    /**
     * 最后一次从服务器接收到的分发消息对象
     */
    private PainterMessage lastDispatchMessage;

    /**
     * The count from the last op 7 message; it is 0 after connect or when that message had no
     * count.
     */
    public int getOnlineCount() {
        return onlineCount;
    }

    /**
     * Used before the paging and doodle sends to clear the board with op 4 and no user id.
     */
    public void sendPainterStatusDefault(String campusId, String classId) {
        sendClean(campusId, classId, null);
    }

    /**
     * Op 18 exit-push-screen message, with the name carried in the userId field.
     */
    public boolean sendExitPushScreen(String cid, String classId, String name) {
        boolean result = false;
        if (mqttManager != null && mqttManager.isConnected()){
            PainterMessage dg = new PainterMessage();
            dg.setGid(cid);
            dg.setCid(classId);
            dg.setOp("18");
            dg.setUserId(name);
            String m = dg.toJson();
            result = mqttManager.publishNonRetained("sys/painter", m.getBytes(), null, null, null);
        }
        return result;
    }
}
