/*
 * Reply listing agents or schools, each with an id and a name, on top of the code and msg
 * inherited from ApiResult. A single AgentInfo can also be parsed from its own JSON through
 * fromJson.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：渠道（代理商）或学校列表
 */
public class AgentData extends ApiResult {

    private List<AgentInfo> agents;

    public List<AgentInfo> getAgents() {
        return agents;
    }

    public static class AgentInfo {
        private Long id;
        private String name;

        public static AgentInfo fromJson(String json) {
            return JsonUtils2.getInstance().fromJson(json, AgentInfo.class);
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
