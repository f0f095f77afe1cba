/*
 * Groups band data in public fields: vdevice for a binding, card for a card operation, version for
 * firmware and sport for uploaded activity, with ApiResult adding code and msg. The nested types
 * are shared with BandInfoResponse, whose profile extends BaseInfo and whose cards are BindResult
 * entries. BindResult in turn nests a BaseInfo for the bound user's profile.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：手环相关请求与结果
 */
public class BandRequest extends ApiResult {

    public BindResult vdevice;

    public CardRequest card;

    public VersionInfo version;

    /**
     * 上传的运动数据
     */
    public BandData sport;

    /**
     * 绑定结果
     */
    public static class BindResult {
        public Long id;
        public Long userId;
        public Long schoolId;
        public String name;
        public String avatar;
        public String mac;
        public String macAddress;
        public String version;
        public String cardId;
        public String cardType;
        public String type;
        public String schoolName;
        public String studentNumber;
        public BaseInfo info;
    }

    /**
     * 手环用户的基本信息（性别 1 男 2 女）
     */
    public static class BaseInfo {
        public String id;
        public String name;
        public Integer sex;
        public String birthDay;
        public Double height;
        public Double weight;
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
