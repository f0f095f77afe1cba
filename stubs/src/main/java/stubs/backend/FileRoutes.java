package stubs.backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the route of FileServer. An upload (name and Base64 data) is kept
 * in "files"; the answer is the address of the file and its id.
 */
class FileRoutes {

    static void register(Backend b) {
        b.route("POST", "/rest/file/upload.json", ex -> {
            JsonObject file = b.store.add("files", ex.body.deepCopy());
            JsonObject reply = new JsonObject();
            reply.addProperty("url", b.getUrl() + "/files/" + file.get("id") + "/" + Store.text(ex.body, "name"));
            reply.addProperty("fileId", Store.text(file, "id"));
            return reply;
        });
    }
}
