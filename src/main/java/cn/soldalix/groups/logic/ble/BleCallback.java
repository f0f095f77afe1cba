/*
 * Defines what a driver for one kind of Bluetooth device must supply: setup once GATT connects,
 * and parsing of characteristic values.
 */
package cn.soldalix.groups.logic.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import cn.soldalix.groups.logic.transport.data.DeviceInfo;

/**
 * 一种蓝牙设备的驱动：连接后的初始化和收到数据的解析
 */
public interface BleCallback {

    /**
     * @return 解析出的数据（BandData 或文本），没有时为null
     */
    Object parseCharacteristic(Context context, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);

    /**
     * Receives the GATT status code from the connection callback and the DeviceInfo of the device
     * just connected.
     */
    void onConnected(BluetoothGatt gatt, int status, DeviceInfo deviceInfo);
}
