/*
 * Exercises PainterManager, a singleton reached through getInstance, against the MQTT broker of
 * the PushStandIn rule. One test connects, sends every painter operation and checks the op codes
 * published on sys/painter. It then pushes messages on that topic and checks that they come back
 * as local broadcasts, as the online count and as the et column of the group table. The other test
 * feeds class-page replies to onResponse and checks which screen intent is started. setUp signs in
 * user 42 before fetching the instance; tearDown disconnects and clears the static fields so each
 * test gets a fresh manager.
 */
package cn.soldalix.groups.logic;

import static cn.soldalix.groups.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.BaseCardResponse;
import cn.soldalix.groups.logic.transport.data.PainterMessage;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.mqtt.PushStandIn;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.fragment.PainterFragment;
import cn.soldalix.groups.ui.fragment.SignOutFragment;
import cn.soldalix.groups.ui.fragment.VideoChatFragment;
import cn.soldalix.groups.utils.JsonUtils2;

@RunWith(RobolectricTestRunner.class)
public class PainterManagerTest {

    @Rule
    public PushStandIn push = new PushStandIn();

    private final Application app = RuntimeEnvironment.getApplication();

    private PainterManager painter;

    @Before
    public void setUp() {
        // Signing in comes before getInstance; the roll call checked later carries this user id,
        // 42.
        PushStandIn.signIn("42");
        painter = PainterManager.getInstance(app);
    }

    /** The manager is a singleton: the next test gets its own, on its own application. */
    @After
    public void tearDown() throws Exception {
        // Disconnects first, then nulls the static instance and painterServer by reflection.
        // Otherwise the next test would reuse a manager bound to this test's application.
        painter.disconnect();
        for (String name : new String[]{"instance", "painterServer"}) {
            java.lang.reflect.Field f = PainterManager.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void aClassSessionSendsEachOpAndBroadcastsWhatTheScreenSends() throws Exception {
        // the server takes the account with the decoded token, so the roll call goes out
        assertTrue(painter.connect(push.broker.getUri().substring("tcp://".length()), "g1", "c1", "0", 1));
        UserInfo2 student = new UserInfo2();
        student.setUserId("7");
        List<PainterMessage.ImageItem> images = List.of(new PainterMessage.ImageItem());
        PainterMessage.DoodleModel doodle = new PainterMessage.DoodleModel();
        PainterMessage.AnswerModel answer = new PainterMessage.AnswerModel();
        painter.sendStart("c1", "g1");
        painter.sendPainterPageInfo(1, "c1", "g1", 1, 3);
        painter.sendHandRaise("c1", "g1", "2");
        painter.sendDoodle(images, doodle, "c1", "g1", 1, 3);
        painter.sendDoodleWithTitle(images, doodle, "c1", "g1", 1, 3, "题目");
        painter.sendDoodleSubmit("g1", 1, 3, 1L, "a.png", "m", 1L, "1", "1");
        painter.sendClean("c1", "g1", "7");
        painter.sendAnswer("c1", "g1", student);
        painter.sendUnAnswer("c1", "g1", student);
        painter.sendOnlinePerson("c1", "g1");
        painter.sendLeave("c1", "g1");
        painter.sendSelectedAnswer("c1", "g1", answer);
        painter.sendPainterStatus("c1", "g1", "张老师", "11");
        painter.sendControlScreen("c1", "g1", "lock");
        painter.sendPushScreen("c1", "g1", List.of(answer), "投屏");
        painter.sendExitPushScreen("c1", "g1", "张老师");
        painter.sendInsertPhoto("c1", "g1", "http://a/b.png");
        painter.sendRawMessage("{\"op\":\"20\"}");
        painter.sendSelectStudents("c1", "g1", new ArrayList<>(List.of("7")));
        painter.sendDoodleAsync("2", "c1", "g1", 1, 3);
        // The roll call sent on connect plus the 20 sends yield 23 messages in all, so some sends
        // publish more than one. The op list below pins their order.
        until(() -> push.received.size() == 23);
        List<String> ops = new ArrayList<>();
        for (String m : push.received) {
            // Each recorded entry is the topic, a space and the JSON payload; "sys/painter " is 12
            // characters, which is why the payload starts at index 12.
            assertTrue(m, m.startsWith("sys/painter {"));
            ops.add(JsonParser.parseString(m.substring(12)).getAsJsonObject().get("op").getAsString());
        }
        assertEquals(List.of("1", "2", "4", "3", "12", "3", "3", "3", "4", "5", "6", "7", "8", "9", "11", "16",
                "17", "18", "19", "20", "21", "4", "3"), ops);
        // The first message, op 1, is the roll call, carrying the signed-in user and the name
        // asserted below.
        JsonObject rollCall = JsonParser.parseString(push.received.get(0).substring(12)).getAsJsonObject();
        assertEquals("42", rollCall.get("userId").getAsString());
        assertEquals("张老师", rollCall.get("userName").getAsString());

        // what the classroom screen sends comes back as local broadcasts; the first leave marks the class left
        ContentValues row = new ContentValues();
        row.put("msgId", "m1");
        row.put("userId", "42");
        // A row for message m1 of user 42 in group g1, so the leave pushed below has a row to
        // mark.
        app.getContentResolver().insert(GroupTableNames.getGroupUri("g1"), row);
        // Collects the named local broadcasts as entries of the action's last segment, a space and
        // the payload, as asserted below.
        List<String> seen = PushStandIn.listen(app, "cn.mischool.hb.qdmy.action.VC_ONLINE_PERSON",
                "cn.mischool.hb.qdmy.action.VC_DOODLE", "cn.mischool.hb.qdmy.action.VC_LEAVE");
        // Op 7 carries onlineCount; getOnlineCount reports that 3 afterwards.
        push.push("sys/painter", "{\"op\":\"7\",\"onlineCount\":3}");
        push.push("sys/painter", "{\"op\":\"3\",\"doodle\":{},\"images\":[{}]}");
        // Op 8 with cid m1 is the leave; handling it sets et to "1" on the m1 row of group g1.
        push.push("sys/painter", "{\"op\":\"8\",\"cid\":\"m1\"}");
        until(() -> seen.size() == 3);
        assertEquals(List.of("VC_ONLINE_PERSON {\"op\":\"7\",\"onlineCount\":3}",
                "VC_DOODLE {\"op\":\"3\",\"doodle\":{},\"images\":[{}]}", "VC_LEAVE {\"op\":\"8\",\"cid\":\"m1\"}"), seen);
        assertEquals(3, painter.getOnlineCount());
        try (Cursor c = app.getContentResolver().query(GroupTableNames.getGroupUri("g1"), new String[]{"et"},
                "msgId=?", new String[]{"m1"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("1", c.getString(0));
        }

        painter.disconnect();
        // A second disconnect on an already disconnected manager must not throw, and isConnected
        // stays false.
        painter.disconnect();
        assertFalse(painter.isConnected());
    }

    @Test
    public void aClassPageReplyOpensThePainterVideoChatOrSignOutScreen() {
        // A message with status "1" opens PainterFragment, with msg_id taken from msgId and cid
        // taken from the numeric id as text.
        painter.onResponse(classPage("{\"id\":5,\"msgId\":\"m5\",\"name\":\"数学课\",\"status\":\"1\"}"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(PainterFragment.class.getName(), opened.getStringExtra(NormalActivity.EXTRA_FRAGMENT_CLASS));
        assertEquals("m5", opened.getStringExtra("msg_id"));
        assertEquals("5", opened.getStringExtra("cid"));
        // The start goes through the application context, and Android requires
        // FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an activity.
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Building the activity from the started intent shows the class name in the title bar.
        NormalActivity screen = Robolectric.buildActivity(NormalActivity.class, opened).setup().get();
        assertEquals("数学课", ((TextView) screen.findViewById(R.id.title)).getText().toString());

        // With vcType 1 and no status, VideoChatFragment is opened instead.
        painter.onResponse(classPage("{\"id\":5,\"msgId\":\"m5\",\"vcType\":1}"));
        assertEquals(VideoChatFragment.class.getName(),
                shadowOf(app).getNextStartedActivity().getStringExtra(NormalActivity.EXTRA_FRAGMENT_CLASS));

        // the user signed out of this class: the sign-out screen, whatever the type
        ContentValues member = new ContentValues();
        member.put("msgId", "m5");
        member.put("userId", "42");
        member.put("pId", "42");
        member.put("status", "2");
        // A member row with status "2" for m5 of user 42, written through the mm/gno/g1 query
        // path. With it, the same vcType 1 reply now opens SignOutFragment.
        app.getContentResolver().insert(Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "mm/gno/g1"), member);
        painter.onResponse(classPage("{\"id\":5,\"msgId\":\"m5\",\"vcType\":1}"));
        assertEquals(SignOutFragment.class.getName(),
                shadowOf(app).getNextStartedActivity().getStringExtra(NormalActivity.EXTRA_FRAGMENT_CLASS));

        // A message with status "d" starts no screen at all.
        painter.onResponse(classPage("{\"id\":5,\"msgId\":\"m5\",\"status\":\"d\"}"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Builds the reply that onResponse receives: request id 1034, request data naming group g1,
     * and a BaseCardResponse with code 1 whose messages array holds only the message given.
     */
    private static Response classPage(String message) {
        Request request = new Request();
        request.setRequestId(1034);
        GroupTableNames.GroupRequestData data = new GroupTableNames.GroupRequestData();
        data.setGroupId("g1");
        request.setData(data);
        return new Response(request, JsonUtils2.getGson().fromJson("{\"code\":1,\"messages\":[" + message + "]}",
                BaseCardResponse.class));
    }
}
