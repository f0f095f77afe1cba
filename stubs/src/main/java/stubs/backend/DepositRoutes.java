package stubs.backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the routes of DepositServer (deposit rooms). A room opened for
 * someone is stored with status "1"; giving it back sets "2", confirming that sets "3".
 */
class DepositRoutes {

    static void register(Backend b) {
        b.route("POST", "/business/deposit/room/open.json", ex -> {
            JsonObject room = ex.body.getAsJsonObject("body").deepCopy();
            room.remove("id");
            room.addProperty("status", "1");
            return reply(b.store.add("deposits", room));
        });
        b.route("POST", "/business/deposit/room/back.json", ex -> setStatus(b, ex, "2"));
        b.route("POST", "/business/deposit/room/back/confirm.json", ex -> setStatus(b, ex, "3"));
    }

    private static JsonObject setStatus(Backend b, Backend.Exchange ex, String status) {
        JsonObject room = b.store.find("deposits", "id", Store.text(ex.body.getAsJsonObject("body"), "id"));
        if (room == null) {
            return Backend.fail(0, "寄存室不存在");
        }
        room.addProperty("status", status);
        return reply(room);
    }

    private static JsonObject reply(JsonObject room) {
        JsonObject o = new JsonObject();
        o.add("body", room);
        return o;
    }
}
