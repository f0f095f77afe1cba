package stubs.backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the group app routes of AuditServer. An application to open an
 * app in a group is kept with status "0" (waiting for the audit).
 */
class AppRoutes {

    static void register(Backend b) {
        b.route("POST", "/rest/app/apply.json", ex -> {
            JsonObject apply = new JsonObject();
            for (String key : new String[]{"userId", "schoolId", "groupId", "code", "applicantId"}) {
                apply.addProperty(key, ex.query.get(key));
            }
            apply.addProperty("status", "0");
            b.store.add("appApplies", apply);
            return new JsonObject();
        });
    }
}
