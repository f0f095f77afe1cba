/*
 * Robolectric tests of school screens, run against the StandIn backend. They cover adding a parent
 * by SMS code, auditing and picking classes, picking schools, attendance remarks, chapters,
 * canteen orders, shop orders, deposit rooms and reports. Each test starts signed in as u1 with a
 * config row for group g1. listOf finds a list that is either wrapped in a pull-to-refresh view or
 * plain, waits for its data rows and lays it out, so its child views exist for taps and reads.
 * record and startedForResult poll until the backend or the activity has something to return.
 */
package cn.soldalix.groups.ui.fragment;

import static cn.soldalix.groups.Screens.click;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.type;
import static cn.soldalix.groups.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import cn.soldalix.groups.R;
import cn.soldalix.groups.Screens;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.content.MGProviderTest;
import cn.soldalix.groups.ui.ChapterChooseMainTab;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.SelectReport;
import cn.soldalix.groups.ui.view.ClearableEditView;
import cn.soldalix.groups.ui.view.MGSwipeRefreshListView;
import cn.soldalix.groups.ui.view.SearchBar;
import cn.soldalix.groups.ui.view.picker.DateHourPicker;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class SchoolScreensTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Screens.signIn("u1", user -> user.setUserName("xiaoming"));
        // group g1 (id 9) of school s1
        ctx.getContentResolver().insert(ContentUris2.ConfigKeys.CONTENT_URI,
                MGProviderTest.cv("userId", "u1", "id", "9", "number", "g1", "schoolId", "s1"));
    }

    private static Intent screen(Class<? extends Fragment> cls) {
        return NormalActivity.createIntent(RuntimeEnvironment.getApplication(), cls);
    }

    private static ListView listOf(Activity activity, int rows) {
        // Some screens wrap their list in MGSwipeRefreshListView under pull_list, while others use
        // a plain list under R.id.list.
        View pull = activity.findViewById(R.id.pull_list);
        ListView list = pull != null ? (ListView) ((MGSwipeRefreshListView) pull).getRefreshableView()
                : (ListView) activity.findViewById(R.id.list);
        // Only data rows are counted. Headers and footers are subtracted, so in the class picker,
        // with a search bar and a select-all row as headers, three classes make an adapter count
        // of 5 and rows is 3.
        until(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
        // A manual measure and layout at 480 by 4000 px creates the child views that tap and row
        // reach through getChildAt; without it the list may have no children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static void tap(ListView list, int position) {
        // getChildAt takes an index among the visible children, so the adapter position is offset
        // by the first visible one. Idling the looper then runs whatever the click posted.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String row(ListView list, int position, int id) {
        // Here position is used as a child index directly, which matches the adapter position only
        // while the list is scrolled to its top.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    private static Intent startedForResult(Activity activity) {
        // The start can follow a backend reply, so this waits until one is recorded before taking
        // it.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    private JsonObject record(String resource, String field, String value) {
        // Waits until the app's request has created the matching record, then looks it up again to
        // return it.
        until(() -> standIn.backend.store.find(resource, field, value) != null);
        return standIn.backend.store.find(resource, field, value);
    }

    @Test
    public void addsAParentsMobileWithTheSmsCode() {
        FragmentActivity activity = start(AddParentFragment.createIntent(ctx));
        type(activity, R.id.text, "13800000001");
        click(activity, R.id.btn);
        // Sending the code stores a verify-code record for the mobile; its code is read back for
        // the steps below.
        String code = Store.text(record("verifycodes", "mobile", "13800000001"), "code");
        assertFalse(activity.findViewById(R.id.btn).isEnabled());

        EditText codeEdit = ((ClearableEditView) activity.findViewById(R.id.mobile_num)).getEditText();
        // Picks a code that surely differs from the real one: 000000, or 111111 if the real code
        // is 000000.
        codeEdit.setText("000000".equals(code) ? "111111" : "000000");
        click(activity, R.id.title_right_img_btn);
        until(() -> "验证码不正确".equals(ShadowToast.getTextOfLatestToast()));

        codeEdit.setText(code);
        click(activity, R.id.title_right_img_btn);
        // With the right code a parent record for u1 is stored, and the verification screen is
        // started for a result.
        assertEquals("u1", Store.text(record("parents", "mobile", "13800000001"), "userId"));
        Intent verify = startedForResult(activity);
        assertEquals(ParentVerifyFragment.class.getName(), verify.getStringExtra(NormalActivity.EXTRA_FRAGMENT_CLASS));
        // An OK result from the verification screen clears the code field and enables the send
        // button again.
        shadowOf(activity).receiveResult(verify, Activity.RESULT_OK, new Intent());
        assertEquals("", codeEdit.getText().toString());
        assertTrue(activity.findViewById(R.id.btn).isEnabled());
    }

    @Test
    public void auditsAClassOfTheSchool() {
        // Class 7 lives under parent group 100; the screen also gets the class as JSON in the text
        // extra.
        standIn.add("classes", "{id:7,name:'一年级1班',parentNumber:'100'}");
        FragmentActivity activity = start(screen(AuditClassInfoFragment.class).putExtra("parent_group_number", "100")
                .putExtra("text", "{id:7,name:'一年级1班',isChat:1}"));
        assertEquals("一年级1班", ((TextView) activity.findViewById(R.id.group_name).findViewById(R.id.value)).getText().toString());
        // The screen shows its dialog at once. Item 1 sets the class's identify to 3 in the
        // backend and finishes with RESULT_OK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        until(activity::isFinishing);
        assertEquals("3", Store.text(standIn.backend.store.find("classes", "id", "7"), "identify"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void picksASchoolOfAllWhenCreatingACourseByApplication() {
        // School s1 lists u1 as a member and s2 does not.
        standIn.add("schools", "{schoolId:'s1',name:'一小',label:'小学',members:['u1']}", "{schoolId:'s2',name:'二幼',label:'幼儿园'}");
        // By default only the user's own school is listed, one row; with create_course_by_apply
        // both schools are listed.
        assertEquals(1, listOf(start(screen(SelectSchoolInfoFragment.class)), 1).getCount());

        FragmentActivity activity = start(screen(SelectSchoolInfoFragment.class).putExtra("create_course_by_apply", true));
        ListView list = listOf(activity, 2);
        // Each school row shows its label as key and its name as value.
        assertEquals("幼儿园", row(list, 1, R.id.key));
        assertEquals("二幼", row(list, 1, R.id.value));
        tap(list, 1);
        // Tapping a school returns its schoolId in the text extra.
        assertEquals("s2", shadowOf(activity).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void picksClassesWithSearchAndSelectAll() {
        // Three classes are under parent 100 and one under 200, which must not be listed.
        standIn.add("classes", "{id:1,name:'一年级1班',parentNumber:'100'}", "{id:2,name:'一年级2班',parentNumber:'100'}",
                "{id:3,name:'二年级1班',parentNumber:'100'}", "{id:4,name:'别校',parentNumber:'200'}");
        FragmentActivity activity = start(screen(SelectSchoolAllGroupFragment.class).putExtra("group_number", "100")
                .putExtra("select_all", true));
        ListView list = listOf(activity, 3);
        CheckBox all = activity.findViewById(R.id.checkbox);
        // With select_all, the header box and every class row start checked; child 2 is the first
        // class, after the two header rows.
        assertTrue(all.isChecked());
        assertTrue(((CheckBox) list.getChildAt(2).findViewById(R.id.checkbox)).isChecked());

        // Adapter position 3 is the second class, 一年级2班, after the search bar and select-all rows.
        // Unchecking it clears select-all.
        tap(list, 3);
        assertFalse(all.isChecked());
        ((SearchBar) activity.findViewById(R.id.search_bar)).getEditText().setText("二年级");
        assertEquals(3, list.getAdapter().getCount());  // the search bar, the select-all row and 二年级1班
        // Cancelling the search brings back all rows before saving. The result then has no
        // select_all flag and names only the two classes still checked.
        click(activity, R.id.search_cancel);
        click(activity, R.id.title_right_img_btn);
        Intent result = shadowOf(activity).getResultIntent();
        assertFalse(result.hasExtra("select_all"));
        String text = result.getStringExtra("text");
        assertTrue(text, text.contains("一年级1班") && text.contains("二年级1班") && !text.contains("一年级2班"));
    }

    @Test
    public void editsTheAttendanceRemark() {
        standIn.add("remarks", "{id:'c1',remark:'迟到'}");
        FragmentActivity activity = start(AttendanceRemarkFragment.createIntent(ctx, "c1"));
        EditText edit = activity.findViewById(R.id.edit_text);
        // The stored remark is loaded into the field first. The test waits for it before typing,
        // so the load cannot overwrite the edit.
        until(() -> "迟到".equals(edit.getText().toString()));
        edit.setText("病假");
        click(activity, R.id.save);
        until(activity::isFinishing);
        // Saving replaces the remark stored for c1.
        assertEquals("病假", Store.text(standIn.backend.store.find("remarks", "id", "c1"), "remark"));
    }

    @Test
    public void chaptersLoadReloadOnTheBroadcastAndReturnThePick() {
        // Two chapters have version v1 and one has v2, which the tab must not show.
        standIn.add("chapters", "{versionId:'v1',name:'第一章'}", "{versionId:'v1',name:'第二章'}", "{versionId:'v2',name:'别的'}");
        FragmentActivity activity = start(new Intent(ctx, ChapterChooseMainTab.class).putExtra("version_id", "v1")
                .putExtra("type", "t1").putExtra("group_number", "g1"));
        listOf(activity, 2);
        // the view is made again (as from the back stack); the refresh broadcast still reloads
        Fragment tab = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The third chapter is added after the view was remade, so it appears only if the
        // broadcast still reaches the new view and triggers a reload.
        standIn.add("chapters", "{versionId:'v1',name:'第三章'}");
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("cn.mischool.hb.qdmy.action.REFRESH_RESOURCE_LIST"));
        ListView list = listOf(activity, 3);

        // Position 2 is the newly added chapter. Its screen is started for a result with the
        // chapter's title and the type t1.
        tap(list, 2);
        Intent praxis = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("第三章", praxis.getStringExtra("title"));
        assertEquals("t1", praxis.getStringExtra("type"));
        Intent picked = new Intent().putExtra("text", "[\"p1\"]");
        // An OK result with picked ids finishes the tab and passes the text extra through
        // unchanged.
        shadowOf(activity).receiveResult(praxis, Activity.RESULT_OK, picked);
        assertTrue(activity.isFinishing());
        assertEquals("[\"p1\"]", shadowOf(activity).getResultIntent().getStringExtra("text"));
    }

    @Test
    public void ordersFromTheCanteenMenuUpToFiveEach() {
        // Cookbook 50 allows ordering. Food 51, of type 31, shows as the section header 午餐, and 52
        // and 53 are the orderable rows.
        standIn.add("cookbooks", "{id:50,orderEnabled:1}");
        standIn.add("foods", "{id:51,cookBookId:50,type:'31',name:'午餐'}", "{id:52,cookBookId:50,name:'米饭',price:'1.5'}",
                "{id:53,cookBookId:50,name:'青菜',price:'3'}");
        FragmentActivity activity = start(screen(OrderFoodFragment.class).putExtra("group_number", "g1")
                .putExtra("title", "本周").putExtra("text", "{id:50}"));
        ListView list = listOf(activity, 3);
        assertEquals("午餐", row(list, 0, R.id.section_title));
        // The sixth tap on 米饭's add button is refused with a toast, and its count stays at 5.
        for (int i = 0; i < 6; i++) {
            list.getChildAt(1).findViewById(R.id.add).performClick();
        }
        assertEquals("每样最多订5份", ShadowToast.getTextOfLatestToast());
        assertEquals("5", row(list, 1, R.id.order_count));
        // Remove on a count of 0 leaves it at 0.
        list.getChildAt(2).findViewById(R.id.remove).performClick();
        assertEquals("0", row(list, 2, R.id.order_count));

        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);
        // Each food is ordered with its count, zero included, together with school s1 taken from
        // g1's config row.
        assertEquals("5", Store.text(standIn.backend.store.find("foodorders", "foodId", "52"), "count"));
        assertEquals("0", Store.text(standIn.backend.store.find("foodorders", "foodId", "53"), "count"));
        assertEquals("s1", Store.text(standIn.backend.store.find("foodorders", "foodId", "52"), "schoolId"));

        // a group not in the local store: its menu (not cached yet) is ordered from all the same
        standIn.add("cookbooks", "{id:60,orderEnabled:1}");
        // g2 has no config row, so this order relies on the screen loading cookbook 60's menu
        // itself.
        standIn.add("foods", "{id:61,cookBookId:60,name:'面条',price:'2'}");
        activity = start(screen(OrderFoodFragment.class).putExtra("group_number", "g2").putExtra("text", "{id:60}"));
        listOf(activity, 1).getChildAt(0).findViewById(R.id.add).performClick();
        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);
        assertEquals("1", Store.text(standIn.backend.store.find("foodorders", "foodId", "61"), "count"));
    }

    @Test
    public void pagesThroughTheShopOrders() {
        for (int i = 1; i <= 35; i++) {
            // Status is i % 6, so 订单35, the last one added and the first one listed, has status 35
            // % 6 = 5, shown as 已完成. The order of u2 must not appear.
            standIn.add("shoporders", "{userId:'u1',type:'1',name:'订单" + i + "',status:'" + (i % 6) + "'}");
        }
        standIn.add("shoporders", "{userId:'u2',type:'1',name:'别人的'}");
        FragmentActivity activity = start(screen(OrderListFragment.class));
        // The first page holds 30 orders.
        ListView list = listOf(activity, 30);
        assertEquals("订单35", row(list, 0, R.id.name));
        assertEquals("已完成", row(list, 0, R.id.status));
        // Selecting the last loaded row makes the list load the remaining 5, for 35 in all.
        list.setSelection(29);
        listOf(activity, 35);
        // Scrolling back to the top and laying out again makes child 0 the first order before it
        // is tapped.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        list.layout(0, 0, 480, 4000);
        tap(list, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        // The detail screen gets the store-assigned id of 订单35.
        assertEquals(Store.text(standIn.backend.store.find("shoporders", "name", "订单35"), "id"), detail.getStringExtra("order_id"));
    }

    @Test
    public void asksForADepositRoomWithTwoPeopleAtMostFiveMinutesApart() {
        FragmentActivity activity = start(DepositApplyRoomFragment.newIntent(ctx, "9", "一年级1班", "g1", "u9", "1"));
        int[] rows = {R.id.help_room_person_start_view, R.id.help_room_person_end_view};
        String[] people = {"{userId:'u2',name:'李老师'}", "{userId:'u3',name:'王老师'}"};
        for (int i = 0; i < 2; i++) {
            click(activity, rows[i]);
            Intent members = shadowOf(activity).getNextStartedActivityForResult().intent;
            // the person already chosen can't be chosen again
            assertEquals(i == 0 ? "[]" : "[u2]", String.valueOf(members.getStringArrayListExtra("disabled_ids")));
            // Each pick comes back as JSON with the person's userId and name.
            shadowOf(activity).receiveResult(members, Activity.RESULT_OK, new Intent().putExtra("text", people[i]));
        }
        DateHourPicker picker = activity.findViewById(R.id.date_picker);
        Calendar time = Calendar.getInstance();
        // The start time is set to 09:00 tomorrow.
        time.add(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.HOUR_OF_DAY, 9);
        time.set(Calendar.MINUTE, 0);
        click(activity, R.id.help_room_start_time_view);
        picker.setDate(time.getTime());
        // The picker's confirm button is the second child of its first child view.
        View ok = ((ViewGroup) picker.getChildAt(0)).getChildAt(1);
        ok.performClick();
        click(activity, R.id.help_room_end_time_view);
        // An end of 10:00 is 60 minutes after the start and is refused. Going back 56 minutes
        // gives 09:04, four minutes after the start, which is accepted and closes the picker.
        time.add(Calendar.HOUR_OF_DAY, 1);
        picker.setDate(time.getTime());
        ok.performClick();
        assertEquals("开始和结束时间相差不能超过5分钟", ShadowToast.getTextOfLatestToast());
        time.add(Calendar.MINUTE, -56);
        picker.setDate(time.getTime());
        ok.performClick();
        assertFalse(picker.isPickerShowing());

        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);
        JsonObject room = standIn.backend.store.list("deposits").get(0);
        assertEquals("u2", Store.text(room, "startUserId"));
        assertEquals("u3", Store.text(room, "endUserId"));
        assertEquals("9", Store.text(room, "groupId"));
        // The stored times end with the clock times chosen, 09:00:00 and 09:04:00.
        assertTrue(Store.text(room, "startTime").endsWith(" 09:00:00"));
        assertTrue(Store.text(room, "endTime").endsWith(" 09:04:00"));
    }

    @Test
    public void reportsAMessageWithTheChosenReason() {
        standIn.add("messages", "{msgId:'m1'}");
        // Two report reasons are seeded, so the list has two rows.
        standIn.add("options", "{optionType:'report_reason',name:'广告'}", "{optionType:'report_reason',name:'谣言'}");
        FragmentActivity activity = start(SelectReport.buildSelectReportIntent(ctx, "m1", "2"));
        ListView list = listOf(activity, 2);
        // Position 1 is the second reason, 谣言; tapping it files the report and closes the screen.
        tap(list, 1);
        until(activity::isFinishing);
        JsonObject report = standIn.backend.store.list("reports").get(0);
        // The report stores the reason as targetName, the signed-in user u1, and the type 2 passed
        // to the intent.
        assertEquals("谣言", Store.text(report, "targetName"));
        assertEquals("u1", Store.text(report, "userId"));
        assertEquals("2", Store.text(report, "type"));
    }
}
