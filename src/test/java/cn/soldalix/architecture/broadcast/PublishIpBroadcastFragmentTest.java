/*
 * Robolectric test of publishing a broadcast. It walks the form's checks in order (places, then
 * voice), picks places on a second screen, sets time and count, uploads a voice file, and checks
 * the message the backend stored. setUp seeds two places on one box and makes the VOICE uri
 * readable through the content resolver, with a provider that reports its type.
 */
package cn.soldalix.architecture.broadcast;

import static cn.soldalix.groups.Screens.click;
import static cn.soldalix.groups.Screens.row;
import static cn.soldalix.groups.Screens.signIn;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.CheckBox;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Date;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.ui.view.picker.DateMinutePicker;

@RunWith(RobolectricTestRunner.class)
public class PublishIpBroadcastFragmentTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Content uri that the picker result points at; setUp registers three bytes and a provider for
     * its authority.
     */
    private static final Uri VOICE = Uri.parse("content://test.files/voice.amr");

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        signIn("u1");
        // Both places share box vb1, the box the form is opened with.
        standIn.add("places", "{placeId:'p1',name:'操场',vBoxId:'vb1'}", "{placeId:'p2',name:'礼堂',vBoxId:'vb1'}");
        // 选择文件时返回的录音
        shadowOf(ctx.getContentResolver()).registerInputStream(VOICE, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Provider for the test.files authority: getType reports audio/amr, and the other calls
        // return nothing.
        ShadowContentResolver.registerProviderInternal("test.files", new ContentProvider() {
            public boolean onCreate() { return true; }
            public String getType(Uri uri) { return "audio/amr"; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            public Uri insert(Uri uri, ContentValues values) { return null; }
            public int delete(Uri uri, String s, String[] a) { return 0; }
            public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    @Test
    public void publishBroadcastToPickedPlacesWithAudio() throws Exception {
        FragmentActivity form = start(PublishIpBroadcastFragment.newIntent(ctx, "11", "g1", "vb1"));
        // Publishing with nothing picked fails first on the place check.
        click(form, R.id.title_right_img_btn);
        assertEquals("请选择播放场所", ShadowToast.getTextOfLatestToast());

        // 场所：列表来自服务器，"全选"勾上每一行，再去掉礼堂；至少要选一个
        click(form, R.id.item_play_range);
        // The place list opens for a result; the test starts it itself and feeds its result back
        // later.
        ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
        FragmentActivity range = start(started.intent);
        ListView list = range.findViewById(R.id.list);
        // Three rows: a select-all row at 0, then one row per place.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        click(range, R.id.title_right_img_btn);
        assertEquals("请选择播放场所", ShadowToast.getTextOfLatestToast());
        // Clicking row 0 checks every row, and its label turns to 取消全选.
        list.performItemClick(null, 0, 0);
        assertEquals("truetruetrue取消全选", checked(list, 0) + "" + checked(list, 1) + checked(list, 2) + label(list, 0));
        // Unchecking the second place also clears row 0, which leaves only row 1 checked.
        list.performItemClick(null, 2, 2);
        assertEquals("falsetruefalse", checked(list, 0) + "" + checked(list, 1) + checked(list, 2));
        click(range, R.id.title_right_img_btn);
        // Hands the place screen's result code and intent back to the form as the reply to the
        // original request.
        shadowOf(form).receiveResult(started.intent, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        assertEquals("已选1个场所", row(form, R.id.item_play_range));

        // 时间：明天的这个时候；次数：第二项
        click(form, R.id.item_play_time);
        DateMinutePicker picker = form.findViewById(R.id.picker);
        // One day ahead (86400000 ms) keeps the time in the future; the second child of the
        // picker's first child group takes it.
        picker.setDate(new Date(System.currentTimeMillis() + 86400000L));
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        click(form, R.id.item_play_count);
        // Item 1 of the count dialog gives two plays.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("2次", row(form, R.id.item_play_count));
        click(form, R.id.title_right_img_btn);
        // With places and time set, the voice check is the next one to fail.
        assertEquals("请录制广播语音", ShadowToast.getTextOfLatestToast());

        // 语音：选中即上传
        click(form, R.id.file);
        Intent pick = shadowOf(form).getNextStartedActivityForResult().intent;
        // The returned uri is uploaded at once; the test waits for the stored file, then idles the
        // main looper so the upload result reaches the form before publishing.
        shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(VOICE));
        until(() -> standIn.backend.store.list("files").size() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        click(form, R.id.title_right_img_btn);
        until(() -> standIn.backend.store.list("messages").size() == 1);

        JsonObject message = standIn.backend.store.list("messages").get(0);
        assertEquals("1228", message.get("messageType").getAsString());
        assertEquals("audio", message.getAsJsonArray("mediaList").get(0).getAsJsonObject().get("type").getAsString());
        JsonObject extension = JsonParser.parseString(message.get("extension").getAsString()).getAsJsonObject();
        assertEquals(2, extension.get("count").getAsInt());
        // Only p1 is stored, with id 0; its row was checked, yet the stored entry has isChecked
        // false.
        assertEquals("[{\"id\":0,\"placeId\":\"p1\",\"isChecked\":false}]", extension.get("ranges").toString());
        // The time in the extension is also the value of the first segment.
        assertEquals(extension.get("time").getAsString(),
                message.getAsJsonArray("segments").get(0).getAsJsonObject().get("value").getAsString());
    }

    private static boolean checked(ListView list, int i) {
        // Builds row i afresh from the adapter, so the checkbox state comes from the adapter data
        // and not from a visible row.
        return ((CheckBox) list.getAdapter().getView(i, null, list).findViewById(R.id.checkbox)).isChecked();
    }

    private static String label(ListView list, int i) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.text)).getText().toString();
    }
}
