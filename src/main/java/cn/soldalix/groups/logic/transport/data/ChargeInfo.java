/*
 * Wraps an API result with a charge payload kept as a raw JsonObject, whose members are read by
 * key.
 */
package cn.soldalix.groups.logic.transport.data;

import com.google.gson.JsonObject;

public class ChargeInfo extends ApiResult {
    private JsonObject charge;
    public JsonObject getCharge() {
        return charge;
    }
}
