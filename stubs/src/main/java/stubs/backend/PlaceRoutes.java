package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the routes of PlaceReserveServer. Place types ("placeTypes":
 * id, name) and places ("places": id, placeId, name, vBoxId, schoolId) are added through
 * POST /stub/placeTypes and /stub/places.
 */
class PlaceRoutes {

    static void register(Backend b) {
        b.route("GET", "/business/place/type/list.json", ex -> {
            JsonObject o = new JsonObject();
            JsonArray types = new JsonArray();
            b.store.list("placeTypes").forEach(types::add);
            o.add("chapters", types);
            return o;
        });
        b.route("GET", "/business/place/vbox/{vboxId}.json",
                ex -> places(b, ex.path.get("vboxId"), null, null));
        b.route("GET", "/business/place/list.json",
                ex -> places(b, ex.query.get("vBoxId"), ex.query.get("schoolId"), ex.query.get("keyWord")));
    }

    /** The places matching each given condition; a null condition matches all. */
    private static JsonObject places(Backend b, String vBoxId, String schoolId, String keyWord) {
        JsonArray ranges = new JsonArray();
        for (JsonObject p : b.store.list("places")) {
            String name = Store.text(p, "name");
            if ((vBoxId == null || vBoxId.equals(Store.text(p, "vBoxId")))
                    && (schoolId == null || schoolId.equals(Store.text(p, "schoolId")))
                    && (keyWord == null || (name != null && name.contains(keyWord)))) {
                ranges.add(p);
            }
        }
        JsonObject o = new JsonObject();
        o.add("ranges", ranges);
        return o;
    }
}
