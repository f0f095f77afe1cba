/*
 * Sends one locally stored pending message. sendPending reads the stored JSON for a row, rebuilds
 * a PublishRequest and hands it to MessageManager.publish. The row is deleted only when the reply
 * is a BaseCardResponse with code 1, so any other reply leaves it stored. One instance is kept per
 * application context and shared by all callers.
 */
package cn.soldalix.groups.logic;

import android.content.Context;
import android.database.Cursor;

import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.http.base.Response;

/**
 * 发送待发送的消息（GroupTableNames.saveMessage 存下的）：经 MessageManager 发布，成功后删除待发送的记录
 */
public class MessageService {

    private static MessageService instance;

    private final Context context;

    private MessageService(Context context) {
        this.context = context;
    }

    /** 换了 Application 时重新建立 */
    public static synchronized MessageService getInstance(Context context) {
        // Compared by identity against the application context, so callers passing different
        // activities of the same app share one instance, and a different application context
        // replaces it.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MessageService(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * @param rowId 待发送记录的行号
     */
    public void sendPending(String msgId, final long rowId, String ownerUserId) {
        // Both the query and the later delete match on _id and msgId, e.g. rowId 42 and msgId "m7"
        // give {"42", "m7"}, so the delete touches only the row that was read.
        final String[] args = {String.valueOf(rowId), msgId};
        PublishRequest request = null;
        try (Cursor c = context.getContentResolver().query(GroupTableNames.PENDING_URI, new String[]{"content"},
                "_id=? AND msgId=?", args, null)) {
            if (c != null && c.moveToFirst()) {
                request = PublishRequest.fromJson(c.getString(0));
            }
        }
        // No matching row, a null cursor or fromJson yielding null ends here without publishing
        // anything.
        if (request == null) {
            return;
        }
        MessageManager.getInstance(context).publish(request, ownerUserId, new Response.ResponseListener() {
            @Override
            public void onResponse(Response response) {
                Object data = response.getData();
                // Any other reply, such as an error or another code, keeps the pending row in
                // place.
                if (data instanceof BaseCardResponse && ((BaseCardResponse) data).getCode() == 1) {
                    context.getContentResolver().delete(GroupTableNames.PENDING_URI, "_id=? AND msgId=?", args);
                }
            }
        });
    }
}
