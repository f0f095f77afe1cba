package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：手环相关请求与结果
 */
public class BandRequest extends ApiResult3 {

    public BindResult vdevice;

    public CardRequest card;

    public VersionInfo version;

    /**
     * 绑定结果
     */
    public static class BindResult {
        public Long id;
        public String userId;
        public String name;
        public String avatar;
        public String mac;
        public String macAddress;
        public String version;
    }

    /**
     * 卡操作（解绑时 status 为 "d"）
     */
    public static class CardRequest {
        public String id;
        public String status;
    }

    /**
     * 固件版本
     */
    public static class VersionInfo {
        public String currentVersion;
        public String downLoadUrl;
    }
}
