/*
 * Forwards BLE parsing and connect events to the BleCallback given at construction, so callers
 * hold one type whichever device callback is in use.
 */
package cn.soldalix.groups.logic.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import cn.soldalix.groups.logic.ble.BleCallback;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;

public class BleProxy {
    /**
     * Fixed at construction; a null delegate fails on the first forwarded call.
     */
    private BleCallback delegate;
    public BleProxy(BleCallback delegate) {
        this.delegate = delegate;
    }

    public Object parseCharacteristic(Context context, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        return delegate.parseCharacteristic(context, gatt, characteristic);
    }

    public void onConnected(BluetoothGatt gatt, int status, DeviceInfo deviceInfo) {
        delegate.onConnected(gatt, status, deviceInfo);
    }


}
