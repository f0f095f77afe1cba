/*
 * Round-trips the transport models through their parse and toJson methods, and checks that
 * unparseable text gives null instead of an exception.
 */
package cn.soldalix.groups.logic.transport.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ModelJsonTest {

    @Test
    public void groupInfoReadsAndWritesItsJson() {
        GroupInfo info = GroupInfo.parse("{\"id\":7,\"groupId\":\"g7\",\"name\":\"三年二班\",\"qrcode\":\"q\",\"action\":\"d\"}");
        // The JSON number 7 is read into a Long, hence the comparison with Long.valueOf.
        assertEquals(Long.valueOf(7), info.getId());
        assertEquals("q", info.getQrcode());
        assertEquals("d", info.getAction());
        GroupInfo again = GroupInfo.parse(info.toJson());
        assertEquals("三年二班", again.getName());
        assertEquals("g7", GroupInfo.parse(info.toJson()).getGroupId());
        assertNull(GroupInfo.parse("not json"));
    }

    @Test
    public void userInfo2AndGroupResponseRoundTrip() {
        UserInfo2 user = UserInfo2.parse("{\"id\":3,\"job\":\"teacher\",\"metaDatas\":[{\"name\":\"电话\",\"content\":\"1\"}]}");
        assertEquals("teacher", UserInfo2.parse(user.toJson()).getJob());
        assertEquals("电话", user.getMetaDatas().get(0).getName());
        // A truncated array, which is not an object, also gives null.
        assertNull(UserInfo2.parse("[1"));
        // Nested metaDatas entries come back as list items with their names, both after parsing
        // and after a round trip.
        GroupResponse response = GroupResponse.parse("{\"code\":1,\"metaDatas\":[{\"name\":\"n\"}]}");
        assertEquals(1, response.getCode());
        assertEquals("n", GroupResponse.parse(response.toJson()).getMetaDatas().get(0).getName());
    }
}
