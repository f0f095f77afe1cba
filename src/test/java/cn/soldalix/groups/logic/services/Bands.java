/*
 * Builds a fake single-service GATT device on Robolectric's Bluetooth shadows and connects
 * BLEServices to it by handing the service a DeviceInfo and starting it. The constructor fills the
 * service, and start opens the connection and captures the BluetoothGatt the service created.
 * connect then makes the device discoverable and reports the connection. notify and written act on
 * the captured gatt, so they need start to have run first.
 */
package cn.soldalix.groups.logic.services;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import org.robolectric.Robolectric;

import java.util.List;
import java.util.UUID;

import cn.soldalix.groups.logic.bluetooth.NfcBleCallback;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;

/**
 * Test helper: a band or NFC reader with one GATT service, seen through Robolectric's Bluetooth
 * shadows, connected the way the app connects (BLEServices started with the device).
 */
public class Bands {

    public final DeviceInfo device = new DeviceInfo();
    public final BluetoothGattService service;
    public BluetoothGatt gatt;

    public Bands(int type, String mac, String studentNumber, UUID serviceUuid, UUID... characteristics) {
        device.type = type;
        device.mac = mac;
        device.studenNumber = studentNumber;
        service = new BluetoothGattService(serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : characteristics) {
            BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ
                    | BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            c.addDescriptor(new BluetoothGattDescriptor(NfcBleCallback.CCCD_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
            // Every characteristic gets all three properties plus a client configuration
            // descriptor, and starts with six zero bytes so a read always has a value.
            c.setValue(new byte[6]);
            service.addCharacteristic(c);
        }
    }

    public BluetoothGattCharacteristic characteristic(UUID uuid) {
        return service.getCharacteristic(uuid);
    }

    /** Starts BLEServices for this device for the user; the device has not answered yet. */
    public BLEServices start(String userId) {
        BLEServices services = Robolectric.buildService(BLEServices.class).create().get();
        services.setCurrentUserId(userId);
        services.setDeviceInfo(device);
        // The intent is null, so the user id and device reach the service only through the setters
        // called before this.
        services.onStartCommand(null, 0, 1);
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.mac)).getBluetoothGatts();
        // The shadow keeps every gatt opened to this MAC, including earlier ones, so the last one
        // is the gatt this start made.
        gatt = gatts.get(gatts.size() - 1);
        return services;
    }

    /** Starts BLEServices for this device for the user, and lets the device accept the connection. */
    public Bands connect(String userId) {
        start(userId);
        // The service must be discoverable before the connection is reported, so that discovery
        // after connecting finds it.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(device.mac);
        return this;
    }

    /** The device notifies a new value of a characteristic. */
    public void notify(UUID uuid, byte[] value) {
        characteristic(uuid).setValue(value);
        // Calls the gatt callback directly, the way a device notification would reach the app.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic(uuid));
    }

    public byte[] written() {
        // Only the most recent write is kept, so callers check it after each step.
        return shadowOf(gatt).getLatestWrittenBytes();
    }
}
