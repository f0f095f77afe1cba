package cn.soldalix.groups.logic.transport.data;

import java.util.List;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：签单客户列表
 */
public class ClientData extends ApiResult3 {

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

        public Long getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
