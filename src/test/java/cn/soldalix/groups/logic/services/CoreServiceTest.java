/*
 * Follows a signed-in user from the Main screen into CoreService. The push URL comes from
 * preferences, the started service connects to the broker, and pushed messages are rebroadcast. A
 * putoffline message then signs the user out, and the service stops itself and drops its ping
 * receiver.
 */
package cn.soldalix.groups.logic.services;

import static cn.soldalix.groups.Screens.until;
import static cn.soldalix.groups.logic.transport.mqtt.PushStandIn.listen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.logic.MessageCacheStore;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.transport.mqtt.PushStandIn;
import cn.soldalix.groups.ui.Main;

@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Rule
    public PushStandIn push = new PushStandIn();

    @Test
    public void startOfASignedInUserConnectsThePushAndAKickOutStopsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Stored before Main starts so that the service connects to the broker of the PushStandIn
        // rule.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString(MGApp.PREF_PUSH_URL, push.broker.getUri()).apply();
        PushStandIn.signIn("42");
        List<String> status = listen(app, "cn.mischool.hb.qdmy.action.MQTT_CONNECT_STATUS_CHANGED");
        List<String> pushed = listen(app, MessageCacheStore.ACTION_PUSH_MESSAGE);
        Robolectric.buildActivity(Main.class).setup();
        // Main only asks for the service to start; the recorded intent is used here to create the
        // service and run its start command.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<CoreService> service = Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
        // Two status broadcasts mark a finished connect, as in MqttManagerTest, so pushing only
        // begins once they have arrived.
        until(() -> status.size() == 2);
        push.push("group/100", "{\"n\":1}");
        until(() -> pushed.size() == 1);
        assertEquals("group/100 {\"n\":1}", pushed.get(0));

        push.push("user/putoffline", "{\"reason\":\"已在其他设备登录\"}");
        until(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(null, UserInfo.getCurrent());
        service.destroy();
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.intentFilter.hasAction("cn.mischool.hb.qdmy.action.MQTT_PING")));
    }
}
