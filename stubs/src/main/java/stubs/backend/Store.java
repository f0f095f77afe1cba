package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the records it has been sent, in memory, as JSON objects in
 * lists keyed by resource name. Each record gets a numeric "id" when it has none.
 */
public class Store {

    private final Map<String, List<JsonObject>> resources = new HashMap<>();

    private long lastId;

    public synchronized List<JsonObject> list(String resource) {
        return resources.computeIfAbsent(resource, k -> new ArrayList<>());
    }

    public synchronized JsonObject add(String resource, JsonObject record) {
        if (!record.has("id")) {
            record.addProperty("id", ++lastId);
        }
        list(resource).add(record);
        return record;
    }

    /** The first record whose field has the given value (compared as text), or null. */
    public synchronized JsonObject find(String resource, String field, String value) {
        for (JsonObject o : list(resource)) {
            if (value != null && value.equals(text(o, field))) {
                return o;
            }
        }
        return null;
    }

    /** The records whose field has the given value (compared as text); all of them for a null field. */
    public synchronized JsonArray select(String resource, String field, String value) {
        JsonArray items = new JsonArray();
        for (JsonObject o : list(resource)) {
            if (field == null || value != null && value.equals(text(o, field))) {
                items.add(o);
            }
        }
        return items;
    }

    public static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
