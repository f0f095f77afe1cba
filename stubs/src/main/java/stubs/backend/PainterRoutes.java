package stubs.backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the routes of PainterServer (classroom whiteboard). Classrooms
 * ("classrooms": groupId, ip = the push server address of the classroom) are added through
 * POST /stub/classrooms; phone status changes are kept in "vcFlags".
 */
class PainterRoutes {

    static void register(Backend b) {
        b.route("POST", "/business/vc/flag/modify.json", ex -> {
            b.store.add("vcFlags", ex.body.deepCopy());
            return new JsonObject();
        });
        b.route("GET", "/business/vc/classroom/ip.json", ex -> {
            String groupId = ex.query.get("groupId");
            for (JsonObject room : b.store.list("classrooms")) {
                if (groupId == null || groupId.equals(Store.text(room, "groupId"))) {
                    return room.deepCopy();
                }
            }
            return Backend.fail(0, "没有上课点");
        });
    }
}
