/*
 * Exercises the content provider under ContentUris2.DATABASE_QUERY end to end through a
 * Robolectric content resolver: fixed tables, per-group tables that appear on first insert, joins,
 * group-by paths, upserts, batches and the flag that silences change notifications. Every test
 * relies on the same helpers: cv builds values, uri builds a path under the base URI, and both are
 * shared with ContentManagerTest. rows renders a whole query result as one string so it can be
 * compared at once, and notified reads the URIs the shadow resolver recorded during the test.
 */
package cn.soldalix.groups.logic.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MGProviderTest {

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Appends a path such as "g" or "m/gno/100" to the provider's base query URI. Segments like
     * gno, cno or limit travel in the same path.
     */
    static Uri uri(String path) {
        return Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, path);
    }

    /**
     * Takes alternating keys and values and stores each non-null value as its String.valueOf text,
     * so 1 arrives as "1"; null stays null. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException on the missing value.
     */
    public static ContentValues cv(Object... kv) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < kv.length; i += 2) {
            v.put((String) kv[i], kv[i + 1] == null ? null : String.valueOf(kv[i + 1]));
        }
        return v;
    }

    /** The rows of the cursor as "a|b" strings over the given columns; null for a null cursor. */
    private String rows(Uri uri, String[] cols, String sel, String... args) {
        // The first column doubles as the sort order, which gives results such as "[1, 2]" a fixed
        // order. Columns may also be qualified names or expressions like "SUM(count)".
        Cursor c = resolver.query(uri, cols, sel, args, cols[0]);
        // A null cursor is how the provider answers a query on a per-group table that does not
        // exist yet, and the tests assert on it.
        if (c == null) {
            return null;
        }
        ArrayList<String> out = new ArrayList<String>();
        while (c.moveToNext()) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) {
                // Cells are joined with "|", and a SQL NULL prints as "null", as in "i1|null".
                sb.append(i == 0 ? "" : "|").append(c.getString(i));
            }
            out.add(sb.toString());
        }
        c.close();
        return out.toString();
    }

    @Test
    public void fixedTablesTakeInsertQueryUpdateDeleteAndNotify() {
        Uri g = ContentUris2.ConfigKeys.CONTENT_URI;
        Uri row = resolver.insert(g, cv("userId", "u1", "number", "100", "name", "一班"));
        assertTrue(Long.parseLong(row.getLastPathSegment()) > 0);
        assertEquals(1, resolver.update(g, cv("name", "二班"), "number=?", new String[]{"100"}));
        assertEquals("[100|二班]", rows(g, new String[]{"number", "name"}, "userId=?", "u1"));
        // Only the insert and the update notified, once each on the table URI; the query added
        // nothing.
        assertEquals(Arrays.asList(g, g), notified());
        // Across the cache search table and the group table, exactly one row is removed in total:
        // the u1 row inserted above.
        assertEquals(1, resolver.delete(uri("mc/s"), null, null) + resolver.delete(g, "userId=?", new String[]{"u1"}));
        assertEquals("[]", rows(g, new String[]{"number"}, null));
        // the cache file is attached: its tables are reached through the same provider
        assertTrue(Long.parseLong(resolver.insert(uri("mc/s"), cv("msgId", "m1")).getLastPathSegment()) > 0);
        // The quoted literal comes back once per matching row, so a single entry proves exactly
        // one m1 row is in that table.
        assertEquals("[MsgCacheSearch]", rows(uri("mc/s"), new String[]{"'MsgCacheSearch'"}, "msgId=?", "m1"));
        // queryTableNames/* answers whether a table exists
        assertEquals("[MGroup]", rows(MGProvider.buildTableNamesUri("MGroup"), new String[]{"name"}, null));
        // the course message tables take an update as they take the other operations
        for (String t : new String[]{"cm", "ccm"}) {
            // Each of cm and ccm gets a row with msgId 5 whose title is then replaced; the query
            // shows only the new title.
            resolver.insert(uri(t), cv("msgId", "5", "title", "旧"));
            assertEquals(1, resolver.update(uri(t), cv("title", "新"), "msgId=?", new String[]{"5"}));
            assertEquals("[新]", rows(uri(t), new String[]{"title"}, null));
        }
    }

    @Test
    public void perGroupTablesAreCreatedOnFirstInsert() {
        Uri m = uri("m/gno/20017");
        // Before any insert for group 20017 its table is missing. The query returns a null cursor,
        // and update and delete report 0 rows instead of failing.
        assertNull(rows(m, new String[]{"msgId"}, null));
        assertEquals(0, resolver.update(m, cv("et", "1"), null, null));
        assertEquals(0, resolver.delete(m, null, null));
        resolver.insert(m, cv("msgId", "7", "userId", "u1", "et", "0"));
        assertEquals(1, resolver.update(m, cv("et", "1"), "msgId=?", new String[]{"7"}));
        assertEquals("[7|1]", rows(m, new String[]{"msgId", "et"}, null));
        // The table created for group 20017 is named Message17, as the table-names query confirms.
        assertEquals("[Message17]", rows(MGProvider.buildTableNamesUri("Message17"), new String[]{"name"}, null));
        // each family gets its own columns: praise rows, notify rows, course messages
        resolver.insert(uri("pr/gno/20017"), cv("msgId", "7", "pId", "u2", "createTime", 5));
        resolver.insert(uri("ntf/gno/20017"), cv("msgId", "7", "type", "1"));
        resolver.insert(uri("ccm/cno/c1"), cv("msgId", "8", "cId", "c1", "sortOrder", 2));
        resolver.insert(uri("im/gno/20017"), cv("msgId", "9", "cId", "u2", "rTime", 1));
        assertEquals("[7|u2]", rows(uri("pr/gno/20017"), new String[]{"msgId", "pId"}, null));
        assertEquals("[7|1]", rows(uri("ntf/gno/20017"), new String[]{"msgId", "type"}, null));
        assertEquals("[8|2]", rows(uri("ccm/cno/c1"), new String[]{"msgId", "sortOrder"}, null));
        // A limit segment may follow the group number; with one row stored, it returns just msgId
        // 9.
        assertEquals("[9]", rows(uri("im/gno/20017/limit/5"), new String[]{"msgId"}, null));
    }

    @Test
    public void joinsReadTheRelatedRows() {
        resolver.insert(uri("g"), cv("userId", "u1", "number", "100", "name", "一班"));
        resolver.insert(uri("gr"), cv("userId", "u1", "gNo", "100", "pId", "u1", "role", "3"));
        resolver.insert(uri("gr"), cv("userId", "u1", "gNo", "100", "pId", "u2", "role", "1"));
        // Two relation rows exist for group 100, yet the join yields one row, carrying role 3 from
        // the pId u1 row.
        assertEquals("[一班|3]", rows(uri("g/my_r"), new String[]{"MGroup.name", "GroupRelation.role"}, null));

        resolver.insert(uri("gar"), cv("userId", "u1", "gNo", "100", "type", "1016", "status", 1));
        resolver.insert(uri("app"), cv("userId", "u1", "type", "1016", "name", "课程"));
        assertEquals("[100|课程]", rows(uri("gar/app"), new String[]{"GroupAppRelation.gNo", "App.name"}, null));

        resolver.insert(uri("m/gno/100"), cv("userId", "u1", "msgId", "m1", "title", "通知"));
        resolver.insert(uri("atta"), cv("userId", "u1", "msgId", "m1", "url", "a.png"));
        // Attachment rows join the message table of group 100 (Message00) on msgId. Group 999 has
        // no message table, so that query returns a null cursor.
        assertEquals("[a.png|通知]", rows(uri("atta/gno/100"), new String[]{"Attachment.url", "Message00.title"}, null));
        assertNull(rows(uri("atta/gno/999"), new String[]{"url"}, null));

        // IM messages with their attachments, from IMMsg, the mailbox and a group's IM table
        resolver.insert(uri("im"), cv("userId", "u1", "msgId", "i1", "cId", "u4", "rTime", 1));
        resolver.insert(uri("im"), cv("userId", "u1", "msgId", "i2", "cId", "u2", "rTime", 2));
        resolver.insert(uri("im/mb"), cv("userId", "u1", "msgId", "b1", "cId", "u3", "rTime", 3));
        resolver.insert(uri("im/gno/100"), cv("userId", "u1", "msgId", "g1", "cId", "100", "rTime", 4));
        resolver.insert(uri("iatta"), cv("userId", "u1", "msgId", "i2", "url", "v.mp4"));
        String[] cols = {"IMMsg.msgId", "Attachment.url"};
        // im/a lists only IMMsg rows, each left-joined to its attachment: i1 has none and shows
        // null, while i2 shows v.mp4. The mailbox row and the group row are left out, and limit 1
        // on the msgId sort keeps just i1.
        assertEquals("[i1|null, i2|v.mp4]", rows(uri("im/a"), cols, null));
        assertEquals("[i1|null]", rows(uri("im/a/limit/1"), cols, null));
        assertEquals("[b1|null]", rows(uri("im/mb_a"), cols, null));
        assertEquals("[g1|null]", rows(uri("im/gno_a/100/limit/9"), cols, null));

        // a session joined with its last message and last mailbox message; args[0] is the inner user
        resolver.insert(uri("is"), cv("userId", "u1", "wuId", "u2", "mTime", 1));
        resolver.insert(uri("is"), cv("userId", "u1", "wuId", "u3", "mTime", 1));
        String[] s = {"IMSession.wuId", "IMMsg.msgId"};
        // u2's last IMMsg is i2, with cId u2. u3 has only a mailbox message, so the message join
        // gives null for u3, and the mailbox join gives b1 for u3 and null for u2.
        assertEquals("[u2|i2, u3|null]", rows(uri("is/join_last_msg"), s, "IMSession.userId=?", "u1", "u1"));
        assertEquals("[u2|null, u3|b1]", rows(uri("is/join_last_mb"), s, "IMSession.userId=?", "u1", "u1"));
    }

    @Test
    public void upsertsUpdateOrInsert() {
        Uri is = uri("is/update_or_insert");
        // The first call finds no u2 session, inserts one and returns 0; the second updates it and
        // returns 1. The stored cTime keeps the first call's 10 while mTime becomes 20.
        assertEquals(0, resolver.update(is, cv("userId", "u1", "wuId", "u2", "mTime", 10), "wuId=?", new String[]{"u2"}));
        assertEquals(1, resolver.update(is, cv("userId", "u1", "wuId", "u2", "mTime", 20), "wuId=?", new String[]{"u2"}));
        assertEquals("[u2|20|10]", rows(uri("is"), new String[]{"wuId", "mTime", "cTime"}, null));

        Uri ur = uri("ur/update_or_insert");
        assertEquals(0, resolver.update(ur, cv("userId", "u1", "gno", "100", "type", "1", "count", 3), "gno=? AND type=?", new String[]{"100", "1"}));
        assertEquals(1, resolver.update(ur, cv("count", 4), "gno=? AND type=?", new String[]{"100", "1"}));
        assertEquals("[100|4]", rows(uri("ur"), new String[]{"gno", "count"}, null));

        // On pmi a plain update returns 1 even before any row exists. The first call therefore
        // inserts, and the second rewrites memo from a to b.
        assertEquals(1, resolver.update(uri("pmi"), cv("userId", "u1", "pId", "u2", "memo", "a"), "pId=?", new String[]{"u2"}));
        assertEquals(1, resolver.update(uri("pmi"), cv("memo", "b"), "pId=?", new String[]{"u2"}));
        assertEquals("[u2|b]", rows(uri("pmi"), new String[]{"pId", "memo"}, null));
    }

    @Test
    public void groupByQueriesCountPerGroup() {
        for (Object[] r : new Object[][]{{"100", "1", 2}, {"100", "1", 3}, {"100", "2", 0}, {"200", "1", 1}}) {
            resolver.insert(uri("ur"), cv("userId", "u1", "gno", r[0], "type", r[1], "count", r[2]));
        }
        String[] cols = {"gno", "type", "SUM(count) AS C_COUNT"};
        // Grouped by gno and type, 100/1 sums 2+3 = 5 and 200/1 gives 1. The 100/2 group, whose
        // counts sum to 0, does not appear.
        assertEquals("[100|1|5, 200|1|1]", rows(uri("ur/group_by_gno_and_type"), cols, null));
        assertEquals("[100|1|5, 200|1|1]", rows(uri("ur/group_by_subscriber_no"), new String[]{"gno", "type", "SUM(count)"}, null));
        // The gb/<column> path groups on the named column: type 1 sums 2+3+1 = 6 and type 2 sums
        // 0. Here the zero group is kept.
        assertEquals("[1|6, 2|0]", rows(uri("ur/gb/type"), new String[]{"type", "SUM(count)"}, null));

        resolver.insert(uri("im"), cv("userId", "u1", "msgId", "i1", "cId", "u2"));
        resolver.insert(uri("im"), cv("userId", "u1", "msgId", "i2", "cId", "u2"));
        assertEquals("[u2|2]", rows(uri("im/gb/cId"), new String[]{"cId", "COUNT(*)"}, null));
    }

    @Test
    public void applyBatchCommitsAllOrRollsBack() throws Exception {
        Uri g = uri("g");
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(g).withValues(cv("userId", "u1", "number", "1")).build());
        ops.add(ContentProviderOperation.newInsert(g).withValues(cv("userId", "u1", "number", "2")).build());
        ContentProviderResult[] r = resolver.applyBatch("cn.mischool.hb.qdmy", ops);
        assertTrue(MGProvider.isBatchSuccessful(r));
        assertEquals("[1, 2]", rows(g, new String[]{"number"}, null));

        // the insert into a group table without a name fails: the whole batch is undone
        ops.clear();
        ops.add(ContentProviderOperation.newDelete(g).withSelection("number=?", new String[]{"1"}).build());
        // The %20 segment decodes to a space, which leaves the group number blank.
        ops.add(ContentProviderOperation.newInsert(uri("m/gno/%20")).withValues(cv("msgId", "x")).build());
        r = resolver.applyBatch("cn.mischool.hb.qdmy", ops);
        // The delete's own result still reports 1 row even though the later failure undid it, so a
        // per-operation count alone does not show the change stayed.
        assertEquals(Integer.valueOf(1), r[0].count);
        assertFalse(MGProvider.isBatchSuccessful(r));
        assertEquals("[1, 2]", rows(g, new String[]{"number"}, null));
    }

    @Test
    public void dnFlagSuppressesNotifications() {
        Uri u = ContentUris2.Members.CONTENT_URI;
        // A "d'n" entry in the values marks an insert or update as silent, the upsert path
        // included.
        resolver.insert(u, cv("userId", "u1", "name", "甲", "d'n", "true"));
        assertEquals(1, resolver.update(u, cv("name", "乙", "d'n", "true"), "userId=?", new String[]{"u1"}));
        resolver.update(uri("ur/update_or_insert"), cv("gno", "1", "count", 1, "d'n", "true"), "gno=?", new String[]{"1"});
        // For delete, the flag travels as an extra last selection argument beyond the single "?".
        // The ur delete has no selection at all and removes the row the silent upsert created.
        assertEquals(1, resolver.delete(u, "userId=?", new String[]{"u1", "d'n"}));
        assertEquals(1, resolver.delete(uri("ur"), null, new String[]{"d'n"}));
        assertEquals(Arrays.asList(), notified());
        // Without the flag, the same kind of insert notifies once on the members URI.
        resolver.insert(u, cv("userId", "u1"));
        assertEquals(Arrays.asList(u), notified());
    }

    private ArrayList<Uri> notified() {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // Collects every URI the shadow resolver recorded since the test began, in order.
        for (org.robolectric.shadows.ShadowContentResolver.NotifiedUri n : shadowOf(resolver).getNotifiedUris()) {
            uris.add(n.uri);
        }
        return uris;
    }
}
