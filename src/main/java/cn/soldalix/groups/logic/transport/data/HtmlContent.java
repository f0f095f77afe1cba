/*
 * Wraps an API result with an html payload kept as a raw JsonObject, whose members are read by
 * key.
 */
package cn.soldalix.groups.logic.transport.data;

import com.google.gson.JsonObject;

public class HtmlContent extends ApiResult {

    private JsonObject html;

    public JsonObject getHtml() {
        return html;
    }
}
