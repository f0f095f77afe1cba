package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the backend stand-in: the route of AppraisalServer. The appraisals given ("appraisals":
 * msgId, title of the item, anonymity, score) are added through POST /stub/appraisals; the
 * statistics count them and average their scores per item.
 */
class AppraisalRoutes {

    static void register(Backend b) {
        b.route("GET", "/rest/appraisal/statistics/{msgId}.json", ex -> {
            Map<String, JsonObject> items = new LinkedHashMap<>();
            for (JsonElement e : CrmRoutes.select(b, "appraisals", "msgId", ex.path.get("msgId"))) {
                JsonObject a = e.getAsJsonObject();
                JsonObject item = items.computeIfAbsent(Store.text(a, "title"), t -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("title", t);
                    o.add("anonymity", a.get("anonymity"));
                    o.addProperty("count", 0);
                    o.addProperty("sum", 0);
                    return o;
                });
                item.addProperty("count", item.get("count").getAsInt() + 1);
                item.addProperty("sum", item.get("sum").getAsInt() + a.get("score").getAsInt());
                item.addProperty("average", item.get("sum").getAsInt() / item.get("count").getAsInt());
            }
            JsonArray list = new JsonArray();
            items.values().forEach(list::add);
            return CrmRoutes.list("items", list);
        });
    }
}
