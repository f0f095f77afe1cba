/*
 * Reply carrying the band user's profile; it reuses the BandRequest.BaseInfo fields and adds the
 * bound cards as BindResult entries.
 */
package cn.soldalix.groups.logic.transport.data;

import java.util.List;

/**
 * 描述：手环用户的信息和卡片
 */
public class BandInfoResponse extends ApiResult {

    private BandInfo info;

    public BandInfo getInfo() {
        return info;
    }

    public static class BandInfo extends BandRequest.BaseInfo {
        public List<BandRequest.BindResult> cards;

        public String getName() {
            return name;
        }
    }
}
