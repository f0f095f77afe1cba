package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend stand-in: the routes of MessageServer. A published message is kept in
 * "messages" with its msgId (the store's id) and status "1"; an update (by msgId) replaces the
 * fields it carries, keeping the message as it was in "messageVersions". Both answer with the
 * stored message. A search answers the messages (or a message's versions) matching a filter.
 */
class MessageRoutes {

    static void register(Backend b) {
        b.route("POST", "/rest/message/publish.json", ex -> {
            JsonObject message = b.store.add("messages", ex.body.deepCopy());
            message.addProperty("msgId", message.get("id").getAsString());
            message.addProperty("status", "1");
            return reply(message);
        });
        b.route("POST", "/rest/message/search.json", ex -> search(b, ex));
        b.route("POST", "/rest/message/update.json", ex -> {
            JsonObject message = b.store.find("messages", "msgId", Store.text(ex.body, "msgId"));
            if (message == null) {
                return Backend.fail(404, "no such message");
            }
            b.store.add("messageVersions", message.deepCopy()).addProperty("versionOf", Store.text(message, "msgId"));
            for (Map.Entry<String, com.google.gson.JsonElement> e : ex.body.entrySet()) {
                message.add(e.getKey(), e.getValue().deepCopy());
            }
            return reply(message);
        });
    }

    /**
     * Messages of the group matching the filter's messageType and status, with createTime within
     * startDate..endDate (days), newest first, a page at a time; with a msgId, that message's
     * earlier versions (kept on each update) instead.
     */
    static JsonObject search(Backend b, Backend.Exchange ex) {
        JsonObject f = ex.body;
        String msgId = Store.text(f, "msgId");
        java.util.List<JsonObject> found = new java.util.ArrayList<>();
        for (JsonObject m : b.store.list(msgId != null ? "messageVersions" : "messages")) {
            long time = m.has("createTime") ? m.get("createTime").getAsLong() : 0;
            if ((msgId == null || msgId.equals(Store.text(m, "versionOf")))
                    && same(f, m, "messageType") && same(f, m, "status")
                    && (msgId != null || ex.query.get("groupNumber") == null || ex.query.get("groupNumber").equals(Store.text(m, "groupNumber")))
                    && (!f.has("startDate") || time >= day(Store.text(f, "startDate")))
                    && (!f.has("endDate") || time < day(Store.text(f, "endDate")) + 86400000L)) {
                found.add(0, m);
            }
        }
        int size = Integer.parseInt(ex.query.getOrDefault("size", "0")) > 0 ? Integer.parseInt(ex.query.get("size")) : 20;
        int from = (Math.max(Integer.parseInt(ex.query.getOrDefault("page", "1")), 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(found.size(), from + size); i++) {
            page.add(found.get(i));
        }
        return CrmRoutes.list("messages", page);
    }

    private static boolean same(JsonObject filter, JsonObject message, String field) {
        return !filter.has(field) || Store.text(filter, field).equals(Store.text(message, field));
    }

    private static long day(String date) {
        return java.time.LocalDate.parse(date).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static JsonObject reply(JsonObject message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        return CrmRoutes.list("messages", messages);
    }
}
