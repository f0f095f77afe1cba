package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the routes of ResourceServer. Textbook chapters ("chapters":
 * versionId, name, parentId for a sub-chapter) are added through POST /stub/chapters; a version
 * lists its first-level chapters, or all with all=true.
 */
class ResourceRoutes {

    static void register(Backend b) {
        b.route("GET", "/rest/resource/chapters.json", ex -> {
            JsonArray chapters = new JsonArray();
            for (JsonObject c : b.store.list("chapters")) {
                if (ex.query.get("versionId").equals(Store.text(c, "versionId"))
                        && ("true".equals(ex.query.get("all")) || !c.has("parentId"))) {
                    chapters.add(c);
                }
            }
            return CrmRoutes.list("chapters", chapters);
        });
    }
}
