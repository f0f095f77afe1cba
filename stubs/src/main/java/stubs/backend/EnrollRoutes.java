package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the enrollment routes of ContractSyncRequest. The message entries
 * of a group ("enrollMessages": id, groupId, content, type; groupId 0 = shared by every group) are
 * listed, added and modified (action "d" deletes). The applications to a message ("audits": msgId,
 * status, name, url, extensionJson) and the audit states ("auditStates": type, name) are added
 * through POST /stub/audits and /stub/auditStates; the states are counted and the applications
 * of one state paged from them.
 */
class EnrollRoutes {

    static final int PAGE_SIZE = 10;

    static void register(Backend b) {
        b.route("GET", "/rest/enroll/message/list.json", ex -> {
            JsonArray items = new JsonArray();
            String groupId = ex.query.get("groupId");
            for (JsonObject o : b.store.list("enrollMessages")) {
                String g = Store.text(o, "groupId");
                if ((g == null || "0".equals(g) || g.equals(groupId)) && !"d".equals(Store.text(o, "status"))) {
                    items.add(o);
                }
            }
            return CrmRoutes.list("clientAgents", items);
        });
        b.route("POST", "/rest/enroll/message/add.json", ex -> {
            JsonObject entry = ex.body.deepCopy();
            entry.remove("id");
            return one(b.store.add("enrollMessages", entry));
        });
        b.route("POST", "/rest/enroll/message/modify.json", ex -> {
            JsonObject entry = b.store.find("enrollMessages", "id", Store.text(ex.body, "id"));
            if (entry == null) {
                return Backend.fail(404, "no such message entry");
            }
            for (Map.Entry<String, JsonElement> e : ex.body.entrySet()) {
                entry.add(e.getKey(), e.getValue().deepCopy());
            }
            if ("d".equals(Store.text(ex.body, "action"))) {
                entry.addProperty("status", "d");
            }
            return one(entry);
        });
        b.route("GET", "/rest/enroll/audit/state/{msgId}.json", ex -> {
            JsonArray states = new JsonArray();
            for (JsonObject s : b.store.list("auditStates")) {
                JsonObject state = s.deepCopy();
                state.addProperty("count", audits(b, ex.path.get("msgId"), Store.text(s, "type")).size());
                states.add(state);
            }
            return CrmRoutes.list("stateItems", states);
        });
        b.route("GET", "/rest/enroll/audit/list/{msgId}.json", ex -> {
            List<JsonObject> all = audits(b, ex.path.get("msgId"), ex.query.get("type"));
            int page = Integer.parseInt(ex.query.get("page"));
            JsonArray items = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
                items.add(all.get(i));
            }
            JsonObject reply = CrmRoutes.list("auditItems", items);
            reply.addProperty("pageNo", page);
            reply.addProperty("pageCount", (all.size() + PAGE_SIZE - 1) / PAGE_SIZE);
            return reply;
        });
    }

    /** The applications to a message in one state. */
    private static List<JsonObject> audits(Backend b, String msgId, String status) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : b.store.list("audits")) {
            if (msgId.equals(Store.text(o, "msgId")) && status != null && status.equals(Store.text(o, "status"))) {
                list.add(o);
            }
        }
        return list;
    }

    private static JsonObject one(JsonObject entry) {
        JsonArray items = new JsonArray();
        items.add(entry);
        return CrmRoutes.list("clientAgents", items);
    }
}
