/*
 * Robolectric tests for publishing an enrollment. They cover the form screen and the screens it
 * opens for a result (message picker, visible range, questionnaire editor, file picker), the
 * message settings screen, and the audit state and audit lists. The StandIn rule provides the
 * backend: tests seed its collections with add and read what the app sent from backend.store.
 * setUp signs in u1 and writes group g1 (id 7) and its two members to the content provider. Tests
 * click, then pump the main looper through Screens.until while replies arrive on other threads,
 * and finally assert on rows, toasts or the stored JSON.
 */
package cn.soldalix.architecture.publishentry;

import static cn.soldalix.groups.Screens.click;
import static cn.soldalix.groups.Screens.row;
import static cn.soldalix.groups.Screens.signIn;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Consumer;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.GroupTableNames;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.content.MGProviderTest;

@RunWith(RobolectricTestRunner.class)
public class PublishEntryTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        signIn("u1");
        // 群 g1（id 7）：u1 与 u2 两个成员；报名消息一条本群的、一条公共的
        ctx.getContentResolver().insert(ContentUris2.ConfigKeys.CONTENT_URI, MGProviderTest.cv("userId", "u1", "id", "7", "number", "g1", "type", "1"));
        // Members go into table "gr" under gNo g1. u2 carries userType 2, which comes back later
        // as the cc receiver's userType.
        Uri members = Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr");
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "u1", "gNo", "g1", "pId", "u1", "name", "王老师"));
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "u1", "gNo", "g1", "pId", "u2", "name", "李家长", "userType", "2"));
        // One message belongs to group 7 and one has groupId 0; the picker lists both, so it shows
        // two rows.
        standIn.add("enrollMessages", "{content:'家长姓名',type:'shortText',groupId:7}");
        standIn.add("enrollMessages", "{content:'出生日期',type:'shortText',groupId:0}");
    }

    /** Opens the screen the last click started for a result, lets it act, and hands its result back. */
    private static void through(Activity opener, Consumer<FragmentActivity> act) {
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        FragmentActivity screen = start(started.intent);
        act.accept(screen);
        // receiveResult looks up the request code from the started intent, where Screens.through
        // passes the recorded code directly. Unlike that helper, this one does not check that the
        // screen finished.
        shadowOf(opener).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity screen, int id, int rows) {
        ListView list = screen.findViewById(id);
        // Waits for an exact row count, not just a non-null adapter, because the list fills only
        // after the backend replies.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    private static String rows(ListView list, int textId) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, list);
            // Rows with no view carrying textId, such as a header, are skipped, so the string
            // holds only entry texts, each ending in ';'.
            if (v != null && v.findViewById(textId) != null) {
                sb.append(((TextView) v.findViewById(textId)).getText()).append(';');
            }
        }
        return sb.toString();
    }

    @Test
    public void publishEnrollmentWithMessagesRangeAndQuestionnaire() throws Exception {
        FragmentActivity form = start(PublishEnterFragment.newIntent(ctx, "g1", "7", "一班", "1"));
        // Submitting with nothing filled in shows one toast at a time, in the order title,
        // deadline, messages; each later check is reached only after the earlier field is set.
        click(form, R.id.title_right_img_btn);
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.publish_enter_title).findViewById(R.id.value)).setText("秋季入学");
        click(form, R.id.title_right_img_btn);
        assertEquals("请选择截止时间", ShadowToast.getTextOfLatestToast());
        click(form, R.id.publish_enter_date);
        ((ViewGroup) ((ViewGroup) form.findViewById(R.id.date_picker)).getChildAt(0)).getChildAt(1).performClick();
        click(form, R.id.title_right_img_btn);
        assertEquals("请至少选择一条报名消息", ShadowToast.getTextOfLatestToast());

        // 报名消息：选中本群的一条
        click(form, R.id.publish_enter_message);
        through(form, screen -> {
            ListView list = list(screen, R.id.list, 2);
            // Position 0 is the group's own message, 家长姓名, as the extension check below confirms.
            list.performItemClick(null, 0, 0);
            click(screen, R.id.title_right_img_btn);
        });
        assertEquals("1项", row(form, R.id.publish_enter_message));
        // 可见范围：只选李家长
        click(form, R.id.publish_enter_visible_range);
        through(form, screen -> {
            ListView list = list(screen, R.id.list, 2);
            // Position 1 is the second member, u2, who later appears as the only cc receiver.
            list.performItemClick(null, 1, 1);
            click(screen, R.id.title_right_img_btn);
        });
        assertEquals("1人", row(form, R.id.publish_enter_visible_range));
        // 问卷：带一张本地图片，提交时先上传
        File image = File.createTempFile("photo", ".png");
        Files.write(image.toPath(), new byte[]{9});
        click(form, R.id.publish_enter_question);
        ShadowActivity.IntentForResult editor = shadowOf(form).getNextStartedActivityForResult();
        // The editor is not started; its result is handed back directly, and it points the
        // question's media at the temp image by local path.
        shadowOf(form).receiveResult(editor.intent, Activity.RESULT_OK, new Intent().putExtra("text",
                "[{\"title\":\"孩子的照片\",\"mediaList\":[{\"type\":\"image\",\"path\":\"" + image + "\"}]}]"));
        assertEquals("1道题", row(form, R.id.publish_enter_question));

        // 附件：选中即上传，消息存为待发送后发出
        Uri photo = Uri.parse("content://test.files/photo.png");
        shadowOf(ctx.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{7}));
        click(form, R.id.file);
        // Picking the attachment uploads it at once, so the files store holds one entry before
        // publishing.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(photo));
        until(() -> standIn.backend.store.list("files").size() == 1);

        click(form, R.id.title_right_img_btn);
        until(() -> standIn.backend.store.list("messages").size() == 1);
        JsonObject message = standIn.backend.store.list("messages").get(0);
        // 1055 is the message type the backend receives for this publish.
        assertEquals("1055", message.get("messageType").getAsString());
        assertEquals("秋季入学", message.get("title").getAsString());
        assertEquals("end", message.getAsJsonArray("segments").get(0).getAsJsonObject().get("type").getAsString());
        assertEquals("1", message.get("ccFlag").getAsString());
        assertEquals(1, message.getAsJsonArray("mediaList").size());
        // The message passes through the pending table and leaves it once sent, so the count must
        // reach zero.
        until(() -> ctx.getContentResolver().query(GroupTableNames.PENDING_URI, null, null, null, null).getCount() == 0);
        JsonObject cc = message.getAsJsonArray("receivers").get(0).getAsJsonObject();
        assertEquals("u2 cc 2", cc.get("userId").getAsString() + " " + cc.get("receiveType").getAsString() + " " + cc.get("userType").getAsString());
        JsonObject extension = JsonParser.parseString(message.get("extension").getAsString()).getAsJsonObject();
        assertEquals("1", extension.get("audit").getAsString());
        assertEquals("家长姓名", extension.getAsJsonObject("data").getAsJsonArray("messages").get(0).getAsJsonObject().get("content").getAsString());
        JsonObject media = extension.getAsJsonObject("data").getAsJsonObject("questionSet").getAsJsonArray("questions").get(0)
                .getAsJsonObject().getAsJsonArray("mediaList").get(0).getAsJsonObject();
        // Index 1 is the questionnaire image, uploaded at submit after the attachment at index 0.
        // The question's media carries that upload's id and a backend /files URL ending in the
        // image's file name.
        JsonObject file = standIn.backend.store.list("files").get(1);
        assertEquals(file.get("id").getAsString(), media.get("fileId").getAsString());
        assertEquals(standIn.backend.getUrl() + "/files/" + file.get("id") + "/" + image.getName(), media.get("path").getAsString());
    }

    @Test
    public void messagesPickedAndThenUnpickedLeaveNoneToPublish() {
        FragmentActivity form = start(PublishEnterFragment.newIntent(ctx, "g1", "7", "一班", "1"));
        ((EditText) form.findViewById(R.id.publish_enter_title).findViewById(R.id.value)).setText("秋季入学");
        click(form, R.id.publish_enter_date);
        ((ViewGroup) ((ViewGroup) form.findViewById(R.id.date_picker)).getChildAt(0)).getChildAt(1).performClick();
        // Opens the picker twice and taps row 0 both times. The second pass clears the pick made
        // in the first, so no message stays selected.
        for (int i = 0; i < 2; i++) {
            click(form, R.id.publish_enter_message);
            through(form, screen -> {
                list(screen, R.id.list, 2).performItemClick(null, 0, 0);
                click(screen, R.id.title_right_img_btn);
            });
        }
        // With no message picked, the row falls back to its 选填 hint, and publishing is still
        // refused.
        assertEquals("选填", row(form, R.id.publish_enter_message));
        click(form, R.id.title_right_img_btn);
        assertEquals("请至少选择一条报名消息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingModeAddsEditsAndDeletesEntries() {
        // Passing true to createIntent opens the settings mode, where entries can be added, edited
        // and deleted.
        FragmentActivity screen = start(PublishEnterSelectMessageFragment.createIntent(ctx, "g1", true, null));
        ListView list = list(screen, R.id.list, 4);
        // The view with id 0 opens the editor for a new entry.
        click(screen, 0);
        through(screen, editor -> {
            ((EditText) editor.findViewById(R.id.content_frame).findViewById(R.id.title)).setText("家庭住址");
            click(editor, R.id.title_right_img_btn);
        });
        // Saving the new entry grows the list from four rows to five.
        list(screen, R.id.list, 5);
        assertEquals("家长姓名;出生日期;家庭住址;", rows(list, R.id.key));
        // A new entry is stored under the current group's id, 7.
        assertEquals("7", standIn.backend.store.list("enrollMessages").get(2).get("groupId").getAsString());

        // 本群的条目可改可删（表头占一行）
        list.performItemClick(null, 3, 3);
        through(screen, editor -> {
            assertEquals("家庭住址", ((EditText) editor.findViewById(R.id.content_frame).findViewById(R.id.title)).getText().toString());
            ((EditText) editor.findViewById(R.id.content_frame).findViewById(R.id.title)).setText("家庭地址");
            // Ticking chk_is_work_on switches the stored type to imageArea, as asserted below.
            editor.findViewById(R.id.chk_is_work_on).performClick();
            click(editor, R.id.title_right_img_btn);
        });
        until(() -> rows(list, R.id.key).equals("家长姓名;出生日期;家庭地址;"));
        assertEquals("imageArea", standIn.backend.store.list("enrollMessages").get(2).get("type").getAsString());
        // Position 1 is 家长姓名, which belongs to group 7 and can therefore be deleted.
        list.performItemClick(null, 1, 1);
        through(screen, editor -> click(editor, R.id.del_btn));
        until(() -> rows(list, R.id.key).equals("出生日期;家庭地址;"));
    }

    @Test
    public void entryAddedAfterTheListFailedToLoadIsShown() {
        // an entry the app cannot read makes the list's reply fail
        standIn.add("enrollMessages", "{content:{},groupId:7}");
        FragmentActivity screen = start(PublishEnterSelectMessageFragment.createIntent(ctx, "g1", true, null));
        click(screen, 0);
        through(screen, editor -> {
            ((EditText) editor.findViewById(R.id.content_frame).findViewById(R.id.title)).setText("家庭住址");
            click(editor, R.id.title_right_img_btn);
        });
        // The failed load leaves none of the stored entries on screen, yet the entry added
        // afterwards still shows, in a three-row list.
        assertEquals("家庭住址;", rows(list(screen, R.id.list, 3), R.id.key));
    }

    @Test
    public void auditStatesAndPagedListDropsChangedItem() throws Exception {
        standIn.add("auditStates", "{type:'0',name:'待审核'}");
        standIn.add("auditStates", "{type:'1',name:'已通过'}");
        // Seeds twelve audits with status 0 and one with status 1, so the state list counts 12 and
        // 1.
        for (int i = 1; i <= 12; i++) {
            standIn.add("audits", "{msgId:'m1',status:'0',name:'申请" + i + "',url:'/audit/" + i + "',extensionJson:'a" + i + "'}");
        }
        standIn.add("audits", "{msgId:'m1',status:'1',name:'申请13',extensionJson:'a13'}");
        FragmentActivity states = start(PublishEnterAuditStateListFragment.buildIntent(ctx, "m1"));
        ListView stateList = list(states, R.id.list, 2);
        assertEquals("待审核;已通过;", rows(stateList, R.id.key));
        assertEquals("12;1;", rows(stateList, R.id.value));

        stateList.performItemClick(null, 0, 0);
        // Tapping the pending state starts the audit list as a plain start, not for a result.
        FragmentActivity audits = start(shadowOf(states).getNextStartedActivity());
        ListView list = (ListView) ((cn.soldalix.groups.ui.view.MGSwipeRefreshListView) audits.findViewById(R.id.pull_list)).getRefreshableView();
        until(() -> list.getAdapter().getCount() == 13);
        Intent change = new Intent("action_audit_state_change").putExtra("extension_json", "a3");
        // The same intent is sent twice with its status changed. Only one row is gone afterwards:
        // 13 becomes 12. Each "申请N;" with one digit is four characters, so substring(4, 12) holds
        // rows two and three; 申请3 is missing between them.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(change.putExtra("status", "0"));
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(change.putExtra("status", "1"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("申请2;申请4;", rows(list, R.id.key).substring(4, 12));
    }

    @Test
    public void auditListLoadsAPageAgainAfterItFailed() throws Exception {
        for (int i = 1; i <= 11; i++) {
            // Eleven audits are more than one page holds, so the list needs a second page load.
            standIn.add("audits", "{msgId:'m1',status:'0',name:'申请" + i + "',extensionJson:'a" + i + "'}");
        }
        // the second page holds an application the app cannot read: that load fails
        JsonObject unreadable = standIn.backend.store.find("audits", "extensionJson", "a11");
        unreadable.add("name", new JsonObject());
        FragmentActivity audits = start(PublishEnterAuditListFragment.buildIntent(ctx, "m1", "0", "待审核"));
        ListView list = (ListView) ((cn.soldalix.groups.ui.view.MGSwipeRefreshListView) audits.findViewById(R.id.pull_list)).getRefreshableView();
        // An entry under the RetrofitEngine tag shows that the second page's request has failed.
        until(() -> ShadowLog.getLogsForTag("RetrofitEngine").size() > 0);  // "request failed"
        Thread.sleep(100);  // its reply is on its way to the main looper
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getCount());

        // The name is made readable again under the store's monitor, so the next page request can
        // succeed.
        synchronized (standIn.backend.store) {
            unreadable.addProperty("name", "申请11");
        }
        // scrolled to the end again
        list.setSelection(10);
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        until(() -> list.getAdapter().getCount() == 12);
    }
}
