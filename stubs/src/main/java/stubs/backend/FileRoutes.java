package stubs.backend;

import com.google.gson.JsonObject;

import java.util.Base64;

/**
 * Part of the backend stand-in: the route of FileServer. An upload (name and Base64 data) is kept
 * in "files"; the answer is the address of the file and its id, where a GET gives its bytes.
 */
class FileRoutes {

    static void register(Backend b) {
        b.route("POST", "/rest/file/upload.json", ex -> {
            JsonObject file = b.store.add("files", ex.body.deepCopy());
            file.addProperty("path", "/files/" + file.get("id") + "/" + Store.text(ex.body, "name"));
            JsonObject reply = new JsonObject();
            reply.addProperty("url", b.getUrl() + Store.text(file, "path"));
            reply.addProperty("fileId", Store.text(file, "id"));
            return reply;
        });
        b.files(path -> {
            String data = Store.text(b.store.find("files", "path", path), "data");
            return data == null ? null : Base64.getDecoder().decode(data);
        });
    }
}
