package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Part of the backend stand-in: the routes of UserDetailServer (the user centre). The detail is
 * the user's record in "users" (name, mobile, avatar, role, stateInfo, teacherInfos, as added
 * through POST /stub/users or changed here) with the saved base info, the bound bands as cards and
 * the children (users whose parentId is the user). Bindings are the user's cards ("cards": userId,
 * name) as type 1131, bands as 1218 and the records of "bindings" (userId, type, bindingInfo).
 */
class UserDetailRoutes {

    static void register(Backend b) {
        b.route("GET", "/business/user/detail/{userId}", ex -> {
            String uid = ex.path.get("userId");
            JsonObject detail = user(b, uid).deepCopy();
            UserRoutes.baseInfo(b, uid).entrySet().forEach(e -> detail.add(e.getKey(), e.getValue()));
            detail.add("cards", UserRoutes.cards(b, uid));
            JsonArray children = new JsonArray();
            for (JsonElement c : CrmRoutes.select(b, "users", "parentId", uid)) {
                JsonObject child = c.getAsJsonObject().deepCopy();
                child.add("cards", UserRoutes.cards(b, Store.text(child, "userId")));
                children.add(child);
            }
            detail.add("children", children);
            JsonObject o = new JsonObject();
            o.add("userDetail", detail);
            return o;
        });
        b.route("GET", "/business/user/bindings/{userId}", ex -> {
            String uid = ex.path.get("userId");
            JsonArray items = CrmRoutes.select(b, "bindings", "userId", uid).deepCopy();
            for (JsonElement card : CrmRoutes.select(b, "cards", "userId", uid)) {
                items.add(binding("1131", card.getAsJsonObject().get("name")));
            }
            for (JsonElement band : CrmRoutes.select(b, "bands", "userId", uid)) {
                items.add(binding("1218", band.getAsJsonObject().get("macAddress")));
            }
            return CrmRoutes.list("items", items);
        });
        b.route("POST", "/business/user/avatar/update", ex -> {
            user(b, ex.query.get("userId")).add("avatar", ex.body.getAsJsonObject("item").get("avatar"));
            return new JsonObject();
        });
        b.route("POST", "/business/user/update", ex -> {
            JsonObject user = user(b, Store.text(ex.body, "userId"));
            for (Map.Entry<String, JsonElement> e : ex.body.entrySet()) {
                user.add(e.getKey(), e.getValue());
            }
            return new JsonObject();
        });
    }

    /** The user's record, added when there is none. */
    private static JsonObject user(Backend b, String uid) {
        JsonObject user = b.store.find("users", "userId", uid);
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", uid);
            b.store.add("users", user);
        }
        return user;
    }

    private static JsonObject binding(String type, JsonElement info) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("bindingInfo", info);
        return o;
    }
}
