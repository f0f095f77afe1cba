/*
 * Keeps one MQTT client session for the signed-in user. connect builds the client and its options
 * and connects through doConnect and sendConnect; after that, connectionLost, network broadcasts
 * and a ReconnectScheduler drive further attempts while autoConnect is set. Incoming messages go
 * to messageArrived, which handles sys/ command topics and kick-out notices directly and appends
 * the rest to a per-user cache file. A CacheRestoreHandler on its own thread replays that file to
 * MessageCacheStore in batches of about 20 KB and keeps its read offset in SharedPreferences. The
 * mqttClient field, connecting and autoConnect are shared by the caller's thread, the Paho
 * callback thread, the executor and the broadcast receivers. clientLock guards the race between
 * connecting and dropping the client, and cacheLockToken keeps file appends away from file
 * cleanup.
 */
package cn.soldalix.groups.logic.transport.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseArray;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.KickOutNotifier;
import cn.soldalix.groups.logic.PainterManager;
import cn.soldalix.groups.logic.MessageCacheStore;
import cn.soldalix.groups.logic.ReconnectScheduler;
import cn.soldalix.groups.logic.UserDataService;
import cn.soldalix.groups.logic.SysCommandHandler;
import cn.soldalix.groups.logic.services.CoreService;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.BleDeviceLogic;
import cn.soldalix.groups.utils.Utility;
import cn.soldalix.groups.utils.Logger;
import cn.soldalix.groups.utils.BadgeHelper;
import cn.soldalix.groups.utils.StringUtils;
import cn.soldalix.groups.utils.ThreadPools;
import cn.soldalix.groups.utils.IoUtils;
import cn.soldalix.groups.utils.JsonUtils2;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * Mqtt Connection Manager
 */
public class MqttManager implements Handler.Callback, MqttCallback {

    private static final String TAG = "MqttManager";

    /**
     * Action of the broadcast that PingSender is registered for by the shorter constructor; the
     * longer constructor lets callers pass another action.
     */
    private static final String ACTION_MQTT_PING = "cn.mischool.hb.qdmy.action.MQTT_PING";
    /**
     * Broadcast whenever the connection state may have moved: around connect attempts, on
     * failures, on a lost connection without network and on network changes; listeners re-read
     * getConnectStatus.
     */
    private static final String ACTION_MQTT_CONNECT_STATUS_CHANGED =
            "cn.mischool.hb.qdmy.action.MQTT_CONNECT_STATUS_CHANGED";
    /**
     * Sent synchronously through LocalBroadcastManager by broadcastReadyToLogout, before a
     * kick-out clears local user data.
     */
    private static final String ACTION_MQTT_READY_TO_LOGOUT = "cn.mischool.hb.qdmy.action.MQTT_READY_TO_LOGOUT";

    /**
     * Values returned by connect: 100 on success, -2 when there is no network and -3 when
     * connecting failed; connect also returns -1 when the client cannot be created.
     */
    public static final int RESULT_CONNECT_SUCCESS = 100;
    private static final int RESULT_CONNECT_ERROR = -3;
    private static final int RESULT_NETWORK_UNAVAILABLE = -2;

    /**
     * States reported by getConnectStatus; connected takes precedence over connecting, and both
     * require an available network.
     */
    private static final int STATUS_DISCONNECTED = 0;
    private static final int STATUS_CONNECTING = 1;
    private static final int STATUS_CONNECTED = 2;

    /**
     * Makes the credentials reachable from code running on the thread that calls sendConnect; it
     * is set just before each connect attempt.
     */
    protected static final ThreadLocal<Credentials> credentialsThreadLocal = new ThreadLocal<Credentials>();
    /**
     * A random UUID used only as a monitor. saveToFile appends and the delete or compaction in
     * restoreFromFile both run under it, so no message can be appended while the cache file is
     * being replaced.
     */
    protected static final Object cacheLockToken = UUID.randomUUID();

    /**
     * Null before the first connect and after disableConnect. It is created once in connect and
     * then reused by later connects, even when those pass a different host or client id.
     */
    private MqttClient mqttClient;

    /**
     * Target of message 0 from sendPing; sendPing does nothing with it while it is null.
     */
    private Handler pingHandler;

    /**
     * The restore handler and its thread are made together in connect and dropped together when
     * the user changes or state is cleaned, because a stopped handler is never restarted.
     */
    private CacheRestoreHandler cacheRestoreHandler;
    private HandlerThread cacheThread;

    /**
     * When non-null, consulted in messageArrived after the sys/ topics; returning true consumes
     * the message before kick-out handling and caching.
     */
    private MessageFilter messageFilter;
    private final ConnectListener connectListener;
    private MessageCacheStore messageCacheStore;
    private JsonParser jsonParser;

    private HandlerThread workerThread;
    private ReconnectScheduler reconnectScheduler;

    private String pingAction;
    private PingSender pingSender;

    private Context context;
    private NetworkChangeReceiver networkReceiver;

    private CoreService.KickOutListener kickOutListener;

    /**
     * Rebuilt on every connect and passed to credentialsThreadLocal by sendConnect.
     */
    private Credentials credentials;
    private MqttConnectOptions connectOptions;
    // 当前 Mqtt 连接的用户
    private String userId;
    private String clientId;

    private ExecutorService executor;

    private ReentrantLock stateLock = new ReentrantLock();
    /**
     * Held while sendConnect connects and while disableConnect takes and nulls mqttClient.
     */
    private ReentrantLock clientLock = new ReentrantLock();

    /**
     * True while an attempt started by connect or reConnect is in flight. reConnect and
     * reConnectIfNeeded read it to avoid overlapping attempts, and getConnectStatus reports it as
     * STATUS_CONNECTING.
     */
    private AtomicBoolean connecting = new AtomicBoolean(false);

    // 重连
    private boolean autoConnect;

    /**
     * Only stored and returned by its accessors; the cache read offset itself is kept in
     * cachePreferences.
     */
    private int restoreIndex = 0;

    private int mode;

    /**
     * Created lazily by publish; cleared on every connect and whenever disconnectClient cleans
     * state.
     */
    private SparseArray<PublishRecord> publishRecords;

    /**
     * App version code. It stays 0 when the package lookup fails and is only logged after a
     * successful connect.
     */
    private int versionCode;

    public MqttManager(Context context, ConnectListener connectListener, MessageCacheStore messageCacheStore,
            CoreService.KickOutListener kickOutListener) {
        // Uses ACTION_MQTT_PING as the ping broadcast action.
        this(context, connectListener, messageCacheStore, kickOutListener, ACTION_MQTT_PING);
    }

    public MqttManager(Context context, ConnectListener connectListener, MessageCacheStore messageCacheStore,
            CoreService.KickOutListener kickOutListener, String pingAction) {
        this.context = context;

        try {
            // A failed lookup is ignored and versionCode keeps its default of 0.
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // ignore
        }

        this.pingSender = new PingSender();
        this.pingAction = pingAction;
        // The ping receiver is registered at construction, not in connect; destroy unregisters it.
        context.registerReceiver(pingSender, new IntentFilter(pingAction));

        this.connectListener = connectListener;
        this.messageCacheStore = messageCacheStore;
        this.jsonParser = new JsonParser();

        this.kickOutListener = kickOutListener;

        // Kick-out disconnects, network-triggered reconnects and triggerReconnect tasks all run on
        // this executor, off the threads that request them.
        this.executor = ThreadPools.getInstance().newExecutor(1);
    }

    /**
     * Synchronized, so two connects cannot interleave. Returns RESULT_CONNECT_SUCCESS,
     * RESULT_NETWORK_UNAVAILABLE or RESULT_CONNECT_ERROR, or -1 when the client cannot be built.
     * After a network or connect failure autoConnect stays true, so network broadcasts and the
     * scheduler keep trying.
     */
    public synchronized int connect(String hostName, String clientId, String username, String password,
            String userId) {
        logInfo(TAG, " start connect");
        logInfo("MqttEvent", String.format(" start connect[%s]", hostName));

        // A different userId means the restore thread serves another account. It is stopped and
        // quit here so that a fresh handler is created below for the new user.
        boolean userChanged = !StringUtils.isEqual(userId, this.userId);
        if (userChanged) {
            if (cacheRestoreHandler != null) {
                cacheRestoreHandler.stop();
            }

            if (cacheThread != null) {
                cacheThread.quit();
                cacheThread = null;
            }
        }

        // Publish records never survive a connect, even for the same user.
        if (publishRecords != null) {
            publishRecords.clear();
        }

        this.clientId = clientId;
        this.userId = userId;
        credentials = new Credentials();
        credentials.setUserName(username);
        credentials.setPassword(password);

        registerConnReceiver();

        try {
            // The host and client id take effect only when the client is first created; a later
            // connect reuses the existing client.
            if (mqttClient == null) {
                mqttClient = new MqttClient(hostName, clientId, new MemoryPersistence());
                logInfo("MqttEvent", "createMqttClient success. " + mqttClient.toString());
            }

            // Options are rebuilt on each call so that new credentials apply: clean session, MQTT
            // 3.1, and 40 for both the connection timeout and the keep-alive interval, which Paho
            // counts in seconds.
            connectOptions = new MqttConnectOptions();
            connectOptions.setCleanSession(true);
            connectOptions.setMqttVersion(MqttConnectOptions.MQTT_VERSION_3_1);
            connectOptions.setUserName(username);
            connectOptions.setPassword(password.toCharArray());
            connectOptions.setConnectionTimeout(40);
            connectOptions.setKeepAliveInterval(40);
            // Routes connectionLost, messageArrived and deliveryComplete to this manager.
            mqttClient.setCallback(this);

        } catch (MqttException e) {
            e.printStackTrace();
            logError(TAG, "createMqttClient error.", e);
            logError("MqttEvent", "createMqttClient error.", e);

            // Dropping the half-made client makes the next connect try to build it again.
            mqttClient = null;
            return -1;
        }
        int result;
        // Either this is the first connect or a user change removed the thread above, so a new
        // restore thread and handler are started.
        if (cacheThread == null) {
            cacheThread = new HandlerThread("MQTT-Cache");
            cacheThread.start();
            cacheRestoreHandler = new CacheRestoreHandler(cacheThread.getLooper());
        }

        // Any pending restore request is replaced by one for the current user, so a backlog of
        // requests becomes a single replay pass.
        cacheRestoreHandler.removeMessages(0);
        cacheRestoreHandler.obtainMessage(0, userId).sendToTarget();

        // Set before the network check, so a later network-up broadcast can still reconnect when
        // this call returns early.
        autoConnect = true;
        if (!isNetworkAvailable()) {
            logInfo(TAG, "connect returned. Cause network is unavailable.");
            logInfo("MqttEvent", "connect returned. Cause network is unavailable.");
            sendBroadcast(ACTION_MQTT_CONNECT_STATUS_CHANGED);

            result = RESULT_NETWORK_UNAVAILABLE;

        } else {
            // connecting is set before the broadcast so that receivers see STATUS_CONNECTING.
            connecting.set(true);
            sendBroadcast(ACTION_MQTT_CONNECT_STATUS_CHANGED);
            try {
                doConnect();
                result = RESULT_CONNECT_SUCCESS;

            } catch (MqttException e) {
                Throwable cause = e.getCause();
                // A failure caused by EOFException earns one immediate retry; any other failure is
                // reported and left to the scheduler.
                if (cause instanceof java.io.EOFException) {
                    result = retryAfterConnectError(e);

                } else {
                    Logger.error(TAG, "Connect error.", e);
                    notifyConnectError(false, e);
                    result = RESULT_CONNECT_ERROR;

                }
            } catch (RuntimeException e) {
                // Runtime errors from Paho are treated as connect failures instead of escaping to
                // the caller.
                Logger.error(TAG, "Connect error.", e);
                notifyConnectError(false, e);
                result = RESULT_CONNECT_ERROR;

            } finally {
                // Cleared in every outcome so that a failed attempt does not block reConnect,
                // which refuses to run while connecting is true.
                connecting.set(false);
            }
        }

        return result;
    }

    /**
     * Makes at most one more attempt, and only while autoConnect is set. A failed retry goes to
     * notifyConnectError, which may schedule a reconnect. With autoConnect off nothing is reported
     * or scheduled and RESULT_CONNECT_ERROR is returned.
     */
    private int retryAfterConnectError(MqttException e) {
        logError(TAG, String.format("Connect error cause connection lost. Retry by autoConnect: %s", autoConnect), e);
        logInfo("MqttEvent", String.format("Connect error cause connection lost. Retry by autoConnect: %s",
                autoConnect));

        if (autoConnect) {
            try {
                doConnect();
                return RESULT_CONNECT_SUCCESS;

            } catch (MqttException e1) {
                // 此次连接尝试没有成功,等待下一次连接...
                Logger.error(TAG, "Connect error.", e1);
                notifyConnectError(false, e1);
            } catch (RuntimeException e1) {
                Logger.error(TAG, "Connect error.", e1);
                notifyConnectError(false, e1);
            }
        }
        return RESULT_CONNECT_ERROR;
    }

    /** 连接的用途：1 为电子画板 */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRestoreIndex(int restoreIndex) {
        this.restoreIndex = restoreIndex;
    }

    /**
     * 输出一条信息级别的日志
     *
     * @param tag     标签
     * @param message 信息
     */
    public void logInfo(String tag, String message) {
        Logger.info(tag, message);
    }

    /**
     * 输出一条错误级别的日志
     *
     * @param tag     标签
     * @param message 信息
     * @param e       异常
     */
    public void logError(String tag, String message, Throwable e) {
        Logger.error(tag, message, e);
    }

    /**
     * Holds the user name and password of the latest connect; only its setters are used, and it
     * reaches other code through credentialsThreadLocal.
     */
    public class Credentials {
        private String userName;
        private String password;

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }

    /**
     * Name of the per-account cache file in the app's private files directory; for example,
     * account 42 gives push_42_cache.
     */
    public static String cacheFileName(String accountId) {
        return String.format("push_%s_cache", accountId);
    }

    /**
     * Replays one batch from the account's cache file. The saved offset from cachePreferences is
     * skipped, restoreFromInputStream reads records until about 20 KB of payload, and the batch
     * goes to MessageCacheStore. The offset is then advanced by the full record lengths and saved.
     * Returns true only when a batch was handled, so CacheRestoreHandler keeps calling until the
     * file is missing, used up or unreadable.
     */
    private boolean restoreFromFile(final String accountId) {
        long start = SystemClock.uptimeMillis();

        final String inputFile = cacheFileName(accountId);
        FileInputStream fileIn = null;
        try {
            DataInputStream in;
            fileIn = context.openFileInput(inputFile);

            in = new DataInputStream(fileIn);

            SharedPreferences preferences = cachePreferences(context);
            int index = preferences.getInt(accountId, 0);

            // skipBytes can skip fewer than index bytes when the file is shorter; the actual count
            // is only logged.
            int skip = index > 0 ? in.skipBytes(index) : 0;
            CacheBatch result = restoreFromInputStream(in, index, skip, accountId);
            if (result == null) {
                return false;
            }
            ArrayList<CachedMessage> entries = result.getEntries();
            if (entries == null || entries.isEmpty()) {
                return false;
            }

            // The input is closed before the batch is handled, and the finally block closes it
            // again.
            IoUtils.closeQuietly(fileIn); // close stream

            long handleStart = SystemClock.uptimeMillis();
            // The offset is saved only after the store has handled the batch; if handling throws,
            // the offset stays put and the same records are read again.
            messageCacheStore.handleCachedMessages(entries, accountId);
            // Example: records of 23 and 1,050 bytes move an offset of 100 to 1,173.
            for (CachedMessage entry : entries) {
                index += entry.getLength();
            }
            preferences.edit().putInt(accountId, index).commit();

            // The topic list is built only for the log line.
            String topic;
            if (entries.size() == 1) {
                topic = entries.get(0).getTopic();

            } else {
                StringBuilder sb = new StringBuilder();
                for (CachedMessage entry : entries) {
                    sb.append(entry.getTopic());
                    sb.append(';');
                }
                sb.deleteCharAt(sb.length() - 1);
                topic = sb.toString();
            }

            Logger.info("MqttEvent", String.format("restoreFromFile toIndex: %d, cost %dms, handle cost: %dms, topics:%s",
                    index, SystemClock.uptimeMillis() - start, SystemClock.uptimeMillis() - handleStart, topic));

            // At 5,120,000 bytes or more, the file is deleted only when its length equals the new
            // offset, meaning every record was replayed; otherwise replay simply continues on the
            // next pass.
            if (index >= 5 * 1000 * 1024) {
                // 超过 5M，删掉该文件
                synchronized (cacheLockToken) {
                    IoUtils.closeQuietly(fileIn);
                    File file = new File(context.getFilesDir(), inputFile);
                    if (file.exists() && file.length() == index) {
                        Logger.error("MqttEvent", String.format("restoreFromFile deleteFile, size: %d", index));
                        context.deleteFile(inputFile);
                        // The next file starts at byte 0.
                        preferences.edit().putInt(accountId, 0).commit();
                    }
                }

            } else if (index > 80 * 1024) {
                // 回收磁盘,建立合理的连接文件
                synchronized (cacheLockToken) {
                    IoUtils.closeQuietly(fileIn);
                    // resetCacheFile writes 0 to the offset before copying, so on failure the real
                    // offset is written back here; otherwise old records would be replayed.
                    if (!resetCacheFile(context, index, inputFile, preferences, accountId)) {
                        preferences.edit().putInt(accountId, index).commit();
                    }
                }
            }

        } catch (FileNotFoundException e) {
            return false;

        } catch (IOException e) {
            Logger.error(TAG, String.format("restoreFromFile IOException. userId:%s", accountId), e);
            return false;
        } finally {
            IoUtils.closeQuietly(fileIn);
        }

        return true;
    }

    /**
     * 回收空间
     */
    private boolean resetCacheFile(Context context, int index, String inputFile, SharedPreferences preferences,
            String accountId) {
        // Copies every byte after index into accountId_cache_tmp, deletes the cache file and
        // renames the copy to its name, so the remaining records start at offset 0. Returns true
        // only when both the delete and the rename succeed. Example: with index 90,000 and a
        // 100,000-byte file, the new file holds the last 10,000 bytes.
        long start = SystemClock.uptimeMillis();
        long copyTime = 0;

        // 回收磁盘,建立合理的连接文件
        FileInputStream fileIn = null;
        try {
            fileIn = this.context.openFileInput(inputFile);
            // The skipped prefix is the part that has already been replayed.
            fileIn.skip(index);

        } catch (IOException e) {
            Logger.error(TAG, "resetCacheFile reset error", e);
            IoUtils.closeQuietly(fileIn);
            return false;
        }

        // The offset is zeroed before the copy because the new file starts where the old offset
        // pointed; the caller writes the old value back when this returns false.
        preferences.edit().putInt(accountId, 0).commit();
        String outputFile = String.format("%s_cache_tmp", accountId);
        FileOutputStream fileOut = null;
        long copyStart = SystemClock.uptimeMillis();
        try {
            fileOut = context.openFileOutput(outputFile, Context.MODE_PRIVATE);

            int length;
            byte[] buffer = new byte[8192];
            while ((length = fileIn.read(buffer)) != -1) {
                if (length > 0) {
                    fileOut.write(buffer, 0, length);
                }
            }
            fileOut.flush();

        } catch (IOException e) {
            Logger.error(TAG, "resetCacheFile error", e);
            return false;
        } finally {
            IoUtils.closeQuietly(fileIn);
            IoUtils.closeQuietly(fileOut);
            // copyTime is only used in the log.
            copyTime = SystemClock.uptimeMillis() - copyStart;
        }

        File dir = context.getFilesDir();
        File src = new File(dir, outputFile);
        try {
            if (src.exists()) {
                File dest = new File(dir, cacheFileName(accountId));
                if (dest.delete() && src.renameTo(dest)) {
                    Logger.info("MqttEvent",
                            String.format("resetCacheFile cost %dms, copyTime %dms", SystemClock.uptimeMillis() - start,
                                    copyTime));
                    return true;
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, "resetCacheFile renameFile error", e);
        }
        return false;
    }

    /**
     * 获取缓存的存储参数
     *
     * @param context 上下文
     * @return 存储参数
     */
    private static SharedPreferences cachePreferences(Context context) {
        // Holds one integer per account id: the byte offset of the first record in that account's
        // cache file that has not been replayed.
        return context.getSharedPreferences("mcache_index", Context.MODE_PRIVATE);
    }

    /**
     * Result of one restoreFromInputStream pass; entries stays null when no record was read.
     */
    static class CacheBatch {
        private ArrayList<CachedMessage> entries;

        public ArrayList<CachedMessage> getEntries() {
            return entries;
        }

        public void setEntries(ArrayList<CachedMessage> entries) {
            this.entries = entries;
        }
    }

    /**
     * One record read back from the cache file. length is the whole on-disk record size, not just
     * the payload, and restoreFromFile adds it to the saved offset. element is the payload parsed
     * as JSON, or null when parsing failed.
     */
    public static class CachedMessage {
        private String topic;
        private byte[] payload;
        private int length;
        private JsonElement element;

        public CachedMessage(String topic, byte[] payload, int length) {
            this.topic = topic;
            this.payload = payload;
            this.length = length;
        }

        public String getTopic() {
            return topic;
        }

        public void setElement(JsonElement element) {
            this.element = element;
        }

        public int getLength() {
            return length;
        }

        public JsonElement getElement() {
            return element;
        }
    }

    /**
     * 将一条消息追加写入当前用户的缓存文件
     *
     * @param topic   主题
     * @param payload 有效负载
     */
    private boolean saveToFile(String topic, byte[] payload) {
        // Appends one record in the layout that restoreFromInputStream reads: an int with the
        // topic's UTF-8 byte count, the topic via writeUTF (2-byte length plus bytes), an int with
        // the payload length, then the payload. Example: topic a/b with a 10-byte payload takes
        // 4+3+2+4+10 = 23 bytes. The caller holds cacheLockToken. On failure it logs and returns
        // false, and the message is not cached.
        FileOutputStream fileOut = null;
        try {
            long start = SystemClock.uptimeMillis();

            String outputFile = cacheFileName(userId);
            // oldLength is only used in the log.
            long oldLength = 0;
            File file = new File(context.getFilesDir(), outputFile);
            if (file.exists()) {
                oldLength = file.length();
            }
            // MODE_APPEND creates the file when it is missing and otherwise writes after the
            // existing records.
            fileOut = context.openFileOutput(outputFile, Context.MODE_APPEND);

            DataOutputStream out = new DataOutputStream(fileOut);

            byte[] bytes = topic.getBytes("UTF-8");
            // This count is stored apart from writeUTF's own 2-byte length; the reader uses it to
            // compute the record size.
            out.writeInt(bytes.length);
            out.writeUTF(topic);
            out.writeInt(payload.length);
            out.write(payload, 0, payload.length);
            out.flush();

            Logger.info("MqttEvent", String.format("saveToFile cost %dms, old:%d, topic:%s, len:%d",
                    SystemClock.uptimeMillis() - start, oldLength, topic, payload.length));

            return true;

        } catch (IOException e) {
            Logger.error("MqttEvent", String.format("saveToFile IOException. topic:%s", topic), e);
            return false;
        } finally {
            IoUtils.closeQuietly(fileOut);
        }
    }

    /**
     * 从流里面加载缓存数据，然后分析出数据集合
     *
     * @param in         流
     * @param index      索引
     * @param skip       已跳过的字节数
     * @param accountId  用户id
     * @return 从流里面加载的缓存数据，然后分析出的数据集合
     */
    private CacheBatch restoreFromInputStream(DataInputStream in, int index, int skip, String accountId) {
        // Reads records from the stream's current position, already past the saved offset, and
        // stops at end of file or once more than 20 KB of payload is collected. Returns null when
        // the first read hits end of file. A record cut off part-way ends the pass with a logged
        // IOException. The complete records before it are still returned, and the cut record is
        // read again later because it adds nothing to the offset.
        CacheBatch result = null;
        byte[] buffer = null;
        ArrayList<CachedMessage> entries = null;

        InputStreamReader streamReader = null;
        int readLength;

        // 从索引开始读取
        int topicNameLength;
        String topicName;
        int payloadLength;
        byte[] payload;
        JsonElement thisEntry;

        int totalPayloadLength = 0;
        int messageLength;

        try {
            while (true) {
                try {
                    // 跳过索引后开始读取数据
                    topicNameLength = in.readInt();
                } catch (EOFException e) {
                    // 已读到文件结尾
                    logInfo(TAG, "restoreFromInputStream empty data");
                    // Returning result here also hands back any records read before the clean end
                    // of file.
                    return result;
                }

                topicName = in.readUTF();
                payloadLength = in.readInt();

                logInfo(TAG, "restoreFromInputStream skip: " + index + "-" + skip
                        + ", topicNameLength: " + topicNameLength + ", topicName: " + topicName
                        + ", payloadLength: " + payloadLength);

                // 读取 payload 并组到 payloadBytes
                ByteArrayOutputStream outStream = new ByteArrayOutputStream(payloadLength);
                // One 2 KB buffer is reused for every record in the pass.
                if (buffer == null) {
                    buffer = new byte[2048];
                }

                // Reads chunks of at most 2048 bytes until payloadLength bytes are gathered; a
                // 5,000-byte payload takes at least three reads, for example 2048, 2048 and 904. A
                // -1 before that means the file was cut short.
                int lengthLeft = payloadLength;
                do {
                    readLength = in.read(buffer, 0, lengthLeft > 2048 ? 2048 : lengthLeft);
                    if (readLength == -1) {
                        throw new EOFException();
                    }
                    outStream.write(buffer, 0, readLength);
                } while ((lengthLeft -= readLength) >= 1);

                payload = outStream.toByteArray();
                IoUtils.closeQuietly(outStream);

                try {
                    streamReader = new InputStreamReader(new ByteArrayInputStream(payload));
                    // A payload that is not JSON still becomes an entry with a null element, so
                    // its bytes are counted and the offset moves past it.
                    thisEntry = jsonParser.parse(streamReader);
                } catch (Exception e) {
                    thisEntry = null;
                    Logger.error(TAG, "restoreFromInputStream parse error", e);
                } finally {
                    IoUtils.closeQuietly(streamReader);
                }

                // Full record size as written by saveToFile; for topic a/b and a 10-byte payload
                // this is 4 + 3 + 2 + 4 + 10 = 23.
                messageLength = 4 + topicNameLength + 2 // topicNameLength + UTFBytes(TopicName)
                        + 4 // payloadLength
                        + payloadLength;

                // Only payload bytes count toward the 20 KB stop.
                totalPayloadLength += payloadLength;

                index += messageLength;

                if (result == null) {
                    result = new CacheBatch();
                }

                if (entries == null) {
                    entries = new ArrayList<CachedMessage>();
                    result.setEntries(entries);
                }

                CachedMessage cachedMessage = new CachedMessage(topicName, payload, messageLength);
                cachedMessage.setElement(thisEntry);
                entries.add(cachedMessage);

                // 单次处理目标是20k. (多次读取,每次最多2k)
                if (totalPayloadLength > 20 * 1024) {
                    // The check runs after the record is added, so a batch can exceed 20,480
                    // bytes: with 8,000-byte payloads the loop stops after the third record, at
                    // 24,000.
                    break;
                }
            }
        } catch (IOException e) {
            Logger.error(TAG, String.format("restoreFromInputStream IOException. userId:%s", accountId), e);
        }

        return result;
    }

    /**
     * 描述当前的网络
     *
     * @return 当前网络描述
     */
    public static String describeActiveNetwork(Context context) {
        // Describes the active network, or returns inactive when there is none.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return describeNetwork(context, info);
    }

    /**
     * 描述当前的网络
     *
     * @param info 网络信息
     * @return 当前网络描述
     */
    public static String describeNetwork(Context context, NetworkInfo info) {
        // Joins type, type name, subtype, subtype name and extra info with commas, for log lines.
        if (info != null) {
            StringBuilder builder = new StringBuilder();
            return builder.append(info.getType()).append(",")
                    .append(StringUtils.nullToEmpty(info.getTypeName())).append(",")
                    .append(info.getSubtype()).append(",")
                    .append(StringUtils.nullToEmpty(info.getSubtypeName())).append(",")
                    .append(StringUtils.nullToEmpty(info.getExtraInfo())).toString();
        } else {
            return "inactive";
        }
    }

    /**
     * 告诉{@code MqttManager}重连接
     */
    public synchronized void reConnectIfNeeded() {
        // Read once so that the null check and isConnected use the same client even if
        // disableConnect drops the field meanwhile.
        MqttClient client = mqttClient;
        // Reconnects only when a client exists, is disconnected, autoConnect is on and no attempt
        // is in flight; reConnect checks again under the same monitor.
        if (client != null && !client.isConnected() && autoConnect && !connecting.get()) {
            reConnect(true);
        } else {
            if (!connecting.get()) {
                logInfo("MqttEvent",
                        String.format("call reConnect returned. %s %s %s",
                                client != null, !(client == null || !client.isConnected()), autoConnect));
            }
        }
    }

    /**
     * Stored by the constructor; it declares no methods.
     */
    public interface ConnectListener {
    }

    /**
     * 断开连接
     *
     * @param mqttClient mqtt客户端
     * @param cleanState 是否需要清除状态
     */
    private void disconnectClient(MqttClient mqttClient, boolean cleanState) {
        // A null client does nothing, not even the state cleanup. With cleanState, the restore
        // handler is stopped, its thread quit, the publish records cleared and userId nulled.
        // Nulling userId also ends the restore loop, because that loop compares its account with
        // userId.
        if (mqttClient != null) {
            logInfo(TAG, "disConnect");
            logInfo("MqttEvent", "disConnect");
            try {
                mqttClient.disconnect();
            } catch (MqttException e) {
                logError(TAG, "disConnect error.", e);
                logError("MqttEvent", "disConnect error.", e);
            } finally {
                logInfo(TAG, "disConnect return.");
                if (cleanState) {
                    if (cacheRestoreHandler != null) {
                        cacheRestoreHandler.stop();
                    }

                    if (cacheThread != null) {
                        cacheThread.quit();
                        cacheThread = null;
                    }

                    if (publishRecords != null) {
                        publishRecords.clear();
                    }
                    userId = null;
                }
            }
        }
    }

    /**
     * 禁用连接
     */
    public void disableConnect(boolean isLogout) {
        // Turns off automatic reconnection and cancels any scheduled attempt before dropping the
        // client. With isLogout, the disconnect runs on the executor instead of the calling
        // thread; otherwise it runs on the caller's thread.
        logInfo(TAG, "disableConnect");
        autoConnect = false;
        cancelScheduler();
        // The client is taken and dropped under clientLock, which sendConnect holds while it
        // connects: a reconnect on another thread either ends first, and its connection is closed
        // here, or finds no client.
        clientLock.lock();
        final MqttClient client = mqttClient;
        // 断开连接后, 释放一个连接对象
        mqttClient = null;
        clientLock.unlock();
        if (isLogout) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    disconnectClient(client, true);
                    if (client != null) {
                        try {
                            client.disconnect();
                        } catch (MqttException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

        } else {
            disconnectClient(client, true);
        }
    }

    /**
     * 禁用自动连接
     */
    public void disableAutoConnect() {
        // Unlike disableConnect, keeps the client and its connection; only automatic and scheduled
        // reconnects stop.
        cancelScheduler();
        autoConnect = false;
    }

    /*
      Network received.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        /**
         * Handles connectivity and Wi-Fi state broadcasts while holding a partial wake lock until
         * this method returns; a reconnect it starts runs later on the executor, outside the lock.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            PowerManager pm = (PowerManager) MqttManager.this.context.getSystemService(Context.POWER_SERVICE);
            PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
            try {
                logDebug(TAG, "network state changed.");
                wl.acquire();

                boolean causeByWifi = false;
                String action = intent.getAction();
                // A Wi-Fi CONNECTED state goes straight to handleConnectivityChange as connected,
                // skipping the isNetworkAvailable check; any other Wi-Fi state falls through to
                // that check.
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    Parcelable parcelableExtra = intent
                            .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    causeByWifi = true;
                    if (null != parcelableExtra) {
                        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                        NetworkInfo.State state = networkInfo.getState();
                        if ((state == NetworkInfo.State.CONNECTED)) {
                            logInfo("MqttEvent",
                                    String.format("wifi connected. mMqttClient == null ? %s;mMqttClient.isConnected() == %s; mAutoConnect == %s;",
                                            mqttClient != null,
                                            !(mqttClient == null || !mqttClient.isConnected()),
                                            autoConnect));
                            handleConnectivityChange(true, true);
                            return;
                        }
                    }
                }

                // 正常的网络
                logInfo(TAG, "network state changed.");
                boolean isOnline = MqttManager.this.isNetworkAvailable();
                logInfo(TAG, "network state changed. isOnline:" + isOnline);

                logInfo("MqttEvent",
                        String.format("network changed. isOnline == %s; mMqttClient == null ? %s; mMqttClient.isConnected() == %s; mAutoConnect == %s;  causeByWifi == %s",
                                isOnline,
                                mqttClient != null,
                                mqttClient != null && mqttClient.isConnected(),
                                autoConnect,
                                causeByWifi));

                handleConnectivityChange(isOnline, false);
            } finally {
                wl.release();
            }
        }


        /**
         * 在网络发送变化的时候处理变化
         *
         * @param connected    连接状态
         * @param causeByWifi  是否由 WiFi 连接引起
         */
        private void handleConnectivityChange(boolean connected, final boolean causeByWifi) {
            // When online, a connected client only triggers a status broadcast, a disconnected
            // client is reconnected on the executor if autoConnect is set, and a null client is
            // ignored. When offline, only the broadcast is sent. For Wi-Fi events the task first
            // sleeps 200 ms and then calls reConnect without the connectivity check.
            if (connected) {
                if (mqttClient != null && mqttClient.isConnected()) {
                    // 当前网络是可用的，且当前网络是连接了的，本地广播网络处于连接的这一状态
                    sendBroadcast(ACTION_MQTT_CONNECT_STATUS_CHANGED);
                } else if (mqttClient != null && !mqttClient.isConnected()) {
                    if (autoConnect) {
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (causeByWifi) {
                                    SystemClock.sleep(200);
                                }
                                MqttManager.this.reConnect(!causeByWifi);
                            }
                        });
                    } else {
                        logInfo(TAG, "AutoConnect disabled.");
                    }
                }
            } else {
                // 本地广播 网络处于断开连接的这一状态
                sendBroadcast(ACTION_MQTT_CONNECT_STATUS_CHANGED);
            }
        }
    }

    /*
      Restores cached messages on the cache thread.
     */
    private class CacheRestoreHandler extends Handler {

        /**
         * Set by stop and never cleared, so connect creates a new handler instead of restarting a
         * stopped one.
         */
        private boolean stopped;

        public CacheRestoreHandler(Looper looper) {
            super(looper);
        }

        public void stop() {
            stopped = true;
        }

        @Override
        public void handleMessage(Message msg) {
            // msg.obj is the account the request was posted for.
            String accountId = (String) msg.obj;
            try {
                // Keeps replaying batches while the handler runs and the request's account is
                // still the connected user, and ends when restoreFromFile reports no handled
                // batch. A user switch or a cleanup stops the loop at the next batch boundary.
                while (!stopped && StringUtils.isEqual(accountId, userId)) {
                    if (!restoreFromFile(accountId)) {
                        break;
                    }
                }

                if (stopped) {
                    return;
                }
            } catch (Exception e) {
                // Failures are rethrown unchecked, so they escape handleMessage on the cache
                // thread.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 设置是否需要连接
     *
     * @param autoConnect true 需要连接, false 否则
     */
    public void setAutoConnect(boolean autoConnect) {
        // Unlike disableAutoConnect, does not cancel a scheduled reconnect.
        this.autoConnect = autoConnect;
    }

    public boolean isConnecting() {
        return connecting.get();
    }

    /** For analyzing delivery message, Just pass. */
    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    /*
      Ping sender.
     */
    public class PingSender extends BroadcastReceiver {

        /**
         * Registered in the constructor for the ping action; each broadcast is forwarded to
         * sendPing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            sendPing();
        }
    }

    public void triggerReconnect() {
        // Queues the check on the executor, so it runs after earlier executor tasks and off the
        // caller's thread.
        executor.execute(new ReconnectTask(this));
    }

    /**
     * Holds the manager and calls reConnectIfNeeded when run.
     */
    private static class ReconnectTask implements Runnable {
        private MqttManager manager;

        public ReconnectTask(MqttManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            manager.reConnectIfNeeded();
        }
    }

    /** Whether mqtt connected. */
    public boolean isConnected() {
        // Read once for a consistent null check against a concurrent disableConnect.
        MqttClient client = mqttClient;
        return client != null && client.isConnected();
    }

    /**
     * Synchronized with connect and reConnect. Publishes only on a connected client. Returns false
     * when not connected or when Paho throws, and true once the publish call returns; type is used
     * only in the log.
     */
    public synchronized boolean publish(String topicName, byte[] message, String type, int qos, boolean retained,
            Object object, PublishCallback callback) {
        MqttClient client = mqttClient;
        if (client != null && client.isConnected()) {
            Logger.info("MqttEvent", String.format("publish %s [%s]", topicName, (type == null ? "" : type)));
            try {
                client.publish(topicName, message, qos, retained);
                if (publishRecords == null) {
                    publishRecords = new SparseArray<PublishRecord>();
                }

                // 以后再局部跟踪这个 message
                PublishRecord record = new PublishRecord();
                record.setTopic(topicName);
                record.setExtra(object);
                record.setCallback(callback);

            } catch (Exception e) {
                Logger.error(TAG, String.format("publish error, topicName: %s", topicName), e);
                return false;
            }

        } else {
            Logger.info("MqttEvent", String.format("publish returned. Cause it's not connected. topicName: %s", topicName));
            return false;
        }

        return true;
    }

    public int getRestoreIndex() {
        return restoreIndex;
    }

    public boolean publishNonRetained(String topicName, byte[] message, String type, Object object,
            PublishCallback callback) {
        // QoS 1, not retained.
        return publish(topicName, message, type, 1, false, object, callback);
    }

    /**
     * 输出一条警告级别的日志
     *
     * @param tag     标签
     * @param message 信息
     */
    public void logWarn(String tag, String message) {
        Logger.warn(tag, message);
    }

    public int getConnectStatus() {
        // Network availability is checked first, so with no network the result is
        // STATUS_DISCONNECTED even if the client still reports connected. Example: network up,
        // client not connected and connecting true gives STATUS_CONNECTING (1).
        final MqttClient client = mqttClient;
        logInfo(TAG, "getConnectStatus " + isNetworkAvailable()
                + "," + (client != null && client.isConnected()) + "," + connecting.get());
        if (isNetworkAvailable()) {
            if (client != null && client.isConnected()) {
                return STATUS_CONNECTED;
            } else if (connecting.get()) {
                return STATUS_CONNECTING;
            }
        }
        return STATUS_DISCONNECTED;
    }

    /**
     * Topic, caller object and callback of one publish; it has only setters.
     */
    public static class PublishRecord {
        private String topic;
        private Object extra;
        private PublishCallback callback;

        public void setCallback(PublishCallback callback) {
            this.callback = callback;
        }

        public void setExtra(Object extra) {
            this.extra = extra;
        }

        public void setTopic(String topic) {
            this.topic = topic;
        }
    }

    /**
     * Implementations return true to consume a message, so messageArrived stops handling it; the
     * only call passes false for retained.
     */
    public static interface MessageFilter {
        boolean filter(MqttManager manager, String topic, byte[] payload, int qos, boolean retained);
    }

    public static interface PublishCallback {
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /** Register connect receiver. */
    private void registerConnReceiver() {
        // Registered only once per manager, so repeated connect calls do not add receivers.
        if (networkReceiver == null) {
            logInfo(TAG, "registerConnReceiver");
            networkReceiver = new NetworkChangeReceiver();

            final IntentFilter intentFilter = new IntentFilter();
            // Both general connectivity changes and Wi-Fi state changes are watched;
            // NetworkChangeReceiver handles the two differently.
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    /** Send connect message to mqtt server. */
    private void sendConnect() throws MqttException {
        // Throws MqttException on failure, including REASON_CODE_CLIENT_CLOSED when the client was
        // dropped. connect reports that through notifyConnectError, which then schedules nothing
        // because mqttClient is null.
        logInfo("MqttEvent", "sendConnect");
        // Set on the calling thread before connecting, since a ThreadLocal value is visible only
        // on that thread.
        credentialsThreadLocal.set(credentials);

        clientLock.lock();
        try {
            // disableConnect may have dropped the client since the caller looked at it.
            if (mqttClient == null) {
                throw new MqttException(MqttException.REASON_CODE_CLIENT_CLOSED);
            }
            mqttClient.connect(connectOptions);
        } finally {
            clientLock.unlock();
        }
    }

    private void sendBroadcast(String action) {
        // Sends, through Utility.sendBroadcast, an intent that carries only the action.
        Utility.sendBroadcast(context, new Intent(action));
    }

    /** Send Ping message to mqtt server. */
    private void sendPing() {
        // Forwards a ping only while a client exists; removing a pending message 0 first keeps at
        // most one ping queued.
        MqttClient mqttClient = this.mqttClient;
        if (mqttClient != null) {
            if (pingHandler != null) {
                pingHandler.removeMessages(0);
                pingHandler.sendEmptyMessage(0);
            }
        }
    }

    /** Log debug. */
    public void logDebug(String tag, String message) {
        Logger.debug(tag, message);
    }

    /** Network is Available. */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // An active network must be both available and connected; no active network counts as
        // unavailable.
        return networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected();
    }

    @Override
    public boolean handleMessage(Message msg) {
        // As a Handler.Callback, message 0 (the ping) is marked handled with no further work;
        // other messages return false, so the handler's own handleMessage runs.
        switch (msg.what) {
            case 0:
                return true;
        }
        return false;
    }

    /** ReConnect. */
    private synchronized boolean reConnect(boolean checkConnectivity) {
        // Synchronized with connect and publish. Cancels any scheduled attempt first. It returns
        // false without trying when there is no client, an attempt is in flight, the client is
        // connected, or checkConnectivity is set and the network is down. Only MqttException is
        // caught and reported; other exceptions reach the caller after connecting is reset.
        logInfo("MqttEvent", "into reConnect");
        cancelScheduler();
        if (mqttClient == null) {
            logInfo(TAG, "MqttClient is not initialized.");
            logInfo("MqttEvent", "MqttClient is not initialized.");
        } else if (connecting.get() || isConnected()) {
            logInfo(TAG, "reConnect returned. Cause it's connecting or connected.");
            logInfo("MqttEvent", "reConnect returned. Cause it's connecting or connected.");
        } else {
            // 进行网络的判断
            if (checkConnectivity && !isNetworkAvailable()) {
                logInfo(TAG, "reConnect returned. Cause network is unavailable.");
                logInfo("MqttEvent", "reConnect returned. Cause it's connecting or connected.");
            } else {
                logInfo(TAG, "reConnect");
                logInfo("MqttEvent", "reConnect");
                connecting.set(true);

                try {
                    sendBroadcast(ACTION_MQTT_CONNECT_STATUS_CHANGED);
                    doConnect();
                    return true;
                } catch (MqttException e) {
                    logError(TAG, "ReConnect error.", e);
                    notifyConnectError(true, e);
                } finally {
                    connecting.set(false);
                    logInfo(TAG, "reConnect return.");
                }
            }
        }

        return false;
    }

    /** Schedule Reconnect. */
    private void scheduleReconnect(boolean checkConnectivity) {
        // Skips scheduling only when checkConnectivity is set and the network is down. The
        // scheduler is created once with this manager, and an existing one is cancelled before
        // each schedule.
        if (!checkConnectivity || isNetworkAvailable()) {
            if (reconnectScheduler == null) {
                reconnectScheduler = new ReconnectScheduler(context, this);
            } else {
                reconnectScheduler.cancel();
            }

            reconnectScheduler.schedule();
        }
    }

    /**
     * 根据前后台状态设定重连时间
     */
    private void onForegroundChanged(boolean isAvailable) {
        // Runs only on API level 23 (Android 6.0) and later. The interval is 300 whenever
        // isAvailable is false, in the foreground or not, and 30 otherwise. connectionLost passes
        // false, so it sets 300. The reconnect is then scheduled without the connectivity check,
        // so it is set up even while offline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isForeGround = Utility.isAppForeground(MGApp.getInstance().getApplicationContext());
            if (isForeGround && !isAvailable) {
                ReconnectScheduler.reconnectInterval = 300;
            } else if (!isForeGround && !isAvailable) {
                ReconnectScheduler.reconnectInterval = 300;
            } else {
                ReconnectScheduler.reconnectInterval = 30;
            }
            logInfo("MqttEvent", "appRunningForeground = " + isForeGround + ";  reconnect time " +
                    ReconnectScheduler.reconnectInterval);
            cancelScheduler();
            scheduleReconnect(false);
        }
    }

    private void doConnect() throws MqttException {
        // Returns normally only after sendConnect succeeds. connecting is cleared before the
        // broadcast so that receivers calling getConnectStatus see STATUS_CONNECTED, and any
        // pending scheduled reconnect is cancelled.
        sendConnect();
        logInfo(TAG, "connected.");
        NetworkInfo info = getActiveNetworkInfo();
        logInfo("MqttEvent",
                String.format("connected[%s]. %d,%s", (userId == null ? "" : userId), versionCode,
                        describeNetwork(context, info)));

        connecting.set(false);
        sendBroadcast(ACTION_MQTT_CONNECT_STATUS_CHANGED);
        cancelScheduler();
    }

    /** 取消重连排程 */
    private void cancelScheduler() {
        // Does nothing until scheduleReconnect has created the scheduler.
        if (reconnectScheduler != null) {
            reconnectScheduler.cancel();
        }
    }

    /** 连接失败时广播状态并安排重连 */
    private void notifyConnectError(boolean isReConnect, Exception e) {
        // Clears connecting and broadcasts so that getConnectStatus reflects the failure. A
        // reconnect is then scheduled only while a client exists, so nothing is scheduled after
        // disableConnect has dropped it.
        logError("MqttEvent", String.format("%s error. network:%s", (isReConnect ? "ReConnect" : "Connect"),
                describeActiveNetwork(context)), e);
        connecting.set(false);
        sendBroadcast(ACTION_MQTT_CONNECT_STATUS_CHANGED);
        if (mqttClient != null) {
            scheduleReconnect(true);
        }
    }

    /** Release receivers, threads and the connection. */
    public void destroy() {
        // Unregisters the ping receiver, quits the worker thread if there is one, and disconnects
        // synchronously with state cleanup through disableConnect(false).
        if (pingSender != null) {
            context.unregisterReceiver(pingSender);
            pingSender = null;
        }

        if (workerThread != null) {
            workerThread.quit();
        }

        disableConnect(false);
    }

    public boolean logout() {
        // Stops automatic reconnects first. Then, only while connected, it publishes a
        // non-retained userlogout request prepared by Utility.initRequest with the group table
        // name. Returns whether that publish went out, and false when offline; the connection
        // itself stays open.
        boolean flag = false;
        setAutoConnect(false);

        if (mqttClient != null && mqttClient.isConnected()) {
            PublishRequest request = new PublishRequest();
            Utility.initRequest(request);
            request.setTableName(GroupTableNames.getTableName());
            flag = publishNonRetained("userlogout", request.toJson().getBytes(), request.getType(),
                    null, null);
        }

        return flag;
    }

    /** Kick out. */
    private void handleKickOut(byte[] payload) {
        // A notice is ignored unless the app's current user is the one this connection belongs to.
        // Otherwise the ready-to-logout broadcast runs synchronously before clearLocalUserData
        // disconnects and clears data. The reason is then read from the JSON payload and passed to
        // the BLE logic (empty when null), the notifier and the listener.
        String kickOutAccountId = UserInfo.getCurrent().getUserId();
        if (!StringUtils.isEqual(userId, kickOutAccountId)) {
            logInfo(TAG, "onKickOut received but current userId invalid.");
            return;
        }

        logInfo(TAG, "onKickOut");
        broadcastReadyToLogout();

        clearLocalUserData();

        InputStreamReader streamReader = null;
        PublishRequest kickOutNoti = null;

        try {
            streamReader = new InputStreamReader(new ByteArrayInputStream(payload));
            // An unparsable payload still kicks the user out, with a null reason.
            kickOutNoti = JsonUtils2.getGson().fromJson(streamReader, PublishRequest.class);
        } catch (Exception e) {
            logError(TAG, "onKickOut fromJson error", e);
        } finally {
            IoUtils.closeQuietly(streamReader);
        }
        String kickOutReason = null;
        if (kickOutNoti != null) {
            kickOutReason = kickOutNoti.getReason();
        }

        BleDeviceLogic.onKickOut(context, StringUtils.nullToEmpty(kickOutReason));

        KickOutNotifier.getInstance(context).show(kickOutReason);
        if (kickOutListener != null) {
            kickOutListener.onKickOut(kickOutReason);
        }
    }

    private void clearLocalUserData() {
        // disableConnect(true) also turns off autoConnect, so the kick-out is not followed by a
        // reconnect, and it moves the disconnect off the thread that delivered the message.
        disableConnect(true);
        UserDataService.clear(context);
        Utility.logout(context, null);
        BadgeHelper.update(context, false);
    }

    /** 本地发送退出命令 */
    private void broadcastReadyToLogout() {
        // sendBroadcastSync delivers to local receivers before returning.
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcastSync(new Intent(ACTION_MQTT_READY_TO_LOGOUT));
    }

    @Override
    public void connectionLost(Throwable cause) {
        // Holds a partial wake lock while handling. With no usable network, onForegroundChanged
        // sets the interval and schedules a reconnect, and the status is broadcast. With a network
        // and autoConnect on, reConnect runs right here on the callback thread.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        wl.acquire();
        try {
            logWarn(TAG, "Mqtt connection lost.");

            NetworkInfo info = getActiveNetworkInfo();
            boolean availableNetwork = (info != null && info.isAvailable() && info.isConnected());
            logWarn("MqttEvent", String.format("connectionLost. network:%s", describeNetwork(context, info)));
            if (!availableNetwork) {
                onForegroundChanged(availableNetwork);
                sendBroadcast(ACTION_MQTT_CONNECT_STATUS_CHANGED);
            } else {
                if (autoConnect) {
                    reConnect(true);
                } else {
                    logInfo(TAG, "AutoConnect disabled.");
                }
            }
        } finally {
            wl.release();
        }
    }

    @Override
    public void messageArrived(String topicName, MqttMessage message) {
        // Holds a wake lock while routing one message. The sys/log, sys/clientinfo, sys/query and
        // sys/painter topics are handled and return before the filter runs. The filter runs before
        // the kick-out check, and only messages that pass all of these are cached; an empty topic
        // is only logged.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MQTT");
        wl.acquire();
        try {
            byte[] payload = message.getPayload();
            int qos = message.getQos();
            logInfo(TAG, String.format("Mqtt Message arrived(Topic:%s, Qos:%d, Message:%s)",
                    topicName, qos, (payload == null ? "" : new String(payload))));

            if (!StringUtils.isEmpty(topicName)) {
                Logger.error("MqttEvent", String.format("msgArrived topic:%s", topicName));
                if (topicName.startsWith("sys/log")) {
                    // sys/log/1 and anything that starts with it, such as sys/log/10, give level
                    // 1; every other sys/log topic gives 0.
                    int logLevel = topicName.startsWith("sys/log/1") ? 1 : 0;
                    new SysCommandHandler(context).handleLogCommand(logLevel);
                    return;
                } else if (topicName.startsWith("sys/clientinfo")) {
                    new SysCommandHandler(context).handleClientInfoCommand();
                    return;
                } else if (topicName.startsWith("sys/query")) {
                    // 设备查询指令如：sys/query/xxxxx，系统判断无需处理
                    return;
                } else if (topicName.startsWith("sys/painter")) {
                    PainterManager.getInstance(context).processMessage(topicName, payload, userId);
                    return;
                }

                if (messageFilter != null && messageFilter.filter(this, topicName, payload, qos, false)) {
                    return;
                }

                // Any topic containing putoffline anywhere in its name triggers the kick-out.
                if (topicName.contains("putoffline")) {
                    handleKickOut(payload);
                    return;
                }

                // Cache message.
                if (payload != null && payload.length > 0) {
                    // Empty payloads are not written but still request a restore below; the lock
                    // pairs with the file cleanup in restoreFromFile.
                    synchronized (cacheLockToken) {
                        saveToFile(topicName, payload);
                    }
                }

                // Replaces any pending restore request with one for the current user, so the cache
                // thread replays the appended record and this callback does not.
                cacheRestoreHandler.removeMessages(0);
                cacheRestoreHandler.obtainMessage(0, userId).sendToTarget();
            } else {
                logWarn("MqttEvent", "topicName is empty.");
            }
        } finally {
            wl.release();
        }
    }

}
