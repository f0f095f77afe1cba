package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Part of the backend stand-in: the CRMServer routes of contracts and goods, and the routes of
 * AuditServer and CrmSearchServer. A client's managers are its members of type "1" (sent with the
 * client). A client's contracts are the published contract messages (type 106501) naming it; the
 * goods a user borrows are the products of the lend messages (category "3") naming them. Products
 * ("products": groupId, name, unit, price, type), projects ("projects": clientId, name) and query
 * fields ("queryFields": code, recordType, name) are added through POST /stub/{resource}.
 */
class ContractRoutes {

    static void register(Backend b) {
        b.route("GET", "/rest/crm/client/members/{clientId}.json", ex -> {
            JsonObject client = b.store.find("clients", "id", ex.path.get("clientId"));
            JsonArray members = new JsonArray();
            if (client != null && client.has("relations")) {
                for (JsonElement m : client.getAsJsonArray("relations")) {
                    if (!"managers".equals(ex.query.get("type")) || "1".equals(Store.text(m.getAsJsonObject(), "type"))) {
                        members.add(m);
                    }
                }
            }
            return CrmRoutes.list("relations", members);
        });
        b.route("GET", "/business/crm/list/contract", ex -> {
            JsonArray contracts = new JsonArray();
            for (JsonObject m : b.store.list("messages")) {
                JsonObject detail = extension(m);
                if ("106501".equals(Store.text(m, "messageType")) && detail != null
                        && ex.query.get("clientId").equals(Store.text(detail, "clientId"))) {
                    JsonObject contract = new JsonObject();
                    contract.add("id", m.get("msgId"));
                    contract.add("name", detail.get("name"));
                    contract.add("totalAmount", detail.get("totalAmount"));
                    contracts.add(contract);
                }
            }
            return CrmRoutes.list("contracts", contracts);
        });
        b.route("GET", "/business/crm/product/inBorrow.json", ex -> {
            JsonArray items = new JsonArray();
            int total = 0;
            for (JsonObject m : b.store.list("messages")) {
                JsonObject content = extension(m);
                JsonObject lend = content != null && content.has("wrapper") ? content.getAsJsonObject("wrapper") : null;
                if ("3".equals(Store.text(m, "category")) && ex.query.get("groupId").equals(Store.text(m, "groupNumber"))
                        && lend != null && ex.query.get("userId").equals(Store.text(lend, "lendUserId"))) {
                    for (JsonElement item : lend.getAsJsonArray("products")) {
                        items.add(item);
                        total += item.getAsJsonObject().has("count") ? item.getAsJsonObject().get("count").getAsInt() : 0;
                    }
                }
            }
            JsonObject reply = CrmRoutes.list("items", items);
            reply.addProperty("total", String.valueOf(total));
            reply.addProperty("summary", String.valueOf(total));
            return reply;
        });
        b.route("GET", "/business/crm/list/product/manage/{groupId}.json",
                ex -> CrmRoutes.list("products", b.store.select("products", "groupId", ex.path.get("groupId"))));
        b.route("GET", "/business/crm/project/list.json",
                ex -> CrmRoutes.list("projects", b.store.select("projects", "clientId", ex.query.get("clientId"))));
        b.route("GET", "/rest/crm/query/fields/{code}.json", ex -> {
            JsonArray fields = new JsonArray();
            for (JsonElement f : b.store.select("queryFields", "code", ex.path.get("code"))) {
                if (java.util.Objects.equals(Store.text(f.getAsJsonObject(), "recordType"), ex.query.get("recordType"))) {
                    fields.add(f);
                }
            }
            return CrmRoutes.list("chapters", fields);
        });
    }

    /** The message's extension as a JSON object, or null. */
    static JsonObject extension(JsonObject message) {
        String text = Store.text(message, "extension");
        JsonElement e = text == null ? null : JsonParser.parseString(text);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }
}
