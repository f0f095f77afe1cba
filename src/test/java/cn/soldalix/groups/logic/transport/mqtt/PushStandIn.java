/*
 * JUnit rule that starts a push broker stub on a free port before each test and connects a second
 * MQTT client under the "server" account, which records every message it receives into `received`
 * as "topic payload" text. Tests publish through `push`, sign the app's user in with `signIn` so
 * the app can log in with an account the broker knows, and collect the app's local broadcasts with
 * `listen`. `before` must run before `push`, because the client is only created and connected
 * there, and `after` tears down both the client and the broker.
 */
package cn.soldalix.groups.logic.transport.mqtt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.rules.ExternalResource;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import cn.soldalix.groups.Screens;
import cn.soldalix.groups.logic.UserInfo;
import stubs.push.PushBroker;

/**
 * Test rule: the push server stand-in on a free port, with the account of the user signed in by
 * {@link #signIn} and a second client ("server": the push server's own messages, or the classroom
 * screen) that pushes messages and keeps what it receives.
 */
public class PushStandIn extends ExternalResource {

    /**
     * Public so tests can reach the broker, for example its URI; it stays null until before()
     * runs.
     */
    public PushBroker broker;

    /** "topic payload" of each message the second client received. */
    public final List<String> received = new CopyOnWriteArrayList<>();

    /**
     * Created and connected in before() with the "server" credentials; push() publishes through
     * it.
     */
    private MqttClient server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the stub pick a free port, and getUri() then reports the one it chose. The
        // two users added here are the only credentials the broker accepts, so the app's sign-in
        // account and this client's login must match them.
        broker = new PushBroker().addUser("zhang", "secret").addUser("server", "pw").start(0);
        // MemoryPersistence keeps the client's in-flight message state in memory, so tests leave
        // no files behind.
        server = new MqttClient(broker.getUri(), "server", new MemoryPersistence());
        // The callback is set before connect, so a message that arrives right after the connection
        // is already recorded.
        server.setCallback(new MqttCallback() {
            @Override
            public void connectionLost(Throwable cause) {
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                // The payload bytes are decoded as UTF-8, the same encoding push() uses, so a
                // pushed string reads back unchanged.
                received.add(topic + " " + new String(message.getPayload(), StandardCharsets.UTF_8));
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
            }
        });
        MqttConnectOptions options = new MqttConnectOptions();
        options.setUserName("server");
        options.setPassword("pw".toCharArray());
        server.connect(options);
    }

    @Override
    protected void after() {
        try {
            // Forced disconnect with no quiesce time and up to 500 ms to finish. Any exception
            // from the client or the broker is swallowed, so teardown does not fail a test.
            server.disconnectForcibly(0, 500);
            broker.stop();
        } catch (Exception e) {
            // already gone
        }
    }

    public void push(String topic, String payload) throws Exception {
        // QoS 1 gives at-least-once delivery; retained is false, so only clients subscribed at
        // that moment receive the message.
        server.publish(topic, payload.getBytes(StandardCharsets.UTF_8), 1, false);
    }

    /** Signs user 42 in: account zhang, token "secret" as the sign-in stores it (Base64). */
    public static UserInfo signIn(String userId) {
        // Screens.signIn is handed a lambda that fills the new user's fields. The client type
        // embeds the user id, so "u1" gives "android-u1".
        return Screens.signIn(userId, user -> {
            user.setName("张老师");
            user.setAccount("zhang");
            user.setToken("c2VjcmV0");
            user.setClientType("android-" + userId);
        });
    }

    /** Keeps "action text" of each local broadcast of the given actions (the topic for a push message). */
    public static List<String> listen(Context context, String... actions) {
        // Copy-on-write, because receivers add entries on the main thread while the test reads the
        // list.
        List<String> seen = new CopyOnWriteArrayList<>();
        for (String action : actions) {
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    String topic = intent.getStringExtra("topic");
                    // The short name is whatever follows the last dot of the action: "a.b.NEW_MSG"
                    // gives "NEW_MSG". It is used only when the intent has no "topic" extra, so an
                    // entry reads like "NEW_MSG hello".
                    String name = intent.getAction().substring(intent.getAction().lastIndexOf('.') + 1);
                    seen.add((topic == null ? name : topic) + " " + intent.getStringExtra("text"));
                }
            }, new IntentFilter(action));
        }
        return seen;
    }

}
