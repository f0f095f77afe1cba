package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend stand-in: the routes of MessageServer. A published message is kept in
 * "messages" with its msgId (the store's id) and status "1"; an update (by msgId) replaces the
 * fields it carries. Both answer with the stored message.
 */
class MessageRoutes {

    static void register(Backend b) {
        b.route("POST", "/rest/message/publish.json", ex -> {
            JsonObject message = b.store.add("messages", ex.body.deepCopy());
            message.addProperty("msgId", message.get("id").getAsString());
            message.addProperty("status", "1");
            return reply(message);
        });
        b.route("POST", "/rest/message/update.json", ex -> {
            JsonObject message = b.store.find("messages", "msgId", Store.text(ex.body, "msgId"));
            if (message == null) {
                return Backend.fail(404, "no such message");
            }
            for (Map.Entry<String, com.google.gson.JsonElement> e : ex.body.entrySet()) {
                message.add(e.getKey(), e.getValue().deepCopy());
            }
            return reply(message);
        });
    }

    /** A report of a message ("reports") names a message that exists. */
    static void registerReports(Backend b) {
        b.route("POST", "/rest/message/report.json", ex -> {
            if (b.store.find("messages", "msgId", Store.text(ex.body, "msgId")) == null) {
                return Backend.fail(404, "no such message");
            }
            b.store.add("reports", ex.body.deepCopy());
            return new JsonObject();
        });
    }

    private static JsonObject reply(JsonObject message) {
        JsonArray messages = new JsonArray();
        messages.add(message);
        return CrmRoutes.list("messages", messages);
    }
}
