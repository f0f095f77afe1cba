/*
 * Seeds the provider through the content resolver with group, relation, member and app-relation
 * rows for user u1. It then checks that the ContentManager lookup helpers read those same rows
 * back. Each helper gets the context plus the keys it filters on, so the assertions show which
 * argument matches which column.
 */
package cn.soldalix.groups.logic.content;

import static cn.soldalix.groups.logic.content.MGProviderTest.cv;
import static cn.soldalix.groups.logic.content.MGProviderTest.uri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentManagerTest {

    @Test
    public void lookupsReturnWhatWasStored() {
        Context ctx = RuntimeEnvironment.getApplication();
        ContentResolver r = ctx.getContentResolver();
        // Two relation rows in group 100: u1 with role 3 and u2 with role 1. The permission check
        // below passes for the role-3 member and fails for the role-1 one.
        r.insert(uri("gr"), cv("userId", "u1", "gNo", "100", "pId", "u1", "name", "王老师", "role", "3"));
        r.insert(uri("gr"), cv("userId", "u1", "gNo", "100", "pId", "u2", "name", "小明", "role", "1"));
        r.insert(uri("g"), cv("userId", "u1", "number", "100", "id", "9", "parentNumber", "10", "schoolId", "5"));
        r.insert(uri("g"), cv("userId", "u1", "number", "11", "id", "12", "parentNumber", "10", "type", "5"));
        r.insert(uri("u"), cv("userId", "u1", "name", "王老师", "mobile", "13800000000"));
        r.insert(uri("gar"), cv("userId", "u1", "gNo", "100", "type", "1016", "status", 1));
        r.insert(uri("gar"), cv("userId", "u1", "gNo", "100", "type", "1011", "status", 0));

        ContentManager.GroupMember me = ContentManager.GroupMember.query(ctx, "100", "u1", "u1");
        assertEquals("王老师", me.getName());
        assertEquals(2, ContentManager.GroupMember.queryList(ctx, "100", "u1").size());
        assertTrue(ContentManager.GroupMember.hasManagePermission(ctx, "100", "u1", "u1"));
        assertFalse(ContentManager.GroupMember.hasManagePermission(ctx, "100", "u1", "u2"));
        // Group 200 has no relation rows, so the lookup gives null rather than an empty member.
        assertNull(ContentManager.GroupMember.query(ctx, "200", "u1", "u1"));

        ContentManager.ContentRecord group = ContentManager.ContentRecord.queryByNumber(ctx, ContentUris2.ConfigKeys.CONTENT_URI, "100", "u1");
        assertEquals("9", group.getGroupId());
        // Both group rows have parentNumber 10. The row with type 5 (id 12) is chosen, not the one
        // with schoolId 5, which shows that the last argument is matched against type.
        assertEquals("12", ContentManager.ContentRecord.queryChild(ctx, ContentUris2.ConfigKeys.CONTENT_URI,
                group.getParentNumber(), "u1", "5").getGroupId());

        assertEquals("13800000000", ContentManager.MemberRecord.query(ctx, "u1").getMobile());

        // Service 1016 has status 1 and 1011 has status 0. Asking for status 1 succeeds if any
        // listed type has it, so 1011 alone fails. A null status accepts a row of any status.
        assertTrue(ContentManager.ChatItem.hasAnyService(ctx, "u1", new String[]{"1011", "1016"}, "100", "1"));
        assertFalse(ContentManager.ChatItem.hasAnyService(ctx, "u1", new String[]{"1011"}, "100", "1"));
        assertTrue(ContentManager.ChatItem.hasAnyService(ctx, "u1", new String[]{"1011"}, "100", null));
    }
}
