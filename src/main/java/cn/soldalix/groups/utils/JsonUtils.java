/*
 * Thin wrappers over Gson's tree API: parse turns text into a JsonElement and throws on malformed
 * input, and getElement reads one member of an object.
 */
package cn.soldalix.groups.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * JSON 树的读取
 */
public final class JsonUtils {

    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    /** 对象中 key 的值，没有时为 null */
    public static JsonElement getElement(JsonObject object, String key) {
        return object.get(key);
    }
}
