/*
 * Plain holder for a scanned Bluetooth device; its public fields are written directly, with no
 * validation.
 */
package cn.soldalix.groups.logic.transport.data;

/**
 * 描述：蓝牙设备（type 1 为NFC读卡器，2 为手环）
 */
public class DeviceInfo {
    public String deviceName;
    public String mac;
    public String studenNumber;
    public int rssi;
    public int type;
}
