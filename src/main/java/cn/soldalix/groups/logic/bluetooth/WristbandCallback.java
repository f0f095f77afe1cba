/*
 * Drives a wristband over GATT. On connection it reads the step characteristic, then at 500 ms
 * intervals writes the current time, a command carrying the student number, and a single 01 to the
 * command characteristic. Incoming values are split by characteristic. Step data becomes a
 * BandData, which is also pushed to the optional listener. Command replies become text, and
 * anything else yields null.
 */
package cn.soldalix.groups.logic.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import cn.soldalix.groups.logic.ble.BleCallback;
import cn.soldalix.groups.logic.transport.data.BandData;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;
import cn.soldalix.groups.utils.BleManager;
import cn.soldalix.groups.utils.HexUtils;
import cn.soldalix.groups.utils.StringUtils;

import java.nio.ByteBuffer;
import java.util.Calendar;
import java.util.UUID;

public class WristbandCallback implements BleCallback {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    /*学号指令写入*/
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    /*时间写入*/
    public static final UUID TIME_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID READ_UUID = UUID.fromString("0000ffe3-0000-1000-8000-00805f9b34fb");
    public static final UUID CMD_UUID = UUID.fromString("0000ffe4-0000-1000-8000-00805f9b34fb");

    public static final UUID OTA_UUID = UUID.fromString("0000ffe5-0000-1000-8000-00805f9b34fb");

    /**
     * Two lowercase hex digits with zero padding, e.g. 5 gives 05 and 14 gives 0e; values above
     * 255 get more digits.
     */
    public String HEX_FORMAT = "%02x";
    private BleManager.DataListener stepListener;

    public WristbandCallback() {
    }

    public WristbandCallback(BleManager.DataListener listener) {
        this.stepListener = listener;
    }

    /**
     * Calendar counts Sunday as 1 through Saturday as 7, so this maps Sunday to 0 and Saturday to
     * 6.
     */
    private int toWeekIndex(int week) {
        if (week == 1) {
            return 0;
        }
        return  week - 1;
    }

    private String buildTimeFrame() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1.
        int[] times = new int[] {calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), toWeekIndex(calendar.get(Calendar.DAY_OF_WEEK))};

        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < times.length; ++i) {
            builder.append(String.format(HEX_FORMAT, times[i]));
        }

        // 年份只有三位十六进制数字时补齐
        if (builder.length() < 16) {
            // Year 2024 formats as 7e8, giving 15 characters, so a leading 0 makes 16. For
            // example, 2024-03-05 14:07:09, a Tuesday, yields 07e803050e070902.
            builder.insert(0, "0");
        }

        return builder.toString();
    }

    private String readText(ByteBuffer buffer) {
        // Loops over the whole backing array while reading with relative get, which relies on the
        // freshly wrapped buffer starting at position 0; each byte is cast directly to a char.
        byte[] bytes = buffer.array();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; ++i) {
            builder.append((char) buffer.get());
        }
        return builder.toString();
    }

    @NonNull
    private BandData parseStepData(ByteBuffer buffer) {
        // Reads three two-byte fields at offsets 0, 2 and 4, so the value needs at least 6 bytes;
        // a raw kilometre field of 1500 becomes 1.5.
        int step = readShort(buffer, 0);
        double kilometre = readShort(buffer, 2);
        double calorie = readShort(buffer, 4);
        BandData bandData = new BandData();
        bandData.step = step;
        bandData.kilometre = kilometre /1000d;
        bandData.calorie = calorie;

        if (stepListener != null) {
            stepListener.onData(bandData);
        }
        return bandData;
    }

    public int readShort(ByteBuffer buffer, int position) {
        // Sets an absolute position, then reads two bytes, throwing BufferUnderflowException if
        // fewer than two remain.
        buffer.position(position);
        byte[] bytes = new byte[2];
        buffer.get(bytes);
        return HexUtils.bytesToInt(bytes, 2);
    }

    @Override
    public Object parseCharacteristic(Context context, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        ByteBuffer buffer = ByteBuffer.wrap(characteristic.getValue());
        UUID uuid = characteristic.getUuid();
        Object result = null;
        if (READ_UUID.equals(uuid)) {
            result = parseStepData(buffer);
        } else if (CMD_UUID.equals(uuid)) {
            result = readText(buffer);
        }

        return result;

    }

    public String encodeNumber(String number) {

        // Integer.parseInt throws NumberFormatException for non-digits or values beyond int range.
        // The four bytes are emitted from index 3 down to 0, each masked with 0xff so a negative
        // byte prints as ff rather than sign-extended, always giving 8 hex digits.
        byte[] bytes = HexUtils.intToBytes(Integer.parseInt(number));
        StringBuilder builder = new StringBuilder();
        for (int i = 3; i >= 0; --i) {
            builder.append(String.format(HEX_FORMAT, bytes[i] & 0xff));
        }
        return builder.toString();
    }

    @Override
    public void onConnected(final BluetoothGatt gatt, int status, final DeviceInfo deviceInfo) {
        Handler handler = BleManager.getInstance().uiHandler;
        final BleManager manager = BleManager.getInstance();
        // Reads first, then spaces the three writes 500 ms apart on uiHandler so they go out one
        // after another instead of together.
        manager.readCharacteristic(READ_UUID);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.writeStringCharacteristic(TIME_UUID, buildTimeFrame());
            }
        }, 500);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without device info the student number command is skipped, though the time write
                // and the 01 write still run.
                if (deviceInfo != null) {
                    String studenNumber = deviceInfo.studenNumber;
                    if (StringUtils.isEmpty(studenNumber)) {
                        // An empty number falls back to all zeros, which encodes to 00000000.
                        studenNumber = "00000000";
                    }
                    String command = "00143000AA0028" + encodeNumber(studenNumber);
                    manager.writeStringCharacteristic(WRITE_UUID, command);
                }
            }
        }, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                manager.writeStringCharacteristic(CMD_UUID, "01");
            }
        }, 1500);
    }
}
