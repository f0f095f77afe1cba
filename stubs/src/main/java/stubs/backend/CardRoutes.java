package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the route of CardServer. The user's cards ("cards": userId, name)
 * are added through POST /stub/cards.
 */
class CardRoutes {

    static void register(Backend b) {
        b.route("GET", "/rest/card/list.json", ex -> {
            JsonArray items = new JsonArray();
            for (JsonElement c : CrmRoutes.select(b, "cards", "userId", ex.query.get("userId"))) {
                JsonObject card = new JsonObject();
                card.add("id", c.getAsJsonObject().get("id"));
                card.add("name", c.getAsJsonObject().get("name"));
                items.add(card);
            }
            return CrmRoutes.list("items", items);
        });
    }
}
