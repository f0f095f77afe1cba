package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the routes of OrderServer. Shop orders ("shoporders": userId, type,
 * name, icon, status, orderNumber) are added through POST /stub/shoporders. They are served newest
 * first in pages of PAGE_SIZE; the cursor is the id of the last order of the previous page (0 for
 * the first page).
 */
class OrderRoutes {

    static final int PAGE_SIZE = 30;

    static void register(Backend b) {
        b.route("GET", "/business/shop/order/list.json", ex -> {
            long cursor = Long.parseLong(ex.query.get("cursor"));
            JsonArray page = new JsonArray();
            for (int i = b.store.list("shoporders").size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
                JsonObject o = b.store.list("shoporders").get(i);
                if (ex.query.get("userId").equals(Store.text(o, "userId")) && ex.query.get("type").equals(Store.text(o, "type"))
                        && (cursor == 0 || o.get("id").getAsLong() < cursor)) {
                    page.add(o);
                }
            }
            JsonObject reply = CrmRoutes.list("orders", page);
            if (page.size() > 0) {
                reply.add("nextCursor", page.get(page.size() - 1).getAsJsonObject().get("id"));
            }
            return reply;
        });
    }
}
