package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;
import java.util.Objects;

/**
 * Part of the backend stand-in: the routes of CRMServer that the app calls, and of OptionServer.
 * Clients come from POST /business/crm/add/client.json ("clients"; their contacts go to
 * "contacts"); contacts are added, changed and removed ("status":"d") through POST
 * /rest/crm/modify/client.json, and their fields ("metaDatas": m_job, m_mail, m_mobile) are kept by
 * id, or by type for a new one. Channels are the group's published channel messages (type 1079 in
 * "messages"). Schools ("schools": groupId, name) and options ("options": optionType, name) are added
 * through POST /stub/{resource}.
 */
class CrmRoutes {

    static void register(Backend b) {
        b.route("POST", "/business/crm/add/client.json", ex -> {
            JsonObject body = ex.body.deepCopy();
            JsonObject group = body.has("group") ? body.getAsJsonObject("group") : new JsonObject();
            body.remove("contacts");
            body.addProperty("name", Store.text(group, "name"));
            body.addProperty("parentId", Store.text(group, "parentId"));
            JsonObject client = b.store.add("clients", body);
            for (JsonElement c : array(ex.body, "contacts")) {
                saveContact(b, c.getAsJsonObject(), null).addProperty("clientId", client.get("id").getAsLong());
            }
            group.add("id", client.get("id"));
            JsonObject reply = new JsonObject();
            reply.add("group", group);
            return reply;
        });
        b.route("POST", "/rest/crm/modify/client.json", ex -> {
            if (!ex.body.has("contacts")) {
                return Backend.fail(400, "only contact changes are kept");
            }
            JsonArray saved = new JsonArray();
            for (JsonElement c : array(ex.body, "contacts")) {
                saved.add(saveContact(b, c.getAsJsonObject(), Store.text(ex.body, "groupNumber")));
            }
            JsonObject reply = list("relations", saved);
            reply.add("relation", saved.get(0));
            return reply;
        });
        b.route("GET", "/base/group/user/{gn}.json", ex -> list("groupUsers", select(b, "contacts", "groupNumber", ex.path.get("gn"))));
        b.route("GET", "/rest/crm/query/client.json", ex -> {
            JsonArray clients = new JsonArray();
            for (JsonObject c : b.store.list("clients")) {
                if (!ex.query.containsKey("groupId") || ex.query.get("groupId").equals(Store.text(c, "parentId"))) {
                    JsonObject client = new JsonObject();
                    client.add("id", c.get("id"));
                    client.add("name", c.get("name"));
                    clients.add(client);
                }
            }
            return list("clients", clients);
        });
        b.route("GET", "/rest/agent/query/{gn}.json", ex -> {
            JsonArray agents = new JsonArray();
            for (JsonElement m : select(b, "messages", "groupNumber", ex.path.get("gn"))) {
                JsonObject message = m.getAsJsonObject();
                if ("1079".equals(Store.text(message, "messageType"))) {
                    JsonObject detail = JsonParser.parseString(Store.text(message, "extension")).getAsJsonObject().getAsJsonObject("detail");
                    JsonObject agent = new JsonObject();
                    agent.add("id", message.get("msgId"));
                    agent.add("name", detail.get("name"));
                    agents.add(agent);
                }
            }
            return list("agents", agents);
        });
        b.route("GET", "/base/school/query/{groupId}", ex -> list("agents", select(b, "schools", "groupId", ex.path.get("groupId"))));
        b.route("GET", "/rest/crm/query/options/{type}.json", ex -> list("chapters", select(b, "options", "optionType", ex.path.get("type"))));
    }

    /** Adds a contact, or changes the one with its id; fields are matched by id, else by type. */
    private static JsonObject saveContact(Backend b, JsonObject c, String groupNumber) {
        JsonObject contact = c.has("id") ? b.store.find("contacts", "id", Store.text(c, "id")) : null;
        if (contact == null) {
            contact = b.store.add("contacts", new JsonObject());
            contact.addProperty("groupNumber", groupNumber);
        }
        for (Map.Entry<String, JsonElement> e : c.entrySet()) {
            if (!e.getKey().equals("id") && !e.getKey().equals("metaDatas")) {
                contact.add(e.getKey(), e.getValue().deepCopy());
            }
        }
        JsonArray fields = array(contact, "metaDatas");
        contact.add("metaDatas", fields);
        for (JsonElement f : array(c, "metaDatas")) {
            JsonObject sent = f.getAsJsonObject();
            JsonObject field = null;
            for (JsonElement old : fields) {
                String key = sent.has("id") ? "id" : "type";
                if (Objects.equals(Store.text(sent, key), Store.text(old.getAsJsonObject(), key))) {
                    field = old.getAsJsonObject();
                }
            }
            if (field == null) {
                field = b.store.add("contactFields", new JsonObject()).deepCopy();
                fields.add(field);
            }
            for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                field.add(e.getKey(), e.getValue().deepCopy());
            }
            if ("m_mobile".equals(Store.text(field, "type"))) {
                contact.add("mobile", field.get("value"));
            }
        }
        return contact;
    }

    private static JsonArray array(JsonObject o, String field) {
        return o.has(field) && o.get(field).isJsonArray() ? o.getAsJsonArray(field) : new JsonArray();
    }

    /** The records whose field has the value and that are not removed. */
    static JsonArray select(Backend b, String resource, String field, String value) {
        JsonArray items = b.store.select(resource, field, value);
        items.asList().removeIf(o -> "d".equals(Store.text(o.getAsJsonObject(), "status")));
        return items;
    }

    static JsonObject list(String key, JsonArray items) {
        JsonObject reply = new JsonObject();
        reply.add(key, items);
        return reply;
    }
}
