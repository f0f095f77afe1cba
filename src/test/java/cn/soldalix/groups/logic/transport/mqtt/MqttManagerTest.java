/*
 * Tests MqttManager against the broker of the PushStandIn rule. It covers connecting and reporting
 * status; reconnecting after a refusal, a lost network or a concurrent sign-out; replaying pushed
 * messages from a per-user cache file; and handling sys and user commands. Each manager is built
 * the way the push service builds one, with kick-out reasons collected in kickOuts. Each phase
 * disables the previous manager before the next connects with the same account, and until polls
 * for results that arrive asynchronously.
 */
package cn.soldalix.groups.logic.transport.mqtt;

import static cn.soldalix.groups.Screens.until;
import static cn.soldalix.groups.logic.transport.mqtt.PushStandIn.listen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.soldalix.groups.logic.MessageCacheStore;
import cn.soldalix.groups.logic.ReconnectScheduler;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.utils.Logger;
import cn.soldalix.groups.utils.Utility;

@RunWith(RobolectricTestRunner.class)
public class MqttManagerTest {

    private static final String ACTION = "cn.mischool.hb.qdmy.action.";

    @Rule
    public PushStandIn push = new PushStandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Appended by the manager's kick-out callback and polled by the test, hence a copy-on-write
     * list.
     */
    private final List<String> kickOuts = new CopyOnWriteArrayList<>();

    private UserInfo user;

    @Before
    public void signIn() {
        user = PushStandIn.signIn("42");
    }

    /** A manager as the push service makes it, connected with the user's account and password. */
    private MqttManager manager() {
        // kickOuts::add receives the kick-out reason text, which the last test compares.
        return new MqttManager(ctx, null, new MessageCacheStore(ctx), kickOuts::add);
    }

    private int connect(MqttManager manager, String password) {
        return manager.connect(push.broker.getUri(), user.getClientType(), user.getAccount(), password, user.getUserId());
    }

    @Test
    public void connectReportsItsStatusAndReconnectsAfterAFailureOrWithoutNetwork() throws Exception {
        List<String> status = listen(ctx, ACTION + "MQTT_CONNECT_STATUS_CHANGED");
        MqttManager manager = manager();
        // 100 is the result of a successful connect. Afterwards two status broadcasts arrive and
        // the status reads 2.
        assertEquals(100, connect(manager, "secret"));
        until(() -> status.size() == 2);
        assertEquals(2, manager.getConnectStatus());
        // Logging out publishes a userlogout message carrying the user id, which the broker
        // records.
        assertTrue(manager.logout());
        until(() -> push.received.size() == 1);
        assertTrue(push.received.get(0), push.received.get(0).matches("userlogout \\{.*\"userId\":\"42\".*"));
        manager.disableConnect(false);

        // refused (-3): a reconnect is scheduled, and it gets in once the server takes the password
        MqttManager refused = manager();
        // -3 is the refused result, since the broker does not know this password yet. Adding it
        // and idling one reconnect interval lets the scheduled retry get in.
        assertEquals(-3, connect(refused, "wrong"));
        push.broker.addUser("zhang", "wrong");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(ReconnectScheduler.reconnectInterval));
        until(refused::isConnected);
        refused.disableConnect(false);

        // no network (-2): it connects when the network comes back
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MqttManager offline = manager();
        // With no active network, connect returns -2 and the status stays 0. The connectivity
        // broadcast after the network is restored starts the connection.
        assertEquals(-2, connect(offline, "wrong"));
        assertEquals(0, offline.getConnectStatus());
        shadowOf(cm).setActiveNetworkInfo(network);
        ctx.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(offline::isConnected);
        offline.disableConnect(false);

        // signed out on another thread while a reconnect runs: the reconnect finds no client
        MqttManager dropped = manager();
        assertEquals(-3, connect(dropped, "secret"));
        push.broker.addUser("zhang", "secret");
        PrintStream log = ShadowLog.stream;
        // On the reConnect log line, this stream signs out on a separate thread and waits up to 5
        // s for it, so the disable happens while reConnectIfNeeded is still running.
        ShadowLog.stream = new PrintStream(OutputStream.nullOutputStream()) {
            @Override
            public void println(String line) {
                if (line.endsWith("/MqttEvent: reConnect")) {
                    Thread signOut = new Thread(() -> dropped.disableConnect(false));
                    signOut.start();
                    try {
                        signOut.join(5000);
                    } catch (InterruptedException e) {
                        throw new AssertionError(e);
                    }
                }
            }
        };
        try {
            dropped.reConnectIfNeeded();
        } finally {
            // The original log stream is restored even if the reconnect throws.
            ShadowLog.stream = log;
        }
        assertFalse(dropped.isConnected());
    }

    @Test
    public void pushedMessagesAreReplayedInOrderAndNotAgainAfterARestart() throws Exception {
        List<String> replayed = listen(ctx, MessageCacheStore.ACTION_PUSH_MESSAGE);
        MqttManager manager = manager();
        assertEquals(100, connect(manager, "secret"));
        push.push("group/100", "{\"n\":1}");
        push.push("group/100", "{\"n\":2}");
        until(() -> replayed.size() == 2);
        assertTrue(new File(ctx.getFilesDir(), MqttManager.cacheFileName("42")).length() > 0);
        manager.destroy();

        // A manager restarted for the same user must not broadcast messages 1 and 2 again, so the
        // list holds each message once, in push order.
        MqttManager restarted = manager();
        assertEquals(100, connect(restarted, "secret"));
        push.push("group/100", "{\"n\":3}");
        until(() -> replayed.size() >= 3);
        assertEquals(List.of("group/100 {\"n\":1}", "group/100 {\"n\":2}", "group/100 {\"n\":3}"), replayed);
        restarted.destroy();
    }

    @Test
    public void cachedMessagesAreReadFromTheirStartAfterACutShortRecordOrThe5MbDelete() throws Exception {
        List<String> replayed = listen(ctx, MessageCacheStore.ACTION_PUSH_MESSAGE);
        File cache = new File(ctx.getFilesDir(), MqttManager.cacheFileName("42"));
        // the second record is still being written: its payload is cut short
        byte[] second = record("group/100", "{\"n\":2}");
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(record("group/100", "{\"n\":1}"));
            // The last four bytes of the second record are withheld, so that record is incomplete
            // when reading starts.
            out.write(second, 0, second.length - 4);
        }
        MqttManager manager = manager();
        assertEquals(100, connect(manager, "secret"));
        // Once the first record is replayed, the missing bytes are appended. The second record is
        // then read from its start, not from where the data ran out, and the live message 3
        // follows.
        until(() -> replayed.size() >= 1);
        try (FileOutputStream out = new FileOutputStream(cache, true)) {
            out.write(second, second.length - 4, 4);
        }
        push.push("group/100", "{\"n\":3}");
        until(() -> replayed.size() >= 3);
        assertEquals(List.of("group/100 {\"n\":1}", "group/100 {\"n\":2}", "group/100 {\"n\":3}"), replayed);
        manager.destroy();

        // a file read to its end past 5 MB is deleted; the next one is read from its start
        try (FileOutputStream out = new FileOutputStream(cache, true)) {
            // The payload holds 5 * 1000 * 1024 = 5,120,000 x characters inside an 8-character
            // wrapper.
            out.write(record("group/100", "{\"s\":\"" + "x".repeat(5 * 1000 * 1024) + "\"}"));
        }
        MqttManager restarted = manager();
        assertEquals(100, connect(restarted, "secret"));
        // The large record is the fourth replay, after which the file is gone. Message 5 becomes
        // the fifth, read from the start of a new file.
        until(() -> replayed.size() == 4 && !cache.exists());
        push.push("group/100", "{\"n\":5}");
        until(() -> replayed.size() == 5);
        assertEquals("group/100 {\"n\":5}", replayed.get(4));
        restarted.destroy();
    }

    /** One record of the cache file, as MqttManager writes it. */
    private static byte[] record(String topic, String payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Each record is an int with the topic's UTF-8 byte length, then writeUTF's own 2-byte
        // length and the topic bytes, then an int payload length and the raw payload.
        out.writeInt(topic.getBytes(StandardCharsets.UTF_8).length);
        out.writeUTF(topic);
        out.writeInt(payload.getBytes(StandardCharsets.UTF_8).length);
        out.write(payload.getBytes(StandardCharsets.UTF_8));
        return bytes.toByteArray();
    }

    @Test
    public void sysCommandsReachTheHandlerAndPutofflineSignsOnlyTheConnectedUserOut() throws Exception {
        List<String> logout = listen(ctx, ACTION + "MQTT_READY_TO_LOGOUT");
        MqttManager manager = manager();
        assertEquals(100, connect(manager, "secret"));
        // sys/log/0 and sys/log/1 switch Logger output off and on. The clientinfo push after each
        // is logged under MqttEvent, so waiting for it shows the preceding command was handled.
        push.push("sys/log/0", "");
        push.push("sys/clientinfo", "");
        until(() -> logged("clientinfo user:42") == 1);
        Logger.debug("T", "off");
        push.push("sys/log/1", "");
        push.push("sys/clientinfo", "");
        until(() -> logged("clientinfo user:42") == 2);
        Logger.debug("T", "on");
        assertEquals(1, ShadowLog.getLogsForTag("T").size());
        // Only "on" reached the log, because "off" was written while sys/log/0 was in force.
        assertEquals("on", ShadowLog.getLogsForTag("T").get(0).msg);

        // for another user than the one signed in now: ignored
        PushStandIn.signIn("7");
        // The manager is connected as 42 but user 7 is signed in. The clientinfo entry logged for
        // user 7 shows this putoffline has already been handled and ignored.
        push.push("user/putoffline", "{\"reason\":\"x\"}");
        push.push("sys/clientinfo", "");
        until(() -> logged("clientinfo user:7") == 1);
        assertTrue(manager.isConnected());
        assertTrue(logout.isEmpty() && kickOuts.isEmpty());

        UserInfo.setCurrent(user);
        // A cache entry for user 42 that the kick-out must clear.
        Utility.saveCache(ctx, "42", "k", "v");
        push.push("user/putoffline", "{\"reason\":\"已在其他设备登录\"}");
        until(() -> kickOuts.size() == 1);
        // The kick-out broadcasts the logout action with no extra, clears the current user and the
        // cache, and shows the reason in a notification as well as passing it to the callback.
        assertEquals(List.of("MQTT_READY_TO_LOGOUT null"), logout);
        assertNull(UserInfo.getCurrent());
        assertNull(Utility.loadCache(ctx, "42", "k", String.class));
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("已在其他设备登录", shadowOf(shown).getContentText());
        assertEquals("已在其他设备登录", kickOuts.get(0));
        until(() -> !manager.isConnected());
    }

    private static long logged(String text) {
        // Counts the MqttEvent log entries whose message contains the text; ShadowLog keeps them
        // for the whole test.
        return ShadowLog.getLogsForTag("MqttEvent").stream().filter(l -> l.msg.contains(text)).count();
    }
}
