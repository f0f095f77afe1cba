package stubs.backend;

/**
 * Part of the backend stand-in: the route of AssessmentServer. The rows of the assessment tables
 * ("assessments": table, the msgId of the table they are in; name, value; and msgId, groupId,
 * userId of the table they open) are added through POST /stub/assessments.
 */
class AssessmentRoutes {

    static void register(Backend b) {
        b.route("POST", "/rest/assessment/query.json",
                ex -> CrmRoutes.list("listItems", CrmRoutes.select(b, "assessments", "table", Store.text(ex.body, "msgId"))));
    }
}
