/*
 * Tests ItemNavigator's menu building and item-click routing, and the app centre pages, using a
 * Main host and the content provider. setUp clears the static instance by reflection so every test
 * gets a new navigator, then seeds group g1's apps and its group row. Membership is added later
 * with member and changed with role, so each test sets its role before clicking. The click helper
 * calls handleItemClick and pops the next started activity from the application shadow, and screen
 * and has reduce that intent to the opened screen name and one extra; a null from click means
 * nothing was started.
 */
package cn.soldalix.groups.utils;

import static cn.soldalix.groups.Screens.openApp;
import static cn.soldalix.groups.Screens.signIn;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.text;
import static cn.soldalix.groups.Screens.until;
import static cn.soldalix.groups.logic.content.MGProviderTest.cv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.AuditSubmitter;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.model.MenuItem;
import cn.soldalix.groups.logic.transport.UrlBuilder;
import cn.soldalix.groups.ui.Main;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.fragment.AppListFragment;
import stubs.backend.Store;
import cn.soldalix.groups.ui.fragment.AppManagerFragment;
import cn.soldalix.groups.ui.fragment.FragmentCallback;

@RunWith(RobolectricTestRunner.class)
public class ItemNavigatorTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * The callback ignores everything, so the tests observe clicks only through started
     * activities, preferences and toasts.
     */
    private final FragmentCallback callback = (msg, cancelable) -> { };
    private Main host;

    @Before
    public void setUp() throws Exception {
        // ItemNavigator keeps a static instance; clearing it stops one test's navigator from
        // carrying state into the next.
        Field f = ItemNavigator.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // A fully set-up Main is the host handed to every click.
        host = Robolectric.buildActivity(Main.class).setup().get();
        signIn("u1");
        // group g1 (id 9) has apps 1019, 1016 and a web page opened, 1031 and 1046 not opened
        app("1019", 1, null);
        app("1016", 1, null);
        app("1031", 0, null);
        app("1046", 0, null);
        // 1099 is opened and has a URL, which the routing table below expects to open as a web
        // page.
        app("1099", 1, "/page/x");
        insert("g", "number", "g1", "id", "9", "schoolId", "s1", "schoolType", "100000", "reportId", "r7");
    }

    private void insert(String path, Object... kv) {
        // Every row starts with the pair userId, u1; the caller's key-value arguments follow in
        // their order.
        Object[] all = new Object[kv.length + 2];
        all[0] = "userId";
        all[1] = "u1";
        System.arraycopy(kv, 0, all, 2, kv.length);
        ctx.getContentResolver().insert(Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, path), cv(all));
    }

    private void app(String code, int status, String url) {
        // An app takes two rows, its status in g1 and its name and URL; the name is 应用 followed by
        // the code, which the list and detail asserts match.
        insert("gar", "gNo", "g1", "type", code, "status", status);
        insert("app", "type", code, "name", "应用" + code, "url", url);
    }

    private void member(String id, String role) {
        insert("gr", "gNo", "g1", "pId", id, "name", "王老师" + id, "role", role);
    }

    private static String keys(List<ContentManager.ChatItem> items) {
        StringBuilder sb = new StringBuilder();
        for (ContentManager.ChatItem item : items) {
            // Menu entries are keyed by getKey (the __ names) and apps by code, joined with single
            // spaces, for example "1016 1031 __chat".
            sb.append(sb.length() == 0 ? "" : " ").append(item instanceof MenuItem ? ((MenuItem) item).getKey() : item.getCode());
        }
        return sb.toString();
    }

    private ContentManager.ChatItem item(String code) {
        // Searches g1's app list as AuditSubmitter.getApps returns it for u1.
        for (ContentManager.ChatItem item : AuditSubmitter.getApps(ctx, "u1", null, "g1")) {
            if (code.equals(item.getCode())) {
                return item;
            }
        }
        // An app not yet in the list is added as opened, and the lookup runs again.
        app(code, 1, null);
        return item(code);
    }

    private Intent click(Object data, String type) {
        ItemNavigator.getInstance(ctx).handleItemClick(host, data, "g1", type, "9", "一班", "u1", true, "s1", callback);
        // getNextStartedActivity removes the intent it returns, so each click sees only its own
        // start, or null when it started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen an intent opens: the hosted fragment's simple name, else the activity's. */
    private static String screen(Intent intent) {
        // Screens hosted in NormalActivity name their fragment in an extra; for example
        // ...fragment.TopicList gives TopicList.
        String name = intent.hasExtra(NormalActivity.EXTRA_FRAGMENT_CLASS)
                ? intent.getStringExtra(NormalActivity.EXTRA_FRAGMENT_CLASS) : intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /** Whether the extra (or the "options" list arguments) holds the value. */
    private static boolean has(Intent intent, String key, String value) {
        Object v = intent.getExtras().get(key);
        // A direct extra wins; the options JSON string is parsed only when the key is missing from
        // the extras.
        if (v == null && intent.hasExtra("options")) {
            JsonObject o = JsonUtils2.getInstance().fromJson(intent.getStringExtra("options"), JsonObject.class);
            v = o.has(key) ? o.get(key).getAsString() : null;
        }
        // String.valueOf lets numbers and booleans compare as text, so a boolean true extra
        // matches "true".
        return value.equals(String.valueOf(v));
    }

    private static MenuItem menu(String key) {
        return MenuItem.createCompact(key, key, 0);
    }

    @Test
    public void fixedMenuOfEachGroupTypeFollowsTheApps() {
        // u1 becomes a role 1 member of g1; each expected list has the apps first, then the fixed
        // entries for that group type, and 1019 never appears in them.
        member("u1", "1");
        assertEquals("1016 1031 1046 1099 __course __chat __vitality_indices __app_center __notification __my __topic __images __files __class_schedule",
                keys(ItemNavigator.buildMenuItems(ctx, "u1", "g1", "2", true)));
        // type 5: no chat; "my" needs one of 1016, 1011, 104901 opened
        assertEquals("1016 1031 1046 1099 __course __notification __my __topic __images __files",
                keys(ItemNavigator.buildMenuItems(ctx, "u1", "g1", "5", false)));
        // Type 12 has chat but none of images, files or the app centre.
        assertEquals("1016 1031 1046 1099 __course __chat __notification __my __topic",
                keys(ItemNavigator.buildMenuItems(ctx, "u1", "g1", "12", false)));
        // no member row and no apps in g2
        assertEquals("__chat __notification __topic __images __files",
                keys(ItemNavigator.buildMenuItems(ctx, "u1", "g2", "1", false)));
        // Type 22 gives null rather than an empty list.
        assertNull(ItemNavigator.buildMenuItems(ctx, "u1", "g1", "22", true));
    }

    @Test
    public void eachItemOpensItsScreenWithItsExtras() {
        member("u1", "3");
        // Each row holds the clicked item, the group type, the expected screen's simple name, an
        // extra key and its expected value; some items route differently by group type, such as
        // __app_center, __group_info and 1106.
        Object[][] rows = {
                {menu("__class_schedule"), "2", "GroupTimeTable", "group_id", "9"},
                {menu("__topic"), "2", "TopicList", "group_number", "g1"},
                {menu("__notification"), "2", "NotifyList", "group_id", "9"},
                {menu("__images"), "2", "GroupImagesFragment", "group_name", "一班"},
                {menu("__files"), "2", "SearchMessage", "listType", "6"},
                {menu("__course"), "2", "CourseFragment", "group_type", "2"},
                {menu("__client_contact"), "2", "CRMClientContactList", "group_id", "9"},
                {menu("__class_group"), "2", "ClassGroupList", "group_number", "g1"},
                {menu("__class_rating"), "2", "ClassRatingMain", "group_number", "g1"},
                {menu("__members"), "2", "GroupMembers", "group_number", "g1"},
                {menu("__chat"), "2", "Chat", "conversation_id", "g1"},
                {menu("__app_center"), "2", "AppManagerFragment", "group_online", "true"},
                {menu("__app_center"), "5", "AppManagerFragment", "app_fragment_list_class", AppListFragment.class.getName()},
                {menu("__group_info"), "2", "GroupInfoFragment", "group_online", "true"},
                {menu("__group_info"), "13", "GroupInfoFragment", "group_type", "13"},
                {menu("__group_info"), "5", "GroupInfoFragment", "group_name", "一班"},
                {menu("__vitality_indices"), "2", "VitalityFragment", "group_number", "g1"},
                {menu("__EVALUATE"), "2", "TeacherEvaluateResult", "contact_id", "u1"},
                {item("1099"), "2", "ViewWebPage", "url", UrlBuilder.buildUrl("/page/x")},
                {item("1056"), "2", "MemberAuditFragment", "group_number", "g1"},
                {item("1212"), "2", "SearchFragment", "type", "121201"},
                {item("1072"), "2", "RegisterFragment", "message_type", "1072"},
                {item("1001"), "2", "ApplyFragment", "message_type", "1001"},
                {item("1011"), "2", "TopicStatisticsFragment", "group_id", "9"},
                {item("1046"), "5", "LessonStatisticsFragment", "message_type", "1046"},
                {item("1122"), "2", "ViewWebPage", "url", UrlBuilder.buildUrl("/rest/webpage/index?path=rcd-assess&name=index#index")},
                {item("1172"), "2", "ViewWebPage", "url", UrlBuilder.buildUrl("/business/yearbook/query") + "?groupId=g1"},
                {item("1062"), "2", "ServiceDetailFragment", "name", "应用1062"},
                {item("1165"), "2", "TransferFragment", "message_type", "1157"},
                {item("1173"), "2", "NoticeSummaryFragment", "message_type", "1132"},
                {item("1160"), "2", "SearchMessage", "type", "1161"},
                {item("1158"), "2", "SearchMessage", "type", "1159"},
                {item("1189"), "2", "SearchMessage", "listType", "2"},
                {item("1078"), "2", "GroupReportFragment", "group_id", "9"},
                {item("1106"), "2", "PraiseFragment", "message_type", "1106"},
                {item("1106"), "5", "SearchFragment", "message_type", "1106"},
                {item("1181"), "2", "SearchFragment", "detail_class", "cn.soldalix.groups.ui.fragment.DetailFragment"},
                {item("1016"), "2", "SearchFragment", "detail_class", "cn.soldalix.groups.ui.fragment.DetailFragment"},
                {item("1123"), "2", "SearchFragment", "detail_class", "cn.soldalix.groups.ui.fragment.ContactFragment"},
                {item("1203"), "2", "SearchFragment", "detail_class", "cn.soldalix.groups.ui.module.page.SubFragment"},
                {item("1142"), "2", "SearchFragment", "detail_class", "cn.soldalix.groups.ui.fragment.ResultFragment"},
                {item("1230"), "2", "SearchFragment", "message_type", "1152"},
        };
        // The assert message names the row's screen and key, so a failing row can be found in the
        // table.
        for (Object[] row : rows) {
            Intent intent = click(row[0], (String) row[1]);
            String what = row[2] + " " + row[3];
            // Assumes intent is not null; a row that opens nothing fails here with a
            // NullPointerException.
            assertEquals(what, row[2], screen(intent));
            assertTrue(what, has(intent, (String) row[3], (String) row[4]));
        }
    }

    private void role(String role) {
        // Changes u1's role in the member table by matching pId.
        ctx.getContentResolver().update(Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr"), cv("role", role),
                "pId=?", new String[]{"u1"});
    }

    @Test
    public void memberItemsGoByTheMembersRowAndRole() {
        // without the member row "my" and "evaluate" open nothing
        assertNull(click(menu("__my"), "2"));
        // With no member row, __EVALUATE opens nothing either.
        assertNull(click(menu("__EVALUATE"), "2"));
        member("u1", "1");
        member("u2", "1");
        // Once u1's row exists, __my opens u1's PersonSpace, titled with u1's member name.
        Intent my = click(menu("__my"), "2");
        assertEquals("PersonSpace", screen(my));
        assertTrue(has(my, "contact_id", "u1") && has(my, "title", "王老师u1"));
        // A role 1 member still gets nothing from __EVALUATE.
        assertNull(click(menu("__EVALUATE"), "2"));
        // __add_members passes both members' ids as filter_ids, which print as [u1, u2].
        assertEquals("[u1, u2]", String.valueOf(click(menu("__add_members"), "2").getSerializableExtra("filter_ids")));
        // a member who manages nothing gets no member audit, and 1212 opens the search list
        assertNull(click(item("1056"), "2"));
        // The refused audit shows the not-manager toast instead of starting a screen.
        assertEquals(ctx.getString(R.string.permission_denied_not_manager), ShadowToast.getTextOfLatestToast());
        Intent search = click(item("1212"), "2");
        // For role 1, 1212 opens the search list with type 121201 and searchType type.
        assertTrue(has(search, "type", "121201") && has(search, "searchType", "type"));
        // the chat entry does nothing in a main screen opened from the group chat
        Main main = Robolectric.buildActivity(Main.class, new Intent().putExtra("from_group_chat", true)).get();
        ItemNavigator.getInstance(ctx).handleItemClick(main, menu("__chat"), "g1", "2", "9", "一班", "u1", false, "s1", callback);
        // Nothing is started for the chat entry from this host.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void crmItemGoesByRoleAndSchoolType() {
        member("u1", "1");
        // As role 1, item 1005 opens the search list with grade_id 1.
        Intent list = click(item("1005"), "2");
        assertEquals("SearchFragment", screen(list));
        assertTrue(has(list, "grade_id", "1"));
        // Opening 1005 also stores the group number g1 under selected_group in the default shared
        // preferences.
        assertEquals("g1", PreferenceManager.getDefaultSharedPreferences(ctx).getString("selected_group", null));
        role("2");
        list = click(item("1005"), "2");
        // As role 2 the same item gets type 2 and no grade_id.
        assertTrue(has(list, "type", "2") && !list.hasExtra("grade_id"));
    }

    private FragmentActivity appCenter(boolean manager) {
        // is_manager decides whether the manage page exists, which the last part of the pager test
        // checks.
        Intent intent = NormalActivity.createAppCenterIntent(ctx, "9", "g1", "一班", "2").putExtra("is_manager", manager);
        FragmentActivity activity = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        // Idling the main looper runs posted work, so the pager's fragments have views before page
        // reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static ListView page(FragmentActivity center, int index) {
        ViewPager pager = center.findViewById(R.id.vp);
        // getItem returns the page fragment, whose view must already exist; appCenter's idle makes
        // sure of that.
        return ((AppManagerFragment.FragmentListPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.list);
    }

    private static String row(ListView list, int position) {
        // Builds the row straight from the adapter with no layout pass, then joins the key and
        // value texts with |; an empty value gives, for example, 应用1019|.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.key)).getText() + "|" + ((TextView) row.findViewById(R.id.value)).getText();
    }

    @Test
    public void appManagerPagerShowsListAndManagePagesAndRemembersTheTab() {
        FragmentActivity center = appCenter(true);
        assertEquals("应用1019|", row(page(center, 0), 0));
        // The manage page's third row is the unopened 1031 with its status text.
        assertEquals("应用1031|未开通", row(page(center, 1), 2));
        center.findViewById(R.id.rb_manager).performClick();
        // Clicking the manage tab moves the pager to page 1.
        assertEquals(1, ((ViewPager) center.findViewById(R.id.vp)).getCurrentItem());
        // A new app centre opens on page 1, so the chosen tab is kept across activities.
        assertEquals(1, ((ViewPager) appCenter(true).findViewById(R.id.vp)).getCurrentItem());
        // without the manager page only the list is shown, on page 0
        ViewPager pager = appCenter(false).findViewById(R.id.vp);
        // Without is_manager the adapter has only the list page.
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void genericListShowsTheGroupsMessagesAndARowOpensItsDetail() {
        member("u1", "1");
        // Only message 71 qualifies: 72's groupNumber is the id 9 rather than g1, and 73 belongs
        // to app 1019, so the 1016 list has one row.
        standIn.add("messages", "{msgId:'71',messageType:'1016',groupNumber:'g1',content:'一班作业'}",
                "{msgId:'72',messageType:'1016',groupNumber:'9',content:'别群作业'}",
                "{msgId:'73',messageType:'1019',groupNumber:'g1',content:'一班考勤'}");
        FragmentActivity list = start(openApp(appCenter(true), "1016"));
        ListView rows = list.findViewById(R.id.list);
        // The list fills asynchronously, so the count is asserted only after it is above zero.
        until(() -> rows.getCount() > 0);
        assertEquals(1, rows.getCount());
        assertEquals("一班作业|", row(rows, 0));
        // The subtitle shows the group name passed to the app centre.
        assertEquals("一班", text(list, R.id.sub_title_text));
        // Clicking row 0 opens DetailFragment with msg_id 71.
        rows.performItemClick(null, 0, 0);
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("DetailFragment", screen(detail));
        assertEquals("71", detail.getStringExtra("msg_id"));
    }

    @Test
    public void unopenedAppIsAppliedForAndThenOpens() {
        member("u1", "1");
        Intent list = openApp(appCenter(true), "1046");
        // Opening the unopened 1046 first records an apply on the backend carrying code, group,
        // school and applicant.
        JsonObject apply = standIn.backend.store.list("appApplies").get(0);
        assertEquals("1046|g1|s1|u1", Store.text(apply, "code") + "|" + Store.text(apply, "groupId") + "|"
                + Store.text(apply, "schoolId") + "|" + Store.text(apply, "applicantId"));
        // the contract list, with the group's fields in their places
        assertEquals("SearchCrmContractFragment", screen(list));
        // The group's id, number and name land in their own extras of the contract list.
        assertTrue(has(list, "message_type", "1046") && has(list, "group_id", "9") && has(list, "group_number", "g1")
                && has(list, "group_name", "一班"));
    }

    @Test
    public void crmItemOfAClassManagerOpensAfterItsQuery() {
        app("1005", 1, null);
        member("u1", "3");
        // A query field for 1005 is on the backend before it is opened; as a role 3 member, the
        // list then opens without grade_id.
        standIn.add("queryFields", "{code:'1005',name:'客户名称'}");
        Intent list = openApp(appCenter(true), "1005");
        assertEquals("SearchFragment", screen(list));
        assertTrue(has(list, "message_type", "1005") && !list.hasExtra("grade_id"));
    }
}
