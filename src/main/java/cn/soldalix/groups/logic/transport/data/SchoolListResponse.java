/*
 * Wraps the school list returned with the usual ApiResult fields. Each SchoolItem is read-only and
 * exposes its id, display name and label through getters.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：园所（学校）列表
 */
public class SchoolListResponse extends ApiResult {

    private List<SchoolItem> schools;

    public List<SchoolItem> getSchools() {
        return schools;
    }

    public static class SchoolItem {
        private String schoolId;
        private String name;
        /** 园所的类别，如"幼儿园" */
        private String label;

        public String getSchoolId() {
            return schoolId;
        }

        public String getName() {
            return name;
        }

        public String getLabel() {
            return label;
        }
    }
}
