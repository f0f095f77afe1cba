/*
 * Robolectric tests of the CRM screens: creating and editing clients, channels and contacts, each
 * checked against what the StandIn backend stores and what the screen returns as its result.
 * signIn seeds two rows for group g1 through the content resolver, and these are the members that
 * the receiver and manager pickers show. Each test drives a screen with click and type, runs
 * sub-screens via through with a step such as edit or replaceReceiver, then waits with until for
 * the screen to finish or the store to fill. Validation is checked by publishing early and reading
 * the latest toast.
 */
package cn.soldalix.architecture.crm;

import static cn.soldalix.groups.Screens.click;
import static cn.soldalix.groups.Screens.pickRow;
import static cn.soldalix.groups.Screens.row;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.text;
import static cn.soldalix.groups.Screens.through;
import static cn.soldalix.groups.Screens.type;
import static cn.soldalix.groups.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.Consumer;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.Screens;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.MessageManager;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.MGProviderTest;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.transport.data.ChannelInfo;
import cn.soldalix.groups.logic.transport.data.CrmChannelContact;
import cn.soldalix.groups.logic.transport.data.CrmContact;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.logic.transport.data.UserInfo2;
import cn.soldalix.groups.ui.CRMClientContactList;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.view.ConfirmDialog;

@RunWith(RobolectricTestRunner.class)
public class CrmTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Screens.signIn("u1");
        // u1 manages group g1, u2 is a member
        Uri members = Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr");
        // 王校长 is the signed-in u1, which is why the to and manager rows start with that name.
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "u1", "gNo", "g1", "pId", "u1", "name", "王校长", "role", "3"));
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "u1", "gNo", "g1", "pId", "u2", "name", "李老师", "role", "1"));
    }

    /**
     * A step for through on the single-line editor: types the text, saves, and waits until the
     * editor is finishing.
     */
    public static Consumer<FragmentActivity> edit(String text) {
        return screen -> {
            type(screen, R.id.edit_text, text);
            click(screen, R.id.save);
            until(screen::isFinishing);
        };
    }

    @Test
    public void createClientSendsItAndClosesWithItsResult() {
        standIn.add("options", "{optionType:'52',name:'公立学校',type:'1'}");
        // parent_id goes in as the long 5 and comes back in the stored client as the string 5.
        FragmentActivity activity = start(NormalActivity.createIntent(ctx, CrmFragment.class)
                .putExtra("parent_id", 5L).putExtra("parent_group_number", "g1").putExtra("parent_group_name", "一年级"));

        // Publishing empty fails on the name first; the order of these toasts is the order in
        // which the form checks its fields.
        click(activity, R.id.title_right_img_btn);
        assertEquals("请输入客户名称", ShadowToast.getTextOfLatestToast());

        click(activity, R.id.name_item);
        through(activity, edit("星光小学"));
        click(activity, R.id.type_item);
        through(activity, pickRow(1, 0));
        click(activity, R.id.address_item);
        // The address screen is filled with place, city and latitude and confirmed with its right
        // title button.
        through(activity, screen -> {
            type(screen, R.id.address_place, "星光小学");
            type(screen, R.id.address_city, "北京");
            type(screen, R.id.address_latitude, "39.9");
            click(screen, R.id.title_right_img_btn);
        });
        // With name, type and address set, the class count is the next missing field.
        click(activity, R.id.title_right_img_btn);
        assertEquals("请输入班级数", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.class_count_item);
        through(activity, edit("12"));
        click(activity, R.id.remark_item);
        through(activity, edit("老客户"));
        click(activity, R.id.title_right_img_btn);
        assertEquals("请至少添加一个联系人", ShadowToast.getTextOfLatestToast());
        // Without a contact nothing is sent, so the clients store stays empty.
        assertTrue(standIn.backend.store.list("clients").isEmpty());

        click(activity, R.id.add_contact_item);
        through(activity, screen -> {
            type(screen, R.id.crm_contact_info_name, "赵主任");
            type(screen, R.id.crm_contact_info_mobile, "13800000000");
            click(screen, R.id.title_right_img_btn);
        });
        // The manager row defaults to the signed-in user; picking the second member switches it to
        // 李老师.
        assertEquals("王校长", row(activity, R.id.managers_item));
        click(activity, R.id.managers_item);
        through(activity, pickRow(2, 1));
        assertEquals("李老师", row(activity, R.id.managers_item));

        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JsonObject client = standIn.backend.store.list("clients").get(0);
        assertEquals("星光小学", client.get("name").getAsString());
        assertEquals("5", client.get("parentId").getAsString());
        // The remark is stored as the group description, not as a metadata entry.
        assertEquals("老客户", client.getAsJsonObject("group").get("description").getAsString());
        // Category, class count and address become metadata entries in that order.
        assertEquals(List.of("m_category", "m_class_num", "m_client_address"), client.getAsJsonArray("metaDatas").asList()
                .stream().map(m -> m.getAsJsonObject().get("key").getAsString()).toList());
        // The chosen manager is sent as a relation of type 1.
        assertEquals("{\"type\":\"1\",\"userId\":\"u2\"}", client.getAsJsonArray("relations").get(0).toString());
        JsonObject contact = standIn.backend.store.list("contacts").get(0);
        assertEquals("赵主任", contact.get("name").getAsString());
        // The contact is tied to the new client through the client's id.
        assertEquals(client.get("id"), contact.get("clientId"));
    }

    @Test
    public void clientInputIsKeptWhenTheScreenIsRecreatedAndBackAsksFirst() {
        // Built with a controller so the activity can be recreated along with the fragment's
        // state.
        ActivityController<NormalActivity> controller = Robolectric.buildActivity(NormalActivity.class,
                NormalActivity.createIntent(ctx, CrmFragment.class).putExtra("parent_id", 5L)
                        .putExtra("parent_group_number", "g1").putExtra("parent_group_name", "一年级")).setup();
        click(controller.get(), R.id.add_contact_item);
        through(controller.get(), screen -> {
            type(screen, R.id.crm_contact_info_name, "赵主任");
            type(screen, R.id.crm_contact_info_mobile, "13800000000");
            click(screen, R.id.title_right_img_btn);
        });
        click(controller.get(), R.id.managers_item);
        through(controller.get(), pickRow(2, 1));

        // After recreation, the added contact and the picked manager are still shown.
        FragmentActivity activity = controller.recreate().get();
        assertEquals("赵主任", ((TextView) activity.findViewById(R.id.member_container).findViewById(R.id.name)).getText().toString());
        assertEquals("李老师", row(activity, R.id.managers_item));
        // Back with unsaved input asks for confirmation instead of closing.
        click(activity, R.id.title_left_img_btn);
        assertFalse(activity.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void channelIsPublishedThenShownAndUpdatedFromTheStore() {
        // putExtra changes this intent, so the same object later opens the stored channel once
        // msg_id is added.
        Intent open = NormalActivity.createIntent(ctx, AddCrmChannelFragment.class).putExtra("group_id", "5")
                .putExtra("group_number", "g1").putExtra("group_name", "一年级").putExtra("group_type", "3");
        FragmentActivity activity = start(open);
        assertEquals("王校长", text(activity, R.id.crm_to));
        type(activity, R.id.crm_contact_info_name, "华北渠道");
        type(activity, R.id.crm_channel_client_count, "30");
        type(activity, R.id.crm_contact_info_mobile, "010-1234");
        // Without an address, the region check fails first.
        click(activity, R.id.title_right_img_btn);
        assertEquals("请输入所在地区", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.crm_channel_address_item);
        through(activity, screen -> {
            type(screen, R.id.address_place, "中关村");
            click(screen, R.id.title_right_img_btn);
        });
        click(activity, R.id.add_contact_item);
        through(activity, screen -> {
            type(screen, R.id.crm_contact_info_name, "钱经理");
            type(screen, R.id.crm_contact_info_mobile, "139");
            click(screen, R.id.title_right_img_btn);
        });
        click(activity, R.id.crm_cc_item);
        through(activity, pickRow(2, 1));
        assertEquals("李老师", text(activity, R.id.crm_cc));
        // Nothing is sent before publishing.
        assertTrue(standIn.backend.store.list("messages").isEmpty());

        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);
        JsonObject sent = standIn.backend.store.list("messages").get(0);
        assertEquals("1079", sent.get("messageType").getAsString());
        ChannelInfo.Detail detail = ChannelInfo.fromJson(sent.get("extension").getAsString()).getDetail();
        assertEquals("中关村", detail.getLocation().place);
        assertEquals("139", detail.getContacts().get(0).getPhone());
        // Receivers list the to user first and then the cc user, each with status 1.
        assertEquals("[{\"userId\":\"u1\",\"name\":\"王校长\",\"receiveType\":\"to\",\"status\":\"1\"},"
                + "{\"userId\":\"u2\",\"name\":\"李老师\",\"receiveType\":\"cc\",\"status\":\"1\"}]", sent.get("receivers").toString());
        String msgId = sent.get("msgId").getAsString();
        // The result intent carries the published request as JSON with the same msgId.
        assertEquals(msgId, PublishRequest.fromJson(shadowOf(activity).getResultIntent().getStringExtra("text")).getMsgId());

        FragmentActivity detailScreen = start(open.putExtra("msg_id", msgId));
        assertEquals("华北渠道", text(detailScreen, R.id.crm_contact_info_name));
        assertEquals("中关村", text(detailScreen, R.id.crm_channel_address));
        assertEquals("李老师", text(detailScreen, R.id.crm_cc));
        // Adds a third member, 张老师 (u3), so the receiver picker shows three rows.
        ctx.getContentResolver().insert(Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr"),
                MGProviderTest.cv("userId", "u1", "gNo", "g1", "pId", "u3", "name", "张老师", "role", "1"));
        type(detailScreen, R.id.crm_contact_info_remark, "老客户");
        click(detailScreen, R.id.crm_cc_item);
        // Member row 2 is 张老师 and row 1 is 李老师, as the names that follow show.
        through(detailScreen, replaceReceiver(2));
        assertEquals("张老师", text(detailScreen, R.id.crm_cc));
        click(detailScreen, R.id.crm_to_item);
        through(detailScreen, replaceReceiver(1));
        assertEquals("李老师", text(detailScreen, R.id.crm_to));
        type(detailScreen, R.id.crm_contact_info_name, "华北总渠道");
        click(detailScreen, R.id.title_right_img_btn);
        until(detailScreen::isFinishing);
        // sent is read again after the edit, so the backend updates the stored message object in
        // place.
        assertEquals("华北总渠道", ChannelInfo.fromJson(sent.get("extension").getAsString()).getDetail().getName());
        assertEquals("老客户", ChannelInfo.fromJson(sent.get("extension").getAsString()).getDetail().getRemark());
        // The replaced cc entry now comes first, followed by the new to entry.
        assertEquals("[{\"userId\":\"u3\",\"name\":\"张老师\",\"receiveType\":\"cc\",\"status\":\"1\"},"
                + "{\"userId\":\"u2\",\"name\":\"李老师\",\"receiveType\":\"to\",\"status\":\"1\"}]", sent.get("receivers").toString());
        // The local message record for g1 also holds the new name.
        assertEquals("华北总渠道", ChannelInfo.fromJson(ContentManager.MessageRecord.query(ctx,
                MessageManager.getMessagesUri("g1"), msgId, "u1").getExtraJson()).getDetail().getName());
    }

    /** On the receivers screen: adds group member row i, removes the one receiver there was, confirms. */
    private static Consumer<FragmentActivity> replaceReceiver(int i) {
        return screen -> {
            click(screen, R.id.title_right_btn);
            through(screen, pickRow(3, i));
            ListView list = screen.findViewById(R.id.list);
            // Two rows: the earlier receiver first, then the one just picked.
            assertEquals(2, list.getAdapter().getCount());
            list.performItemClick(list.getChildAt(0), 0, 0);
            click(screen, R.id.title_right_img_btn);
            until(screen::isFinishing);
        };
    }

    @Test
    public void contactMessagesAreAddedAndEditedAndTheEditorReturnsTheContactOrItsDeletion() {
        // A stored channel message, msgId 70, that the channel picker lists.
        standIn.add("messages", "{msgId:'70',messageType:'1079',groupNumber:'g1',"
                + "extension:'{\"detail\":{\"name\":\"华北渠道\"}}'}");
        FragmentActivity activity = start(NormalActivity.createIntent(ctx, AddCrmContactFragment.class)
                .putExtra("group_number", "g1").putExtra("message_type", "1087"));
        type(activity, R.id.crm_contact_info_name, "钱经理");
        click(activity, R.id.title_right_img_btn);
        // The channel check runs before any other field is saved.
        assertEquals("请选择所属渠道", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.custom_item);
        // Picking the only channel makes the contact's agentId 70.
        through(activity, pickRow(1, 0));
        type(activity, R.id.crm_contact_info_mobile, "139");
        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);
        // Index 1, because index 0 is the seeded channel.
        JsonObject sent = standIn.backend.store.list("messages").get(1);
        CrmContact contact = CrmChannelContact.fromJson(sent.get("extension").getAsString()).getContact();
        assertEquals(Long.valueOf(70), contact.getAgentId());
        assertEquals("139", contact.getPhone());
        assertEquals("1087", PublishRequest.fromJson(shadowOf(activity).getResultIntent().getStringExtra("text")).getMessageType());

        standIn.add("messages", "{msgId:'80',messageType:'1080',groupNumber:'g1'}");
        CrmContact client = CrmContact.fromJson("{name:'孙老师',clientId:9,clientName:'星光小学'}");
        // Editing message 80 with the contact JSON as text; the customer row comes from that JSON.
        FragmentActivity edit = start(NormalActivity.createIntent(ctx, AddCrmContactFragment.class).putExtra("group_number", "g1")
                .putExtra("message_type", "1080").putExtra("msg_id", "80").putExtra("text", client.toJson()));
        assertEquals("星光小学", text(edit, R.id.crm_contact_info_customer));
        type(edit, R.id.crm_contact_info_name, "孙主任");
        click(edit, R.id.title_right_img_btn);
        until(edit::isFinishing);
        // The stored extension keeps clientId 9 from the JSON passed in and takes the new name.
        contact = CrmContact.fromJson(standIn.backend.store.find("messages", "msgId", "80").get("extension").getAsString());
        assertEquals("孙主任", contact.getName());
        assertEquals(Long.valueOf(9), contact.getClientId());

        // The same intent is started twice, once to change and once to delete; the contact comes
        // back as JSON in the text extra of the result.
        Intent editor = NormalActivity.createCrmContactIntent(ctx, "g1", "一年级", "1080", null, null, client.toJson(), true);
        FragmentActivity changer = start(editor);
        type(changer, R.id.crm_contact_info_mobile, "137");
        click(changer, R.id.title_right_img_btn);
        assertEquals("137", CrmContact.fromJson(shadowOf(changer).getResultIntent().getStringExtra("text")).getMobile());
        // Empty text gives an empty editor, whose result is the newly entered contact.
        FragmentActivity adder = start(NormalActivity.createCrmContactIntent(ctx, "g1", "一年级", "1080", null, null, "", true));
        type(adder, R.id.crm_contact_info_name, "周老师");
        type(adder, R.id.crm_contact_info_mobile, "136");
        click(adder, R.id.title_right_img_btn);
        assertEquals("周老师", CrmContact.fromJson(shadowOf(adder).getResultIntent().getStringExtra("text")).getName());
        FragmentActivity remover = start(editor);
        // Deleting asks for confirmation, after which the result has IS_DELETED true.
        click(remover, R.id.delete_item);
        ((ConfirmDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(remover.isFinishing());
        assertTrue(shadowOf(remover).getResultIntent().getBooleanExtra("IS_DELETED", false));
    }

    private static ListView contactList(FragmentActivity activity, int n) {
        // Waits until the list shows exactly n rows, which also covers the reload after an add or
        // delete.
        ListView list = activity.findViewById(R.id.list);
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list;
    }

    @Test
    public void clientContactIsAddedAndTheListReloads() {
        // One contact with an m_job entry of id 100, whose value shows as the job.
        standIn.add("contacts", "{groupNumber:'g1',name:'张三',metaDatas:[{id:100,type:'m_job',value:'校长'}]}");
        FragmentActivity list = start(CRMClientContactList.createIntent(ctx, "5", "g1", "一年级"));
        assertEquals("校长", ((UserInfo2) contactList(list, 1).getAdapter().getItem(0)).getJob());
        click(list, R.id.title_right_img_btn);
        through(list, screen -> {
            click(screen, R.id.title_right_img_btn);
            // The add screen rejects an empty name before anything is saved.
            assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
            click(screen, R.id.name);
            through(screen, edit("李四"));
            click(screen, R.id.job);
            through(screen, edit("主任"));
            click(screen, R.id.title_right_img_btn);
            until(screen::isFinishing);
        });
        contactList(list, 2);
        JsonObject added = standIn.backend.store.list("contacts").get(1);
        assertEquals("李四", added.get("name").getAsString());
        // contactType matches the 5 given to createIntent.
        assertEquals("5", added.get("contactType").getAsString());
        assertEquals("主任", added.getAsJsonArray("metaDatas").get(0).getAsJsonObject().get("value").getAsString());
    }

    @Test
    public void mobileEditorOfAStoredContactGetsItsEntry() {
        // The mobile entry has id 100, which the mobile editor receives as meta_data_id.
        standIn.add("contacts", "{groupNumber:'g1',name:'张三',mobile:'138',metaDatas:[{id:100,type:'m_mobile',value:'138'}]}");
        FragmentActivity list = start(CRMClientContactList.createIntent(ctx, "5", "g1", "一年级"));
        ListView rows = contactList(list, 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        FragmentActivity info = start(shadowOf(list).getNextStartedActivityForResult().intent);
        click(info, R.id.mobile_num);
        assertEquals("100", shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("meta_data_id"));
    }

    @Test
    public void clientContactIsEditedGivenAnAvatarAndRemoved() throws Exception {
        // stored is the backend's own record, so later checks see the screens' updates in it.
        JsonObject stored = standIn.add("contacts",
                "{groupNumber:'g1',name:'张三',metaDatas:[{id:100,type:'m_job',value:'校长'}]}");
        FragmentActivity list = start(CRMClientContactList.createIntent(ctx, "5", "g1", "一年级"));
        ListView rows = contactList(list, 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        FragmentActivity info = start(shadowOf(list).getNextStartedActivityForResult().intent);
        assertEquals("校长", row(info, R.id.job));

        click(info, R.id.email);
        through(info, edit("zs@x.cn"));
        click(info, R.id.job);
        through(info, edit("副校长"));
        // Editing the job changes its entry in place, and the new email is appended after it.
        assertEquals("[m_job=副校长, m_mail=zs@x.cn]", stored.getAsJsonArray("metaDatas").asList().stream()
                .map(f -> f.getAsJsonObject().get("type").getAsString() + "=" + f.getAsJsonObject().get("value").getAsString()).toList().toString());
        assertEquals("zs@x.cn", row(info, R.id.email));
        // The first mobile edit adds a third entry; the second click passes that entry's id.
        click(info, R.id.mobile_num);
        through(info, edit("139"));
        click(info, R.id.mobile_num);
        assertEquals(stored.getAsJsonArray("metaDatas").get(2).getAsJsonObject().get("id").getAsString(),
                shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra("meta_data_id"));

        // Mounted storage and the image permission let the avatar pick go to ACTION_GET_CONTENT.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        click(info, R.id.avatar_item);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = File.createTempFile("face", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The picked file holds the bytes 1, 2, 3, whose Base64 form is AQID.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        until(() -> stored.has("avatar"));
        assertEquals("AQID", standIn.backend.store.list("files").get(0).get("data").getAsString());
        // The avatar url starts with the backend url followed by /files/, which is seven
        // characters.
        assertEquals(standIn.backend.getUrl() + "/files/", stored.get("avatar").getAsString().substring(0, standIn.backend.getUrl().length() + 7));

        // The right title button offers a list; item 0 deletes, which marks the record with status
        // d and reloads the list empty.
        click(info, R.id.title_right_img_btn);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        until(info::isFinishing);
        assertEquals("d", stored.get("status").getAsString());
        contactList(list, 0);
    }
}
