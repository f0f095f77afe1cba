package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the routes of SchoolServer. Schools ("schools": schoolId, name,
 * label, members) and their classes ("classes": id, name, pinyin, parentNumber (the school's group
 * number), members) are added through POST /stub/{resource}; members are user ids. An audit sets
 * the class's identify ("2" passed, "3" ignored) and isChat.
 */
class SchoolRoutes {

    static void register(Backend b) {
        b.route("POST", "/base/school/class/audit.json", ex -> {
            for (JsonElement e : ex.body.getAsJsonArray("groups")) {
                JsonObject sent = e.getAsJsonObject();
                JsonObject group = b.store.find("classes", "id", Store.text(sent, "id"));
                if (group == null || !java.util.Objects.equals(Store.text(sent, "parentId"), Store.text(group, "parentNumber"))) {
                    return Backend.fail(0, "该学校没有这个班级");
                }
                group.add("identify", sent.get("identify"));
                group.add("isChat", sent.get("isChat"));
            }
            return new JsonObject();
        });
        b.route("GET", "/base/school/classes/{groupNumber}.json", ex -> {
            JsonObject reply = CrmRoutes.list("groups", select(b, "classes", "parentNumber", ex.path.get("groupNumber"), ex));
            reply.addProperty("ts", System.currentTimeMillis());
            return reply;
        });
        b.route("GET", "/base/school/list.json", ex -> CrmRoutes.list("schools", select(b, "schools", null, null, ex)));
    }

    /** The records whose field has the value (any with a null field), only those with the user among the members when mine. */
    private static JsonArray select(Backend b, String resource, String field, String value, Backend.Exchange ex) {
        JsonArray items = b.store.select(resource, field, value);
        if ("true".equals(ex.query.get("mine"))) {
            items.asList().removeIf(o -> !o.getAsJsonObject().has("members")
                    || !o.getAsJsonObject().getAsJsonArray("members").toString().contains("\"" + ex.query.get("userId") + "\""));
        }
        return items;
    }
}
