package stubs.backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the routes of ExerciseServer. Exercises added to a group are kept
 * in "practices" (groupNumber, userId, type, title); the list is the group's.
 */
class ExerciseRoutes {

    static void register(Backend b) {
        b.route("GET", "/rest/practice/list.json",
                ex -> CrmRoutes.list("items", CrmRoutes.select(b, "practices", "groupNumber", ex.query.get("groupNumber"))));
        b.route("POST", "/rest/practice/add.json", ex -> {
            if (Store.text(ex.body, "groupNumber") == null || Store.text(ex.body, "title") == null) {
                return Backend.fail(0, "缺少群或标题");
            }
            b.store.add("practices", ex.body.deepCopy());
            return new JsonObject();
        });
    }
}
