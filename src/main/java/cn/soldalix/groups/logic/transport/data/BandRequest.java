package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：手环相关请求与结果
 */
public class BandRequest {

    /**
     * 绑定结果
     */
    public static class BindResult {
        public String userId;
        public String name;
        public String avatar;
        public String mac;
    }
}
