/*
 * One response type serves two queries: a page of course messages fills messages, and a school
 * course listing fills courseColleges. Either list may be null, so check the one you asked for.
 * Query holds the paging request and is write-only here.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：名校课程的应答：课程消息一页，或学校课程列表
 */
public class CourseCollegeData extends ApiResult {

    private List<CourseMessage> messages;

    private List<CourseCollegeItem> courseColleges;

    public List<CourseMessage> getMessages() {
        return messages;
    }

    public List<CourseCollegeItem> getCourseColleges() {
        return courseColleges;
    }

    /**
     * 课程消息分页查询
     */
    public static class Query {

        private String groupId;

        /**
         * page is a primitive int, so if setPage is never called it stays 0.
         */
        private int page;

        private String sincerelyDesign;

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public void setSincerelyDesign(String sincerelyDesign) {
            this.sincerelyDesign = sincerelyDesign;
        }
    }
}
