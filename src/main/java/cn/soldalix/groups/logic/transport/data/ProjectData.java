/*
 * Response listing CRM projects. Each ProjectInfo can also be parsed on its own from JSON and
 * changed through setters.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：CRM 项目列表
 */
public class ProjectData extends ApiResult {

    private List<ProjectInfo> projects;

    public List<ProjectInfo> getProjects() {
        return projects;
    }

    /**
     * Unlike the other entry types here, ProjectInfo can be changed: setId and setName update the
     * object in place.
     */
    public static class ProjectInfo {
        private Long id;
        private String name;

        public static ProjectInfo fromJson(String json) {
            return JsonUtils2.getInstance().fromJson(json, ProjectInfo.class);
        }

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
