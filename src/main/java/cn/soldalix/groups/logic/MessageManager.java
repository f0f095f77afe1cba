/*
 * Publishes, edits, reports and searches group messages through one MessageServer proxy held by a
 * singleton per application. Publish and update go through send, which records the owning user and
 * target table URI in the request and registers this manager as the service-side listener.
 * onResponse then writes the returned messages and their receivers through the content resolver.
 * Report and search pass no service-side listener, so their replies are never stored here.
 */
package cn.soldalix.groups.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.List;

import cn.soldalix.groups.logic.api.MessageServer;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.ReceiverInfo;
import cn.soldalix.groups.logic.transport.data.ReportRequest;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 群消息的发布（1026）、修改（1027）与举报（1030）。服务器返回的消息和接收人先存入本地库，再交给调用者。
 */
public class MessageManager extends BaseService implements Response.ResponseListener {

    private static MessageManager instance;

    private final MessageServer server;

    private MessageManager(Context context) {
        super(context);
        server = createServer(MessageServer.class);
    }

    /** 换了 Application 时重新建立 */
    public static synchronized MessageManager getInstance(Context context) {
        if (instance == null || instance.getContext() != context.getApplicationContext()) {
            instance = new MessageManager(context.getApplicationContext());
        }
        return instance;
    }

    /** 群消息表 */
    public static Uri getMessagesUri(String groupNumber) {
        return GroupTableNames.getGroupUri(groupNumber);
    }

    /** 群消息的接收人表 */
    public static Uri getReceiversUri(String groupNumber) {
        // Receivers live under "mm/gno/", next to the messages under "m/gno/" from getGroupUri.
        return Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "mm/gno/" + groupNumber);
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 举报消息（1030），返回的 Call 可取消
     */
    public retrofit2.Call<ApiResult> submitReport(ReportRequest r, String userId, Response.ResponseListener l) {
        // Returning the same Call that was queued lets the caller cancel the report; no request
        // data is attached.
        retrofit2.Call<ApiResult> call = server.report(r, userId);
        Request request = new Request();
        request.setRequestId(1030);
        engineProxy.enqueue(call, getContext(), request, null, l);
        return call;
    }

    public void publish(PublishRequest r, String userId, Response.ResponseListener l) {
        // Published messages are saved into the message table of the group named in the request.
        send(server.publish(r, userId), 1026, userId, getMessagesUri(r.getGroupNumber()), l);
    }

    /**
     * @param uri 保存修改结果的消息表
     */
    public void update(PublishRequest r, String userId, int type, Response.ResponseListener l, Uri uri) {
        // type goes only to the server. Results are saved into the caller-supplied uri, which may
        // differ from getMessagesUri.
        send(server.update(r, userId, type), 1027, userId, uri, l);
    }

    /**
     * 按 filter 查询群 group 的消息（category 为列表的分类），第 page 页，size 为 0 时每页默认条数 → 1028 BaseCardResponse
     */
    public void loadMessages(PublishRequest filter, String userId, int page, int size, String group, String category,
                             Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(1028);
        // The filter goes along as request data so a listener can match a 1028 reply to its query;
        // these replies are not saved here.
        request.setData(filter);
        engineProxy.enqueue(server.search(filter, userId, page, size, group, category), getContext(), request, null, l);
    }

    private void send(retrofit2.Call<?> call, int requestId, String userId, Uri uri, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(requestId);
        // onResponse reads this pair by position: index 0 is the user id and index 1 is the table
        // URI string, so the order must stay as it is.
        request.setData(new String[]{userId, uri.toString()});
        engineProxy.enqueue(call, getContext(), request, this, l);
    }

    @Override
    public void onResponse(Response response) {
        Object data = response.getData();
        // Only a code 1 reply with a non-null message list is stored. Anything else, failures
        // included, is left to the caller's listener.
        if (data instanceof BaseCardResponse && ((BaseCardResponse) data).getCode() == 1
                && ((BaseCardResponse) data).getMessages() != null) {
            // The cast works because send is the only path here that passes this manager as
            // listener, and send always stores a String[] pair.
            String[] target = (String[]) response.getRequestInfo().getData();
            for (PublishRequest message : ((BaseCardResponse) data).getMessages()) {
                // Each message goes to the table recorded at send time. For example, update(r, u,
                // t, l, someUri) saves into someUri.
                save(message, target[0], Uri.parse(target[1]));
            }
        }
    }

    /** 按 msgId 更新或插入消息；返回的接收人替换本地的 */
    private void save(PublishRequest m, String userId, Uri uri) {
        ContentResolver resolver = getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("userId", userId);
        values.put("msgId", m.getMsgId());
        values.put("gNo", m.getGroupNumber());
        values.put("typeName", m.getTypeName());
        values.put("extraJson", m.getExtension());
        values.put("status", m.getStatus());
        values.put("createTime", m.getCreateTime());
        String[] args = {m.getMsgId(), userId};
        // Updates first and inserts only when no row matched (count below 1), keyed by msgId and
        // the owning user, so a message saved again keeps one row.
        if (resolver.update(uri, values, "msgId=? AND userId=?", args) < 1) {
            resolver.insert(uri, values);
        }
        List<ReceiverInfo> receivers = m.getReceivers();
        // A null receiver list leaves the stored receivers as they are, while an empty list
        // deletes them all.
        if (receivers != null) {
            // Receivers go to the table of the message's own group, even when the message itself
            // went to a caller-supplied uri.
            Uri receiversUri = getReceiversUri(m.getGroupNumber());
            resolver.delete(receiversUri, "msgId=? AND userId=?", args);
            for (ReceiverInfo r : receivers) {
                // Receivers with status "d" are dropped, since the delete above already removed
                // them and they are not inserted again.
                if (!"d".equals(r.getStatus())) {
                    ContentValues rv = new ContentValues();
                    rv.put("userId", userId);
                    rv.put("msgId", m.getMsgId());
                    rv.put("pId", r.getUserId());
                    rv.put("name", r.getName());
                    rv.put("avatar", r.getAvatar());
                    rv.put("userType", r.getUserType());
                    rv.put("receiveType", r.getReceiveType());
                    rv.put("status", r.getStatus());
                    resolver.insert(receiversUri, rv);
                }
            }
        }
    }
}
