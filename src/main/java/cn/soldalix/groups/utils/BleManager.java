package cn.soldalix.groups.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import cn.soldalix.architecture.band.BandDataPacker;
import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.R;
import cn.soldalix.groups.logic.ble.BleCallback;
import cn.soldalix.groups.logic.bluetooth.BleProxy;
import cn.soldalix.groups.logic.bluetooth.NfcBleCallback;
import cn.soldalix.groups.logic.bluetooth.WristbandCallback;
import cn.soldalix.groups.logic.transport.data.BandData;
import cn.soldalix.groups.logic.transport.data.DeviceInfo;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide singleton holding one GATT connection at a time. init must run before other calls,
 * since context, uiHandler and gattCallback are set only there.
 */
public class BleManager {
    private static BleManager instance;
    private BluetoothManager bluetoothManager;
    private BluetoothAdapter bluetoothAdapter;
    private GattCallback gattCallback;
    private Context context;
    private ConnectionListener connectionListener;
    private ProgressListener progressListener;
    private MessageListener messageListener;
    public Handler uiHandler;
    private DataListener dataListener;
    private ErrorListener errorListener;
    private String deviceAddress;
    private BluetoothGatt gatt;
    private DeviceInfo deviceInfo;
    private String logTag = BleManager.class.getSimpleName();//类名字符串
    /**
     * Last sequence number requested from the wristband; null until the first frame, and
     * sendSequenceRequest treats null as 0.
     */
    private Integer sequenceNumber; //序列号
    public int connectionState = BluetoothProfile.STATE_DISCONNECTED; //蓝牙连接状态
    /**
     * Counts consecutive "18" replies; checkRetryExceeded applies the limit.
     */
    private AtomicInteger retryCount = new AtomicInteger(0); //重试次数

    private BleManager() {

    }

    /**
     * 初始化
     */
    public void init(Context context, ConnectionListener listener, Handler handler) {
        this.connectionListener = listener;
        this.uiHandler = handler;
        this.context = context;
        //初始化
        if (Build.VERSION.SDK_INT >= 18) {
            initBluetooth(context);
        }
        // Must exist before connect, which hands it to connectGatt.
        gattCallback = new GattCallback();
    }

    /**
     * 改变状态
     */
    public void showStatus(TextView status, int state) {
        String strStatus;
        switch (state) {
            case BluetoothProfile.STATE_CONNECTING:
                strStatus = context.getString(R.string.ble_conning_dis);
                break;
            case BluetoothProfile.STATE_CONNECTED:
                strStatus = context.getString(R.string.ble_conn_succ);
                break;
            default:
                // Every other state, including disconnecting, shows the disconnected text.
                strStatus = context.getString(R.string.ble_conn_dis);
                break;
        }
        status.setText(strStatus);
    }


    public void setErrorListener(ErrorListener listener) {
        this.errorListener = listener;
    }
    /**
     * 设置数据的监听
     */
    public void setDataListener(DataListener listener) {
        this.dataListener = listener;
    }

    /**
     * 设置读取进度的监听
     */
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /**
     * 设置消息的监听
     */
    public void setMessageListener(MessageListener listener) {
        this.messageListener = listener;
    }


    /**
     * 返回单例
     */
    public static BleManager getInstance() {
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前连接信息
     */
    public DeviceInfo getCurrentDevice() {
        return deviceInfo;
    }

    /**
     * 初始化蓝牙适配器
     */
    public boolean initBluetooth(Context context) {
        // 通过BluetoothManager来得到蓝牙适配器
        if (bluetoothManager == null) {
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if (bluetoothManager == null) {
                Log.i(logTag, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        // getDefaultAdapter returns null on hardware without Bluetooth.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Log.i(logTag, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    /**
     * 扫描
     */
    public void startScan(BluetoothAdapter.LeScanCallback scanCallback) {
        // Precondition: initBluetooth has succeeded; a null adapter throws here.
        bluetoothAdapter.startLeScan(scanCallback);
    }

    /**
     * 停止扫描
     */
    public void stopScan(BluetoothAdapter.LeScanCallback scanCallback) {
        bluetoothAdapter.stopLeScan(scanCallback);
    }

    /**
     * 连接
     */
    public boolean connect(DeviceInfo deviceInfo) {
        if (bluetoothAdapter == null || deviceInfo == null) {
            return false;
        }
        // Stored before the connection completes, because the callbacks choose the parser from
        // this device's type.
        this.deviceInfo = deviceInfo;
        String address = deviceInfo.mac;
        // 通过Adapter得到蓝牙设备代理对象
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            return false;
        }

        // 通过GATT协议连接蓝牙设备 
        deviceAddress = address;

        // autoConnect false makes a direct connection attempt; the result arrives on gattCallback,
        // not here.
        gatt = device.connectGatt(context, false, gattCallback);

        // 更新连接状态: connecting until gattCallback reports the link as connected, or as
        // disconnected when the device is out of range or refuses it.
        connectionState = BluetoothProfile.STATE_CONNECTING;
        return true;
    }

    /**
     * 获取现在的状态
     */
    public int getConnectionState() {
        return connectionState;
    }

    /**
     * 蓝牙是否已开启
     */
    public boolean isBluetoothEnabled() {
        if (bluetoothAdapter != null) {
            return bluetoothAdapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * 打开蓝牙
     */
    public void enableBluetooth() {
        // 打开蓝牙
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    /**
     * 与设备断开
     */
    public void disconnect() {
        if (bluetoothAdapter == null || gatt == null) {
            Log.i(logTag, "BluetoothAdapter not initialized");
            return;
        }
        BluetoothGatt localGatt = gatt;
        // After close this gatt cannot be reused, so the field is cleared and a new connect is
        // needed.
        gatt = null;
        localGatt.disconnect();
        localGatt.close();
        // close unregisters gattCallback, so no disconnected state arrives there.
        connectionState = BluetoothProfile.STATE_DISCONNECTED;
    }

    /**
     * 进行 Callback处理
     *  回调函数。需要注意的是，该函数是在异步线程处理的，所以不能进行任何UI方面的操作
     */
    private class GattCallback extends BluetoothGattCallback {
        //当设备是否连上
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // 将连接状态更新为已经连接
                connectionState = BluetoothProfile.STATE_CONNECTED;
                // Discovery runs on the stored connection; onServicesDiscovered follows when it
                // completes.
                BleManager.this.gatt.discoverServices();

            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // 更新连接的状态为没有连接
                connectionState = BluetoothProfile.STATE_DISCONNECTED;
                // Closing on disconnect frees the client interface, and the closed connection is
                // no longer used; the listener is still told below.
                gatt.close();
                BleManager.this.gatt = null;
            }
            if (connectionListener != null) {
                connectionListener.onConnectionStateChanged(gatt, newState);
            }
        }

        //远程蓝牙设备的gatt服务可供使用
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            //发现服务，提供回调接口
            if (deviceInfo == null) {
                return;
            }
            BleCallback callback = null;
            // Type 1 is NFC and type 2 the wristband; any other type leaves callback null.
            switch (deviceInfo.type) {
                case 1:
                    //NFC 回调函数
                    callback = new NfcBleCallback();
                    break;
                case 2:
                    callback = new WristbandCallback();

                    break;
            }
            BleProxy proxy = new BleProxy(callback);
            proxy.onConnected(gatt, status, deviceInfo);
        }

        //读取远程蓝牙设备特性属性的结果
        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

            super.onCharacteristicRead(gatt, characteristic, status);
            handleCharacteristic(gatt, characteristic);
        }

        //Characteristic的值发生变化
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            //根据 characteristic读到的数据 会有不同的回调
            UUID uuid = characteristic.getUuid();
            // Frames on TRANSFER_UUID carry the sequence handshake and progress; all other
            // characteristics go to the device parser.
            if (WristbandCallback.TRANSFER_UUID.equals(uuid)) {
                handleNotifyData(gatt, characteristic);
            } else {
                handleCharacteristic(gatt, characteristic);
            }

        }
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
        }

    }

    private void handleCharacteristic(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        //根据不同的设备类型，执行不同的回调
        if (deviceInfo != null) {
            BleCallback callback = null;
            // A fresh parser is built for each event; its result is delivered below, once.
            switch (deviceInfo.type) {
                //NFC 回调函数
                case 1:
                    callback = new NfcBleCallback();
                    break;
                case 2:
                    callback = new WristbandCallback();
                    break;
            }
            BleProxy proxy = new BleProxy(callback);
            Object result = proxy.parseCharacteristic(context, gatt, characteristic);
            // Precondition: dataListener is set before wristband data arrives, since it is called
            // without a null check.
            if (result != null && (result instanceof BandData)) {
                dataListener.onData((BandData) result);
            } else if (result != null && (result instanceof String) && messageListener != null) {
                messageListener.onMessage((String) result);
                // A text reply ends the exchange, so CMD_UUID notifications are turned off after
                // each message.
                disableNotification(WristbandCallback.CMD_UUID);
            }
        }
    }

    /**
     * 回复通知的回调函数
     */
    private void handleNotifyData(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        // Frame layout: bytes 2-3 sequence number, byte 5 command, byte 6 progress. Frames shorter
        // than 7 bytes throw IndexOutOfBoundsException.
        byte[] data = characteristic.getValue();
        ByteBuffer buffer = ByteBuffer.wrap(data);
        int progress = buffer.get(6) & 0xFF;
        if (progressListener != null) {
            progressListener.onProgress(progress);
            Log.d(logTag, "onCharacteristicChanged: 接收到服务器发来的数据" + HexUtils.bytesToHex(data));
            Log.d(logTag, "onCharacteristicChanged: 进度" + progress);
        }
        // Progress 0xFF (255) marks the end: the sequence and the retry count reset to 0 and
        // notifications stop before the command is read.
        if (progress == 0xFF) {
            sequenceNumber = 0;
            retryCount.set(0);
            disableNotification(WristbandCallback.TRANSFER_UUID);
            return;

        }
        // Lowercase hex with no padding, so 0x18 gives "18", 0xF0 "f0" and 0x05 "5". The cast on
        // the next line keeps the call bound to Buffer.position(int).
        String command = String.format("%01x", buffer.get(5) & 0xFF);
        ((Buffer) buffer).position(2);
        byte seqByte[] = new byte[2];
        buffer.get(seqByte, 0, seqByte.length);
        // The two bytes read from offset 2 are decoded by HexUtils.bytesToInt.
        int seq = HexUtils.bytesToInt(seqByte, seqByte.length);
        //命令18表示序列号不存在，超过重试次数后丢弃
        if (command.equals("18")) {
            // Command 18 resends the same sequence number until the retry limit is reached.
            if (checkRetryExceeded()) return;
        } else if (command.equals("f0") || command.equals("f1")) {
            // Commands f0 and f1 acknowledge the frame, so the next number is requested and the
            // count of consecutive "18" replies starts again.
            retryCount.set(0);
            seq++;
        } else {
            if (command.equals("15")) {
            }
            // Any other command reports error -1 and stops notifications without a resend.
            if (errorListener != null) {
                errorListener.onError(-1);
            }
            disableNotification(WristbandCallback.TRANSFER_UUID);
            return;
        }
        // A null packet means none exists for this number. The notice is posted to the main thread
        // because this runs on a Bluetooth callback thread.
        if (BandDataPacker.getInstance().buildPacket(seq) != null) {
            byte seqCmd[] = BandDataPacker.getInstance().buildPacket(seq);
            writeBytesCharacteristic(WristbandCallback.TRANSFER_UUID, seqCmd);
            // Stored so a later sendSequenceRequest resumes from here.
            this.sequenceNumber = seq;
        } else {
            final int current = seq;
            MGApp.post(new Runnable() {
                @Override
                public void run() {
                    UIAction.makeToast(MGApp.getAppContext(), "序列号不存在，无法获取数据" + current, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * 尝试发送次数，目前是写死的
     * @return 如果超次则返回true
     */
    private boolean checkRetryExceeded() {
        // The count starts at 0 and rises by one per call, so six resends are allowed. The seventh
        // "18" reports error 18, resets the count and stops notifications.
        if (retryCount.get() > 5) {
            if (errorListener != null) {
                errorListener.onError(18);
            }
            //发出错误回调
            retryCount.set(0);
            disableNotification(WristbandCallback.TRANSFER_UUID);
            return true;
        } else {
            retryCount.set(retryCount.get() + 1);
        }
        return false;
    }

    /**
     * 关闭相应特征的通知
     */
    private void disableNotification(UUID uuid) {
        // Changes only the local notification setting; no descriptor is written to the device. A
        // missing service or characteristic shows a toast through uiHandler, which init must have
        // set.
        if (gatt != null) {
            BluetoothGatt localGatt = gatt;
            BluetoothGattService service = localGatt.getService(WristbandCallback.SERVICE_UUID);

            if (service == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_service)));//获取服务失败
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_cha))); //获取char失败
                return;
            }
            localGatt.setCharacteristicNotification(characteristic, false);
        }
    }
    /**
     * 发送获取序列号的请求
     */
    public void sendSequenceRequest() {
        if (gatt != null) {
            BluetoothGatt localGatt = gatt;
            BluetoothGattService service = localGatt.getService(WristbandCallback.SERVICE_UUID);

            if (service == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_service)));//获取服务失败
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(WristbandCallback.TRANSFER_UUID);
            if (characteristic == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_cha))); //获取char失败
                return;
            }
            // Notifications are enabled before the request is written so the reply frames reach
            // onCharacteristicChanged.
            localGatt.setCharacteristicNotification(characteristic, true);
            //获取序列号
            int sequenceNumber = 0;
            if (BleManager.this.sequenceNumber != null) {
                sequenceNumber = BleManager.this.sequenceNumber;
            }
            // Resumes from the stored number, or from 0 on the first request or after a finished
            // transfer.
            byte commandData[] = BandDataPacker.getInstance().buildPacket(sequenceNumber);
            writeBytesCharacteristic(WristbandCallback.TRANSFER_UUID, commandData);

        }
    }

    /**
     * 读取对应UUID的特征值
     */
    public void readCharacteristic(UUID uuid) {
        if (gatt != null) {
            BluetoothGatt localGatt = gatt;
            BluetoothGattService service = localGatt.getService(WristbandCallback.SERVICE_UUID);

            if (service == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_service)));//获取服务失败
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_cha))); //获取char失败
                return;
            }
            localGatt.readCharacteristic(characteristic);
        }
    }

    /**
     * 往对应的UUID写入String值
     */
    public void writeStringCharacteristic(UUID uuid, String str) {
        if (gatt != null) {
            BluetoothGatt localGatt = gatt;
            BluetoothGattService service = localGatt.getService(WristbandCallback.SERVICE_UUID);

            if (service == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_service)));//获取服务失败
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_cha))); //获取char失败
                return;
            }
            // str is hex text; HexUtils converts it to the bytes that are written.
            characteristic.setValue(HexUtils.hexToBytes(str));
            localGatt.writeCharacteristic(characteristic);//写入指令
        }
    }

    /**
     * 写入指令到对应的UUID
     */
    public void writeBytesCharacteristic(UUID uuid, byte[] bytes) {
        if (gatt != null) {
            BluetoothGatt localGatt = gatt;
            BluetoothGattService service = localGatt.getService(WristbandCallback.SERVICE_UUID);

            if (service == null) {
                //获取服务失败
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_service)));
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_cha))); //获取char失败
                return;
            }
            characteristic.setValue(bytes);
            // Android runs one GATT operation at a time; a write started before the previous one
            // completes is refused, and writeCharacteristic returns false.
            localGatt.writeCharacteristic(characteristic);//写入指令
        }
    }

    /**
     * write之前先enableNotify
     */
    public void writeAndEnableNotify(UUID uuid, String str) {
        if (gatt != null) {
            BluetoothGatt localGatt = gatt;
            BluetoothGattService service = localGatt.getService(WristbandCallback.SERVICE_UUID);

            if (service == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_isnt_conned)));
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(uuid);
            if (characteristic == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_cha)));
                return;
            }

            characteristic.setValue(HexUtils.hexToBytes(str));
            // Notification is switched on before writing so the reply is not missed. A missing
            // service shows the not-connected message here.
            localGatt.setCharacteristicNotification(characteristic, true);
            localGatt.writeCharacteristic(characteristic);//写入指令
        }
    }

    /**
     * 打开通知描述符以启用接收传入的数据
     */
    public void enableNotificationDescriptor() {
        if (gatt != null) {
            BluetoothGatt localGatt = gatt;
            // This path uses the NFC UART service, not the wristband service used by the other
            // methods.
            BluetoothGattService service = localGatt.getService(NfcBleCallback.UART_SERVICE_UUID);

            if (service == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_service)));//获取服务失败
                return;
            }
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(NfcBleCallback.UART_TX_UUID);
            if (characteristic == null) {
                uiHandler.post(new ToastRunnable(context.getString(R.string.ble_toast_cha)));
                return;
            }
            localGatt.setCharacteristicNotification(characteristic, true);
            // Writing the CCCD tells the device to send notifications;
            // setCharacteristicNotification above only affects local delivery. Precondition: the
            // characteristic has this descriptor, since a null one throws.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(NfcBleCallback.CCCD_UUID);
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            localGatt.writeDescriptor(descriptor);
        }
    }

    /**
     * 通知连接的状态返回
     */
    public interface ConnectionListener {
        /**
         * Called on the Bluetooth callback thread for every state change, so implementations must
         * post UI work.
         */
        void onConnectionStateChanged(BluetoothGatt gatt, int state);
    }

    /**
     * 通知收到的数据
     */
    public interface DataListener {
        void onData(BandData bandData);
    }

    /**
     * 通知读取进度
     */
    public interface ProgressListener {
        void onProgress(int progress);

    }

    /**
     * 通知返回的消息
     */
    public interface MessageListener {
        /**
         * 当消息成功返回
         */
        void onMessage(String msg);
    }

    /**
     * 没有找到对应的服务和特征提示
     */
    private class ToastRunnable implements Runnable {
        private String message;

        public ToastRunnable(String msg) {
            this.message = msg;
        }
        @Override
        public void run() {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Codes sent here: -1 for an unexpected command, 18 when sequence retries run out.
     */
    public interface ErrorListener {
        /**
         * 根据错误码回调，纯粹为了手环
         */
        void onError(int errorCode);
    }
}
