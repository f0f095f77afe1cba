/*
 * Tests three goods flows under Robolectric: confirming a delivery, applying to lend goods, and
 * scrapping goods. Each screen talks to the StandIn fake backend. setUp signs in as 101, seeds
 * g1's two members, and adds a config chain that leads from g1 through p9 to library lib1. Each
 * test adds its own messages or products, fills the screen through the Screens helpers, and reads
 * what the backend store received. Validation toasts are checked in the order the screens raise
 * them, so moving a fill step changes which message appears.
 */
package cn.soldalix.architecture.crm.publish;

import static cn.soldalix.groups.Screens.click;
import static cn.soldalix.groups.Screens.pickRow;
import static cn.soldalix.groups.Screens.row;
import static cn.soldalix.groups.Screens.signIn;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.through;
import static cn.soldalix.groups.Screens.type;
import static cn.soldalix.groups.Screens.until;
import static cn.soldalix.groups.http.StandIn.json;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.content.MGProviderTest;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.view.picker.DatePicker;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Group g1: users 101 (signed in) and 102; its goods library is lib1. */
    @Before
    public void setUp() {
        signIn("101");
        Uri members = Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr");
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "101", "gNo", "g1", "pId", "101", "name", "王校长"));
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "101", "gNo", "g1", "pId", "102", "name", "李老师"));
        // The first ConfigKeys row ties g1 to parentNumber p9 and the second names lib1 as p9's
        // type 5 entry, which is why the scrap test seeds its products with groupId lib1.
        ctx.getContentResolver().insert(ContentUris2.ConfigKeys.CONTENT_URI, MGProviderTest.cv("userId", "101", "number", "g1", "parentNumber", "p9"));
        ctx.getContentResolver().insert(ContentUris2.ConfigKeys.CONTENT_URI, MGProviderTest.cv("userId", "101", "parentNumber", "p9", "type", "5", "id", "lib1"));
    }

    /** Confirms the picker's date (its bar's second button). */
    private static void pickDate(FragmentActivity activity, int item) {
        click(activity, item);
        DatePicker picker = activity.findViewById(R.id.date_picker);
        // clear() drops the current time of day before the fixed date is set, so every test that
        // picks a date sees the same formatted value.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MAY, 20);
        picker.setDate(c.getTime());
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
    }

    @Test
    public void deliveryIsConfirmedWithItsLogisticsNumberDateAndAttachment() throws Exception {
        // Message 80 is the delivery being confirmed; the screen updates this message, which is
        // found again by msgId at the end.
        standIn.add("messages", "{msgId:'80',messageType:'1222',groupNumber:'g1'}");
        FragmentActivity activity = start(NormalActivity.createIntent(ctx, ConfirmDeliveryFragment.class)
                .putExtra("msg_id", "80").putExtra("group_number", "g1"));
        // Sending empty asks first for the logistics number; with the number typed, the next send
        // asks for an attachment.
        click(activity, R.id.title_right_img_btn);
        assertEquals("请输入物流单号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.logistics_number, "SF123");
        click(activity, R.id.title_right_img_btn);
        assertEquals("请添加发货附件", ShadowToast.getTextOfLatestToast());

        // The attachment prompt has started a GET_CONTENT picker, and the test answers it with a
        // temp file's Uri as the chosen content.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File receipt = File.createTempFile("receipt", ".jpg");
        // The file's bytes are never checked; it only needs to exist so it can be uploaded.
        Files.write(receipt.toPath(), new byte[]{1, 2, 3});
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(receipt)));
        // Waits for the upload to reach the files list before sending, so the message carries the
        // attachment.
        until(() -> !standIn.backend.store.list("files").isEmpty());
        pickDate(activity, R.id.item_date);
        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);

        JsonObject sent = standIn.backend.store.find("messages", "msgId", "80");
        assertEquals("8", sent.get("category").getAsString());
        JsonObject info = json(sent.get("extension").getAsString()).getAsJsonObject("info");
        assertEquals("SF123", info.get("logisticsNumber").getAsString());
        assertEquals("2024-05-20", info.get("deliveryTime").getAsString());
        // files is itself a JSON array held as a string, so it is wrapped as {f:...} to parse with
        // json; the first entry's name must be the temp file's name.
        assertEquals(receipt.getName(), json("{f:" + info.get("files").getAsString() + "}").getAsJsonArray("f")
                .get(0).getAsJsonObject().get("name").getAsString());
        JsonObject executor = sent.getAsJsonArray("receivers").get(0).getAsJsonObject();
        assertEquals("101 executor", executor.get("userId").getAsString() + " " + executor.get("receiveType").getAsString());
    }

    @Test
    public void lendApplicationIsPublishedWithGoodsAddressApproversAndReturnDate() {
        // Product 77 in g1 is what the goods screen lists; the 1223 message records user 101
        // already lending 2 items, which the has-borrowed row shows.
        standIn.add("products", "{groupId:'g1',name:'平板',unit:'台',productId:77}");
        standIn.add("messages", "{messageType:'1223',category:'3',groupNumber:'g1',"
                + "extension:'{\"wrapper\":{\"lendUserId\":\"101\",\"products\":[{\"name\":\"投影仪\",\"count\":2}]}}'}");
        Intent open = NormalActivity.createIntent(ctx, PublishLendGoodsFragment.class).putExtra("group_number", "g1")
                .putExtra("group_id", "5").putExtra("group_name", "一年级").putExtra("message_type", "1223");
        FragmentActivity activity = start(open);
        // The lend user defaults to the signed-in user before anything is chosen.
        assertEquals("王校长", row(activity, R.id.item_lend_user));
        until(() -> "2".equals(row(activity, R.id.item_has_borrowed)));
        click(activity, R.id.title_right_img_btn);
        assertEquals("请输入申请物品", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.item_want_borrow_goods);
        through(activity, screen -> {
            ViewGroup goods = screen.findViewById(R.id.product_list);
            // Waits for the single product row, then sets its number to 3 before saving.
            until(() -> goods.getChildCount() == 1);
            ((EditText) goods.getChildAt(0).findViewById(R.id.number)).setText("3");
            click(screen, R.id.title_right_img_btn);
        });
        // The goods row shows the total count of the chosen items, here 3.
        assertEquals("共3件", row(activity, R.id.item_want_borrow_goods));
        click(activity, R.id.item_receive_address);
        through(activity, screen -> {
            type(screen, R.id.name, "赵老师");
            type(screen, R.id.address, "教学楼101");
            click(screen, R.id.title_right_img_btn);
        });
        click(activity, R.id.to_person);
        // The to-person is the first member row; the consigner is picked with pickRow(2, 0).
        through(activity, pickRow(1, 0));
        click(activity, R.id.consigner_item);
        through(activity, pickRow(2, 0));
        pickDate(activity, R.id.lend_remand_date_item);
        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);

        // Index 1 because the seeded 1223 message stays at index 0.
        JsonObject sent = standIn.backend.store.list("messages").get(1);
        assertEquals("3 1223", sent.get("category").getAsString() + " " + sent.get("messageType").getAsString());
        JsonObject lend = json(sent.get("extension").getAsString()).getAsJsonObject("wrapper");
        JsonObject product = lend.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("平板 3", product.get("name").getAsString() + " " + product.get("count").getAsString());
        // the picked row's id goes as productId, the product's own id as itemId
        assertEquals(standIn.backend.store.list("products").get(0).get("id") + " 77", product.get("productId") + " " + product.get("itemId"));
        assertEquals("教学楼101", lend.getAsJsonObject("address").get("address").getAsString());
        assertEquals("2024-05-20", lend.get("returnTime").getAsString());
        assertEquals("101", lend.get("lendUserId").getAsString());
        // Receivers come in a fixed order: to-person 102 first, then executor 101.
        assertEquals("[102 to, 101 executor]", sent.getAsJsonArray("receivers").asList().stream().map(r -> r.getAsJsonObject()
                .get("userId").getAsString() + " " + r.getAsJsonObject().get("receiveType").getAsString()).toList().toString());
        // Opening the screen again pre-fills the last chosen to-person, user 102.
        assertEquals("李老师", row(start(open), R.id.to_person));
    }

    @Test
    public void scrappedGoodsArePublishedWithTheirCountsReceiverAndDate() {
        // Only the type 2 product is listed and the type 1 one is left out, so the wait is for
        // exactly one row.
        standIn.add("products", "{groupId:'lib1',name:'旧桌椅',unit:'套',type:'2'}");
        standIn.add("products", "{groupId:'lib1',name:'软件授权',type:'1'}");
        FragmentActivity activity = start(PublishScrapOrEnterGoodsFragment.buildIntent(ctx, "g1", "5", "一年级", "3", "1225"));
        ViewGroup products = activity.findViewById(R.id.product_list);
        until(() -> products.getChildCount() == 1);
        assertEquals("王校长", row(activity, R.id.item_select_user));
        EditText number = products.getChildAt(0).findViewById(R.id.number);
        // With 0.5 typed the date is still checked first; once the date is set, 0.5 is refused as
        // a scrap count.
        number.setText("0.5");
        click(activity, R.id.title_right_img_btn);
        assertEquals("请输入报废日期", ShadowToast.getTextOfLatestToast());
        pickDate(activity, R.id.item_select_date);
        click(activity, R.id.title_right_img_btn);
        assertEquals("请填写报废数量", ShadowToast.getTextOfLatestToast());
        // "04" passes and is sent as count 4.
        number.setText("04");
        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);

        // No messages are seeded here, so the scrap message is at index 0.
        JsonObject sent = standIn.backend.store.list("messages").get(0);
        // The message goes with type 1225 and subType 3.
        assertEquals("1225 3", sent.get("messageType").getAsString() + " " + sent.get("subType").getAsString());
        JsonObject scrap = json(sent.get("extension").getAsString()).getAsJsonObject("scrapInfo");
        JsonObject product = scrap.getAsJsonArray("products").get(0).getAsJsonObject();
        assertEquals("旧桌椅 4 " + standIn.backend.store.list("products").get(0).get("id"),
                product.get("productName").getAsString() + " " + product.get("count") + " " + product.get("productId"));
        assertEquals("2024-05-20", scrap.get("scrapDate").getAsString());
        JsonObject receiver = sent.getAsJsonArray("receivers").get(0).getAsJsonObject();
        // The default receiver, signed-in user 101, goes with receiveType to.
        assertEquals("101 to", receiver.get("userId").getAsString() + " " + receiver.get("receiveType").getAsString());
    }
}
