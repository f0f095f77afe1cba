package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the routes of UserDataServer (family, band user info, base
 * info). Users ("users": userId, name, avatar, parentId, flag, schools) are added through POST
 * /stub/users; base info is kept in "baseinfo" by userId; cards are the bands bound in "bands".
 */
class UserRoutes {

    static void register(Backend b) {
        b.route("GET", "/business/user/family/{userId}", ex -> {
            String uid = ex.path.get("userId");
            JsonObject user = b.store.find("users", "userId", uid);
            JsonObject detail = baseInfo(b, uid);
            JsonArray users = new JsonArray();
            JsonArray cards = cards(b, uid);
            for (JsonObject u : b.store.list("users")) {
                if (uid.equals(Store.text(u, "parentId"))) {
                    JsonObject child = u.deepCopy();
                    String id = Store.text(u, "userId");
                    baseInfo(b, id).entrySet().forEach(e -> child.add(e.getKey(), e.getValue()));
                    child.add("cards", cards(b, id));
                    cards.addAll(cards(b, id));
                    users.add(child);
                }
            }
            if (user != null) {
                detail.add("flag", user.get("flag"));
            }
            detail.add("users", users);
            detail.add("cards", cards);
            JsonObject o = new JsonObject();
            o.add("detail", detail);
            return o;
        });
        b.route("GET", "/business/user/bandinfo/{userId}", ex -> {
            String uid = ex.path.get("userId");
            JsonObject info = baseInfo(b, uid);
            JsonObject user = b.store.find("users", "userId", uid);
            info.add("name", user == null ? null : user.get("name"));
            info.add("cards", cards(b, uid));
            JsonObject o = new JsonObject();
            o.add("info", info);
            return o;
        });
        b.route("POST", "/business/user/baseinfo/save", ex -> {
            JsonObject body = ex.body.getAsJsonObject("body");
            String uid = Store.text(body, "userId");
            if (uid == null) {
                return Backend.fail(0, "缺少用户");
            }
            JsonObject info = b.store.find("baseinfo", "userId", uid);
            if (info == null) {
                info = new JsonObject();
                info.addProperty("userId", uid);
                b.store.add("baseinfo", info);
            }
            if (body.has("sex")) {
                info.addProperty("sex", Integer.parseInt(Store.text(body, "sex")));
            }
            if (body.has("birthday")) {
                // kept as a date-time, as the server's column
                info.addProperty("birthDay", Store.text(body, "birthday").substring(0, 10) + " 00:00:00");
            }
            for (String f : new String[]{"height", "weight"}) {
                if (body.has(f)) {
                    info.add(f, body.get(f));
                }
            }
            return new JsonObject();
        });
    }

    /**
     * SMS codes ("verifycodes": mobile, code; the last one sent counts, as the SMS inbox of the
     * stand-in) and the parents' mobiles added to students ("parents": userId, userName, mobile).
     */
    static void registerParents(Backend b) {
        b.route("POST", "/business/user/verifycode/send", ex -> {
            String mobile = ex.query.get("mobile");
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return Backend.fail(0, "手机号不正确");
            }
            if ("true".equals(ex.query.get("registered")) && b.store.find("users", "mobile", mobile) == null) {
                return Backend.fail(0, "手机号未注册");
            }
            b.store.list("verifycodes").removeIf(c -> mobile.equals(Store.text(c, "mobile")));
            JsonObject code = new JsonObject();
            code.addProperty("mobile", mobile);
            code.addProperty("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
            b.store.add("verifycodes", code);
            return new JsonObject();
        });
        b.route("POST", "/business/user/parent/add", ex -> {
            JsonObject verify = ex.body.getAsJsonObject("verifyRequest");
            JsonObject user = ex.body.getAsJsonObject("userRequest");
            JsonObject code = b.store.find("verifycodes", "mobile", Store.text(verify, "mobile"));
            if (code == null || !Store.text(code, "code").equals(Store.text(verify, "verifyCode"))) {
                return Backend.fail(0, "验证码不正确");
            }
            b.store.list("verifycodes").remove(code);
            b.store.add("parents", user.deepCopy());
            return new JsonObject();
        });
    }

    /** The user's sex, birthDay, height and weight, as far as saved. */
    static JsonObject baseInfo(Backend b, String uid) {
        JsonObject o = new JsonObject();
        JsonObject info = b.store.find("baseinfo", "userId", uid);
        for (String f : new String[]{"sex", "birthDay", "height", "weight"}) {
            if (info != null && info.has(f)) {
                o.add(f, info.get(f));
            }
        }
        return o;
    }

    /** The bands bound to the user, as cards with the user's name, school and base info. */
    static JsonArray cards(Backend b, String uid) {
        JsonArray cards = new JsonArray();
        JsonObject user = b.store.find("users", "userId", uid);
        for (JsonObject band : b.store.list("bands")) {
            if (uid.equals(Store.text(band, "userId"))) {
                JsonObject card = band.deepCopy();
                card.add("cardType", band.get("type"));
                if (user != null) {
                    card.add("name", user.get("name"));
                    card.add("avatar", user.get("avatar"));
                    JsonElement schools = user.get("schools");
                    if (schools != null && schools.isJsonArray() && schools.getAsJsonArray().size() > 0) {
                        JsonObject school = schools.getAsJsonArray().get(0).getAsJsonObject();
                        card.add("schoolId", school.get("id"));
                        card.add("schoolName", school.get("name"));
                        card.add("studentNumber", school.get("extension"));
                    }
                }
                JsonObject info = baseInfo(b, uid);
                info.addProperty("id", uid);
                info.add("name", user == null ? null : user.get("name"));
                card.add("info", info);
                cards.add(card);
            }
        }
        return cards;
    }
}
