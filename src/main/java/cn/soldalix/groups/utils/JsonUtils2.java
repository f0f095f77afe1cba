/*
 * Shares one Gson through a single instance. getGson hands it out for direct use. fromJson wraps
 * it so that null or unparsable input logs and yields null. toJson writes any object.
 */
package cn.soldalix.groups.utils;

import com.google.gson.Gson;

/**
 * 共用的Gson
 */
public final class JsonUtils2 {

    private static final JsonUtils2 INSTANCE = new JsonUtils2();

    /**
     * Gson instances are thread-safe, so this one object serves every caller.
     */
    private final Gson gson = new Gson();

    public static JsonUtils2 getInstance() {
        return INSTANCE;
    }

    public static Gson getGson() {
        return INSTANCE.gson;
    }

    /**
     * Returns null for null or unparsable input instead of throwing.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, clazz);
        } catch (RuntimeException e) {
            Logger.error("JsonUtils2", "fromJson error", e);
            return null;
        }
    }

    public String toJson(Object object) {
        return gson.toJson(object);
    }
}
