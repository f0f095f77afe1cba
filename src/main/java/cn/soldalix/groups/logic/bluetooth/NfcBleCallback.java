/*
 * Turns a characteristic value into an NFC-style launch of NfcStart. The value is read as UTF-8
 * hex text, converted to bytes and passed as the tag id of a tech-discovered intent. On connection
 * it calls BleManager's enableNotificationDescriptor.
 */
package cn.soldalix.groups.logic.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;

import cn.soldalix.groups.logic.ble.BleCallback;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.ui.NfcStart;
import cn.soldalix.groups.utils.BleManager;
import cn.soldalix.groups.utils.HexUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class NfcBleCallback implements BleCallback {

    public static final UUID UART_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");

    public static final UUID UART_RX_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");

    public static final UUID UART_TX_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");

    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    @Override
    public Object parseCharacteristic(Context context, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        try {
            byte[] bytes = HexUtils.hexToBytes(HexUtils.parseHex(new String(characteristic.getValue(), "UTF-8")));
            Intent intent = new Intent(context, NfcStart.class);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(NfcAdapter.ACTION_TECH_DISCOVERED);
            intent.putExtra(NfcAdapter.EXTRA_ID, bytes);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Always returns null whatever the characteristic, so callers get no parsed object; the
        // launched activity is the only result.
        return null;
    }

    @Override
    public void onConnected(BluetoothGatt gatt, int status, DeviceInfo deviceInfo) {
        BleManager.getInstance().enableNotificationDescriptor();
    }
}
