package stubs.backend;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.List;

/**
 * Part of the backend stand-in: the routes of BandServer (wristbands). Bound bands are kept in
 * "bands" by macAddress, each with a cardId; firmware releases ("firmware": currentVersion,
 * downLoadUrl, image in Base64) are added through POST /stub/firmware, the last one being the
 * latest, and the image is served at its downLoadUrl.
 */
class BandRoutes {

    static void register(Backend b) {
        b.route("GET", "/base/version/check/vbracelet", ex -> {
            List<JsonObject> releases = b.store.list("firmware");
            JsonObject o = new JsonObject();
            if (!releases.isEmpty()) {
                JsonObject latest = releases.get(releases.size() - 1);
                if (!String.valueOf(ex.query.get("version")).equals(Store.text(latest, "currentVersion"))) {
                    o.add("version", latest);
                }
            }
            return o;
        });
        b.route("POST", "/terminal/vbracelet/bind/device", ex -> {
            JsonObject device = ex.body.getAsJsonObject("vdevice").deepCopy();
            JsonObject bound = b.store.find("bands", "macAddress", Store.text(device, "macAddress"));
            if (bound != null && !String.valueOf(Store.text(bound, "userId")).equals(Store.text(device, "userId"))) {
                return Backend.fail(83, "手环已被他人绑定");
            }
            device.remove("id");
            if (bound == null) {
                bound = b.store.add("bands", device);
                bound.addProperty("cardId", String.format("V%08d", bound.get("id").getAsLong()));
            }
            return vdevice(bound);
        });
        b.files(path -> {
            JsonObject release = b.store.find("firmware", "downLoadUrl", path);
            String image = Store.text(release, "image");
            return image == null ? null : Base64.getDecoder().decode(image);
        });
        b.route("POST", "/business/vcard/delCard", ex -> {
            JsonObject card = ex.body.getAsJsonObject("card");
            JsonObject bound = b.store.find("bands", "id", Store.text(card, "id"));
            if (bound == null || !"d".equals(Store.text(card, "status"))) {
                return Backend.fail(0, "卡不存在");
            }
            b.store.list("bands").remove(bound);
            return new JsonObject();
        });
        b.route("POST", "/terminal/vdevice/update/version", ex -> {
            JsonObject device = ex.body.getAsJsonObject("vdevice");
            JsonObject bound = b.store.find("bands", "macAddress", Store.text(device, "macAddress"));
            if (bound == null) {
                return Backend.fail(0, "手环未绑定");
            }
            bound.add("version", device.get("version"));
            return vdevice(bound);
        });
        b.route("POST", "/business/sport/upload/data", ex -> {
            b.store.add("sport", ex.body.deepCopy());
            return new JsonObject();
        });
    }

    private static JsonObject vdevice(JsonObject device) {
        JsonObject o = new JsonObject();
        o.add("vdevice", device);
        return o;
    }
}
