package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the routes of CookBookServer. Cook books ("cookbooks": id,
 * orderEnabled) and their foods ("foods": cookBookId, name, type ("31" for a section title),
 * price, description, icon) are added through POST /stub/{resource}. An order keeps, per user and
 * food, the count last sent ("foodorders"); the list gives each food the user's count and the
 * total of all users.
 */
class CookBookRoutes {

    static void register(Backend b) {
        b.route("GET", "/business/cookbook/food/list.json", ex -> {
            JsonArray foods = new JsonArray();
            for (JsonObject f : b.store.list("foods")) {
                if (ex.query.get("cookBookId").equals(Store.text(f, "cookBookId"))) {
                    JsonObject food = f.deepCopy();
                    int total = 0;
                    for (JsonObject o : b.store.list("foodorders")) {
                        if (Store.text(f, "id").equals(Store.text(o, "foodId"))) {
                            total += o.get("count").getAsInt();
                            if (ex.query.get("userId").equals(Store.text(o, "userId"))) {
                                food.add("count", o.get("count"));
                            }
                        }
                    }
                    food.addProperty("totalCount", String.valueOf(total));
                    foods.add(food);
                }
            }
            JsonObject reply = CrmRoutes.list("chapters", foods);
            JsonObject book = b.store.find("cookbooks", "id", ex.query.get("cookBookId"));
            reply.add("orderEnabled", book == null ? null : book.get("orderEnabled"));
            return reply;
        });
        b.route("POST", "/business/cookbook/order/submit.json", ex -> {
            String userId = ex.query.get("userId");
            for (JsonElement e : ex.body.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject food = b.store.find("foods", "id", Store.text(item, "foodId"));
                JsonObject book = food == null ? null : b.store.find("cookbooks", "id", Store.text(food, "cookBookId"));
                if (book == null || !"1".equals(Store.text(book, "orderEnabled"))) {
                    return Backend.fail(0, "不能订这份饭菜");
                }
            }
            for (JsonElement e : ex.body.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                JsonObject order = null;
                for (JsonObject o : b.store.list("foodorders")) {
                    if (userId.equals(Store.text(o, "userId")) && Store.text(item, "foodId").equals(Store.text(o, "foodId"))) {
                        order = o;
                    }
                }
                if (order == null) {
                    order = b.store.add("foodorders", new JsonObject());
                    order.addProperty("userId", userId);
                    order.add("foodId", item.get("foodId"));
                }
                order.addProperty("count", Integer.parseInt(Store.text(item, "count")));
                order.add("schoolId", ex.body.get("schoolId"));
            }
            return new JsonObject();
        });
    }
}
