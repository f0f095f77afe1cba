package stubs.backend;

import com.google.gson.JsonObject;

/**
 * Part of the backend stand-in: the attendance remark routes of AttendanceServer. A remark is kept
 * in "remarks" by the id of its attendance record; a record with none saved has an empty remark.
 */
class AttendanceRoutes {

    static void register(Backend b) {
        b.route("GET", "/business/attendance/student/detail/workAttendanceRemark/get/{id}", ex -> {
            JsonObject remark = b.store.find("remarks", "id", ex.path.get("id"));
            if (remark == null) {
                remark = new JsonObject();
                remark.addProperty("id", ex.path.get("id"));
            }
            return reply(remark);
        });
        b.route("POST", "/business/attendance/student/detail/workAttendanceRemark/save", ex -> {
            JsonObject sent = ex.body.getAsJsonObject("workAttendance");
            if (sent == null || Store.text(sent, "id") == null) {
                return Backend.fail(0, "缺少考勤记录");
            }
            JsonObject remark = b.store.find("remarks", "id", Store.text(sent, "id"));
            if (remark == null) {
                remark = b.store.add("remarks", sent.deepCopy());
            }
            remark.add("remark", sent.get("remark"));
            return reply(remark);
        });
    }

    private static JsonObject reply(JsonObject remark) {
        JsonObject o = new JsonObject();
        o.add("workAttendance", remark);
        return o;
    }
}
