/*
 * Sends CRM client and contact requests through one CRMServer proxy built in the constructor, and
 * through a fresh OptionServer proxy on each options call. Each public method tags its call with a
 * fixed request id and optional data through enqueue. Listeners tell replies apart by that id and
 * can read back what was sent. The cache-backed calls put cache info in the request data and wrap
 * the caller's listener, and buildCacheKey rebuilds the same key for readers. The static broadcast
 * helpers pass through LocalBroadcastManager's process-wide instance.
 */
package cn.soldalix.groups.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.logic.api.CRMServer;
import cn.soldalix.groups.logic.api.OptionServer;
import cn.soldalix.groups.logic.transport.data.ClientRequest;
import cn.soldalix.groups.logic.transport.data.CrmContact;
import cn.soldalix.groups.logic.transport.data.NewClientRequest;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;

import retrofit2.Call;

/**
 * CRM 客户与联系人：新建客户（3841）、联系人列表（3842）、保存联系人（CrmContact 3843，UserInfo2 3844），
 * 以及选择界面用的渠道/学校（3845）、客户（3846）和选项（3847）列表。
 */
public class ContactRepository extends BaseService {

    private final CRMServer server;

    public ContactRepository(Context context) {
        super(context);
        server = createServer(CRMServer.class);
    }

    /** 保存联系人的请求，也是 Request 的附带数据 */
    public static class ContactRequest extends ClientRequest<Object> {
    }

    /**
     * Sets the user and grade on the caller's own object, so the caller sees them afterwards. The
     * same object also goes along as the request data for 3841.
     */
    public void createClient(NewClientRequest info, String userId, String gradeId, Response.ResponseListener l) {
        info.setUserId(userId);
        info.setGradeId(gradeId);
        enqueue(server.editClient(info, null), 3841, info, l);
    }

    public void fetchContacts(String groupNumber, String userId, Response.ResponseListener l) {
        enqueue(server.getContactList(groupNumber), 3842, null, l);
    }

    /**
     * 保存、修改或删除（status 为 "d"）联系人。CrmContact 的列表以 3843 回复，UserInfo2 的以 3844。
     */
    public void saveContacts(List<?> contacts, String groupNumber, String userId, Response.ResponseListener l) {
        ContactRequest body = new ContactRequest();
        body.setGroupNumber(groupNumber);
        body.setUserId(userId);
        // Copied into an ArrayList<Object> so a list of any element type fits the body, and later
        // changes to the caller's list don't alter what was queued. The elements themselves are
        // shared, not copied.
        body.setContacts(new ArrayList<Object>(contacts));
        // The reply id follows the first element only. For example, [CrmContact, ...] gives 3843,
        // while an empty list or a list starting with any other type gives 3844.
        int requestId = !contacts.isEmpty() && contacts.get(0) instanceof CrmContact ? 3843 : 3844;
        // The body also goes along as request data, so the listener can see which contacts were
        // sent.
        enqueue(server.updateClientContacts(body), requestId, body, l);
    }

    /**
     * @param mode 2 渠道，3 学校
     */
    public void loadAgents(String groupNumber, int mode, Response.ResponseListener l) {
        // Mode 3 asks for schools and every other mode value asks for channels. Both replies
        // arrive as 3845, so the listener has to remember which mode it asked for.
        enqueue(mode == 3 ? server.getSearchSchoolList(groupNumber, null)
                : server.getCrmChannelListByGroupNumber(groupNumber), 3845, null, l);
    }

    public void loadClients(String groupId, Response.ResponseListener l) {
        enqueue(server.getCrmClientListByGroupNumber(groupId), 3846, null, l);
    }

    public void loadOptions(String type, String groupNumber, Response.ResponseListener l) {
        // The repository keeps only a CRMServer, so an OptionServer proxy is built here on every
        // call.
        enqueue(createServer(OptionServer.class).getOptions(type, groupNumber), 3847, null, l);
    }

    /**
     * 用户 userId 在群里借用中的物品 → 3864 ContractDetail（items、total、summary），存在
     * buildCacheKey(userId, groupNumber, messageType, ...) 下
     */
    public void loadItems(String userId, String groupNumber, String messageType, Response.ResponseListener l) {
        // userId is both the cache owner and the first key part, and null parts drop out. So this
        // stores under the same key as buildCacheKey(userId, groupNumber, messageType, null, null,
        // null, null).
        enqueue(server.getInborrow(groupNumber, userId), 3864,
                createCacheInfo(userId, userId, groupNumber, messageType), wrapListener(l));
    }

    /** 货品列表（groupId 为货品所在的库）→ 3866 ContractDetail.getProducts() */
    public void requestProductList(String groupId, String userId, Response.ResponseListener l) {
        enqueue(server.getCRMProducts(groupId), 3866, null, l);
    }

    /** 客户的合同 → 3867 ContractLink，存在 buildCacheKey(userId, clientId, ...) 下 */
    public void fetchContracts(String clientId, String userId, Response.ResponseListener l) {
        enqueue(server.getContractList(clientId), 3867, createCacheInfo(userId, userId, clientId), wrapListener(l));
    }

    /** 客户的项目 → 3868 ProjectData */
    public void loadProjects(String clientId, Response.ResponseListener l) {
        // The project query goes as a parameter map holding only clientId.
        java.util.Map<String, String> params = new java.util.HashMap<>();
        params.put("clientId", clientId);
        enqueue(server.getCrmProjectList(params), 3868, null, l);
    }

    /**
     * 缓存键："cache_" 加上非空的各部分，以 "_" 连接
     */
    public static String buildCacheKey(String userId, String groupNumber, String messageType, String a, String b,
                                       String c, String d) {
        // Passes userId twice, the same way loadItems builds its cache info, so readers get the
        // key that loadItems wrote.
        return createCacheInfo(userId, userId, groupNumber, messageType, a, b, c, d).key;
    }

    /**
     * Every request here passes through this helper, and none attaches a service-side listener.
     * The id picks the reply type, and the data comes back on the response's request info, where
     * MessageManager.onResponse reads it.
     */
    private void enqueue(Call<?> call, int requestId, Object data, Response.ResponseListener l) {
        Request request = new Request();
        request.setRequestId(requestId);
        request.setData(data);
        engineProxy.enqueue(call, getContext(), request, null, l);
    }

    public static String getContactsCacheKey(String userId, String groupNumber) {
        // Unlike buildCacheKey, this key has no "cache_" prefix and depends only on the group
        // number. A null group number gives "crm_contacts_null".
        return "crm_contacts_" + groupNumber;
    }

    public static void registerLocalReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // Registers with the process-wide LocalBroadcastManager. Pair each call with
        // unregisterLocalReceiver on the same receiver so it is not left registered.
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
    }

    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * Delivery is asynchronous: receivers run later on the main thread, unlike the synchronous
     * sends in MessageCacheStore.
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
