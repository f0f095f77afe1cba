/*
 * Reply listing signed clients. Each ClientInfo has an id, a name and its custom fields as
 * ClientAgent entries, and fromJson parses a single client.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：签单客户列表
 */
public class ClientData extends ApiResult {

    private List<ClientInfo> clients;

    public List<ClientInfo> getClients() {
        return clients;
    }

    public static class ClientInfo {
        private Long id;
        private String name;

        public static ClientInfo fromJson(String json) {
            return JsonUtils2.getInstance().fromJson(json, ClientInfo.class);
        }

        /** 客户的自定义字段，如 m_client_agent 渠道 */
        private List<ClientAgent> agents;

        public Long getId() {
            return id;
        }

        public void setId(Long id) {
            this.id = id;
        }

        /**
         * String.valueOf on a null Long yields the text "null", not an empty string, so a client
         * without an id comes out as "null".
         */
        public String getIdString() {
            return String.valueOf(id);
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<ClientAgent> getAgents() {
            return agents;
        }

        public void setAgents(List<ClientAgent> agents) {
            this.agents = agents;
        }
    }
}
