package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Part of the backend stand-in: the routes of CourseCollegeServer (名校课程). Course messages
 * ("courseMessages": groupId, msgId, title, status, mediaList, ...) and the course lists, units
 * and scores ("courseColleges" by schoolId; "units", "subjectmerges", "scores", "mergeScores" by
 * groupId) are added through POST /stub/{resource}. Messages are served in pages of 10. A
 * question answered is kept in "questions" and written into the course message whose msgId is
 * the question's id (the answer as its content, the score), which the reply carries.
 */
class CourseRoutes {

    static final int PAGE_SIZE = 10;

    static void register(Backend b) {
        b.route("POST", "/rest/course/message/list.json", ex -> {
            List<JsonElement> all = b.store.select("courseMessages", "groupId", Store.text(ex.body, "groupId")).asList();
            int from = Math.min(all.size(), Math.max(0, ex.body.get("page").getAsInt()) * PAGE_SIZE);
            JsonArray page = new JsonArray();
            all.subList(from, Math.min(all.size(), from + PAGE_SIZE)).forEach(page::add);
            return CrmRoutes.list("messages", page);
        });
        b.route("POST", "/rest/course/question/submit.json", ex -> {
            b.store.add("questions", ex.body.deepCopy());
            JsonObject question = ex.body.getAsJsonObject("question");
            JsonObject message = b.store.find("courseMessages", "msgId", Store.text(question, "id"));
            if (message == null) {
                return Backend.fail(0, "课程消息不存在");
            }
            if (question.has("answer")) {
                message.add("content", question.get("answer"));
            }
            if (question.has("score")) {
                message.add("score", question.get("score"));
            }
            JsonArray messages = new JsonArray();
            messages.add(message);
            return CrmRoutes.list("messages", messages);
        });
        b.route("POST", "/rest/course/media/watcher/update.json", ex -> {
            ex.body.getAsJsonArray("items").forEach(w -> b.store.add("mediaWatchers", w.getAsJsonObject().deepCopy()));
            return new JsonObject();
        });
        b.route("GET", "/rest/course/college/list/{id}.json", ex -> list(b, "courseColleges", "schoolId", ex, "courseColleges"));
        b.route("GET", "/rest/course/query/unit/{id}.json", ex -> list(b, "units", "groupId", ex, "units"));
        b.route("GET", "/rest/subjectmerge/query/unit/{id}.json", ex -> list(b, "subjectmerges", "groupId", ex, "units"));
        b.route("GET", "/rest/course/query/user/score/{id}.json", ex -> list(b, "scores", "groupId", ex, "scores"));
        b.route("GET", "/rest/subjectmerge/query/user/score/{id}.json", ex -> list(b, "mergeScores", "groupId", ex, "scores"));
    }

    private static JsonObject list(Backend b, String resource, String field, Backend.Exchange ex, String key) {
        return CrmRoutes.list(key, b.store.select(resource, field, ex.path.get("id")));
    }
}
