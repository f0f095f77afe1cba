/*
 * Flat location record with public fields, written out as it stands by toJson; ChannelInfo.Detail
 * holds one as its location.
 */
package cn.soldalix.groups.logic.transport.data;

import cn.soldalix.groups.utils.JsonUtils2;

/**
 * 描述：地址（省市区、街道、地点名称和坐标）
 */
public class AddressInfo {
    public String province;
    public String city;
    public String district;
    public String address;
    public String place;
    public double latitude;
    public double longtitude;

    public String toJson() {
        return JsonUtils2.getGson().toJson(this);
    }
}
