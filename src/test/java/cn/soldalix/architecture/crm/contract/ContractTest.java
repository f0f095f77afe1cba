/*
 * Drives the contract screens end to end under Robolectric. Each test signs in as user 101 and
 * seeds the local content provider with group g1's members and config rows. It also seeds the
 * StandIn rule's backend with options, clients, projects, products and messages before a screen
 * starts. Tests then act only through the Screens helpers and check either the screen's text or
 * what the backend store received. fillContract is shared by the publish and edit tests, so its
 * steps follow the order in which the form reports missing fields.
 */
package cn.soldalix.architecture.crm.contract;

import static cn.soldalix.groups.Screens.click;
import static cn.soldalix.groups.Screens.openApp;
import static cn.soldalix.groups.Screens.pickRow;
import static cn.soldalix.groups.Screens.signIn;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.text;
import static cn.soldalix.groups.Screens.through;
import static cn.soldalix.groups.Screens.type;
import static cn.soldalix.groups.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;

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
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.ContactRepository;
import cn.soldalix.groups.logic.api.CRMServer;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.content.MGProviderTest;
import cn.soldalix.groups.logic.transport.data.ContractDetail;
import cn.soldalix.groups.logic.transport.data.ContractLink;
import cn.soldalix.groups.logic.transport.data.PublishRequest;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.view.picker.PickerBase;

@RunWith(RobolectricTestRunner.class)
public class ContractTest {

    /**
     * Seed data goes in with add under a list name, and tests read the same lists back from
     * backend.store, where published messages and uploaded files also land.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Group g1 (id 5): users 101 and 102 are members; its contract data come from source s1. */
    @Before
    public void setUp() {
        signIn("101");
        // Member rows go to the gr table with userId 101, so they belong to the signed-in user;
        // the form's people pickers draw on these two members.
        Uri members = Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr");
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "101", "gNo", "g1", "pId", "101", "name", "王校长"));
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "101", "gNo", "g1", "pId", "102", "name", "李老师"));
        // The two ConfigKeys rows chain the group to its source: number g1 maps to id 5 with
        // parent p1, and p1's type 5 row names s1, which is why the product seed uses groupId s1.
        ctx.getContentResolver().insert(ContentUris2.ConfigKeys.CONTENT_URI, MGProviderTest.cv("userId", "101", "number", "g1", "id", "5", "parentId", "p1"));
        ctx.getContentResolver().insert(ContentUris2.ConfigKeys.CONTENT_URI, MGProviderTest.cv("userId", "101", "parentId", "p1", "type", "5", "number", "s1"));
        // Two contract types; their order fixes the indexes pickType takes, 0 for the sales type
        // and 1 for the second one.
        standIn.add("options", "{optionType:'99',type:'99',name:'销售合同',key:'sale',extra:'1'}");
        standIn.add("options", "{optionType:'99',type:'99',name:'续签合同',key:'renew',extra:'1'}");
        // Client 9 belongs to group 5 and lists user 101 with relation type 2 and user 102 with
        // type 1; the form shows the type 1 user as sales rep, as both the publish and
        // client-switch tests expect.
        standIn.add("clients", "{id:9,name:'星光小学',parentId:'5',relations:[{type:'2',userId:'101',name:'王校长'},{type:'1',userId:'102',name:'李老师'}]}");
        standIn.add("projects", "{clientId:'9',name:'一期工程'}");
        standIn.add("products", "{groupId:'s1',name:'平板',unit:'台'}");
        // The only seeded message, so list("messages") starts at size 1 and a published contract
        // lands at index 1; its detail name is what the agent picker offers, and its msgId 70 is
        // reused by the modify-record test.
        standIn.add("messages", "{msgId:'70',messageType:'1079',groupNumber:'g1',extension:'{\"detail\":{\"name\":\"华北渠道\"}}'}");
    }

    /**
     * Launch intent for the publish fragment with the group extras; the edit tests add
     * fragment_class to the same intent to open ModifyContractFragment instead.
     */
    private Intent form() {
        return NormalActivity.createIntent(ctx, PublishCrmContractFragment.class).putExtra("group_id", "5")
                .putExtra("group_number", "g1").putExtra("group_name", "一年级").putExtra("group_type", "3");
    }

    /** Picks the contract type at index i once the types have come. */
    private static void pickType(FragmentActivity activity, int i) {
        // The condition itself clicks the type row, so the click is repeated each time it is
        // checked until a dialog is showing, which covers types that load after the screen starts.
        until(() -> {
            click(activity, R.id.crm_contract_client_type_item);
            return ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing();
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    /**
     * Sets the date on the picker directly rather than scrolling it, then confirms with the second
     * child of the picker's first child.
     */
    private static void pickDate(FragmentActivity activity, int item, Date date) {
        click(activity, item);
        cn.soldalix.groups.ui.view.picker.DatePicker picker = activity.findViewById(R.id.date_picker);
        picker.setDate(date);
        ((ViewGroup) ((PickerBase) picker).getChildAt(0)).getChildAt(1).performClick();
    }

    private static Date date(int year, int month, int day) {
        // clear() first drops the current time of day, and month - 1 maps the human month onto
        // Calendar's zero-based months, so date(y, 3, 1) sets Calendar month 2, March.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return c.getTime();
    }

    /** Fills the sales contract form as a user does; returns the screen before it is sent. */
    private FragmentActivity fillContract() {
        FragmentActivity activity = start(form());
        // Sending the empty form shows the first validation toast, about the missing contract
        // type, before anything is filled.
        click(activity, R.id.title_right_img_btn);
        assertEquals("请选择合同类型", ShadowToast.getTextOfLatestToast());
        pickType(activity, 0);
        type(activity, R.id.crm_contract_name, "星光小学平板采购");
        click(activity, R.id.crm_contract_client_item);
        through(activity, pickRow(1, 0));
        // The sales rep is filled from client 9's type 1 relation, user 102, and may arrive after
        // the picker closes, so the test waits for it before going on.
        until(() -> "李老师".equals(text(activity, R.id.crm_contract_to)));
        click(activity, R.id.crm_contract_project_item);
        through(activity, pickRow(1, 0));
        click(activity, R.id.agent);
        through(activity, pickRow(1, 0));
        // The confirmer is picked with pickRow(2, 0); the edit test later expects user 101 here.
        click(activity, R.id.crm_contract_confirm_item);
        through(activity, pickRow(2, 0));
        pickDate(activity, R.id.crm_contract_sign_date_item, date(2024, 3, 1));
        pickDate(activity, R.id.crm_contract_over_date_item, date(2025, 2, 28));
        // A send with everything but goods filled now stops at the goods toast, which shows the
        // earlier fields passed validation.
        click(activity, R.id.title_right_img_btn);
        assertEquals("请添加货品并填写单价和数量", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.action);
        through(activity, pickRow(1, 0));
        click(activity, R.id.custom_id);
        // Price 1500 and number 2 give the product a line total of 3000, which the publish test
        // reads back as totalAmount.
        through(activity, screen -> {
            type(screen, R.id.price, "1500");
            type(screen, R.id.number, "2");
            click(screen, R.id.title_right_img_btn);
        });
        click(activity, R.id.title_right_img_btn);
        // With goods added, the next missing field reported is the payment.
        assertEquals("请添加付款方式", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) activity.findViewById(R.id.pay_type_container)).getChildAt(0).performClick();
        // One payment of 1000 is enough for the send to go through even though it is less than the
        // 3000 total.
        through(activity, screen -> {
            type(screen, R.id.name, "首付款");
            type(screen, R.id.amount, "1000");
            click(screen, R.id.title_right_img_btn);
        });
        ((android.widget.EditText) activity.findViewById(R.id.crm_year_fee).findViewById(R.id.value)).setText("300");
        // The year fee of 300 is written straight into the field's EditText, and the screen is
        // returned unsent so each caller decides when to publish.
        return activity;
    }

    @Test
    public void salesContractIsPublishedOnceEveryRequiredFieldIsFilled() {
        FragmentActivity activity = fillContract();
        // Only the seeded message exists before the send, so the new contract must appear at index
        // 1.
        assertEquals(1, standIn.backend.store.list("messages").size());
        click(activity, R.id.title_right_img_btn);
        until(activity::isFinishing);

        JsonObject sent = standIn.backend.store.list("messages").get(1);
        assertEquals("106501", sent.get("messageType").getAsString());
        JsonObject approver = sent.getAsJsonArray("receivers").get(0).getAsJsonObject();
        // userId and receiveType are joined so one assert checks both: the single receiver is user
        // 101 as executor.
        assertEquals("101 executor", approver.get("userId").getAsString() + " " + approver.get("receiveType").getAsString());
        // The contract travels as a JSON string in the message's extension field, parsed back with
        // ContractDetail.fromJson.
        ContractDetail contract = ContractDetail.fromJson(sent.get("extension").getAsString());
        assertEquals("星光小学平板采购", contract.getName());
        assertEquals("sale", contract.getTypeKey());
        assertEquals(Long.valueOf(9), contract.getClientId());
        assertEquals("一期工程", contract.getProjectName());
        assertEquals("华北渠道", contract.getAgentName());
        assertEquals("李老师", contract.getSalesReps().get(0).getName());
        assertEquals("2024-03-01", contract.getSignDate());
        assertEquals("2025-02-28", contract.getEndDate());
        // 1500 × 2 from fillContract.
        assertEquals(3000.0, contract.totalAmount, 0);
        assertEquals(Double.valueOf(300), contract.getYearFee());
        assertEquals("平板", contract.getProducts().get(0).getName());
        assertEquals("首付款", contract.payments.get(0).name);
    }

    @Test
    public void anotherClientBringsItsOwnSalesRep() {
        // Client 10 is added after setUp, so it is the second row, and its only type 1 relation is
        // user 101.
        standIn.add("clients", "{id:10,name:'月亮中学',parentId:'5',relations:[{type:'1',userId:'101',name:'王校长'}]}");
        FragmentActivity activity = start(form());
        click(activity, R.id.crm_contract_client_item);
        through(activity, pickRow(2, 0));
        until(() -> "李老师".equals(text(activity, R.id.crm_contract_to)));
        // Reopening the client picker and choosing client 10 must replace the sales rep from
        // client 9 instead of keeping it.
        click(activity, R.id.crm_contract_client_item);
        through(activity, pickRow(2, 1));
        until(() -> "王校长".equals(text(activity, R.id.crm_contract_to)));
    }

    @Test
    public void contractsOfAUserAreAskedForWithTheGroupIdAlone() {
        CRMServer server = new ContactRepository(ctx).createServer(CRMServer.class);
        // Only the call's request URL is inspected, nothing is sent: groupId must appear once,
        // holding the group id 5.
        assertEquals("[5]", server.getCrmContractByUser("101", "5").request().url().queryParameterValues("groupId").toString());
    }

    @Test
    public void editScreenShowsTheContractAndPublishesTheUpdateAndItsHistory() {
        // A contract is published first so the edit screen has a real msgId; that id is set on the
        // parsed detail because the edit screen receives the whole contract as msgJson_text.
        FragmentActivity create = fillContract();
        click(create, R.id.title_right_img_btn);
        until(create::isFinishing);
        JsonObject sent = standIn.backend.store.list("messages").get(1);
        String msgId = sent.get("msgId").getAsString();
        ContractDetail written = ContractDetail.fromJson(sent.get("extension").getAsString());
        written.setMsgId(Long.valueOf(msgId));

        FragmentActivity edit = start(form().putExtra("fragment_class", ModifyContractFragment.class.getName())
                .putExtra("msg_id", msgId).putExtra("msgJson_text", written.toJson()));
        // The type label appears once the options have loaded, which marks that the form has been
        // filled from the JSON.
        until(() -> "销售合同".equals(text(edit, R.id.crm_contract_type)));
        assertEquals("星光小学平板采购", text(edit, R.id.crm_contract_name));
        assertEquals("星光小学", text(edit, R.id.crm_contract_client));
        assertEquals("一期工程", text(edit, R.id.crm_contract_project));
        assertEquals("李老师", text(edit, R.id.crm_contract_to));
        assertEquals("王校长", text(edit, R.id.crm_contract_confirm));
        assertEquals("2025-02-28", text(edit, R.id.crm_contract_over_date));
        // The year fee shows as 300.0 because it is held as a Double; the product list's second
        // child shows the 3000.0 total with its currency suffix.
        assertEquals("300.0", viewText(edit.findViewById(R.id.crm_year_fee), R.id.value));
        assertEquals("3000.0元", viewText(((ViewGroup) edit.findViewById(R.id.product_list)).getChildAt(1), R.id.value));

        type(edit, R.id.crm_contract_name, "星光小学平板采购（增补）");
        click(edit, R.id.title_right_img_btn);
        until(edit::isFinishing);
        // The update is looked up by the original msgId, and its extension holds the new name.
        ContractDetail updated = ContractDetail.fromJson(standIn.backend.store.find("messages", "msgId", msgId).get("extension").getAsString());
        assertEquals("星光小学平板采购（增补）", updated.getName());
        assertEquals(Long.valueOf(msgId), updated.getMsgId());
        // modifyCount reads "0" after this edit, and projectId is the id the backend store
        // assigned to the project, since the seed never set one.
        assertEquals("0", updated.modifyCount);
        assertEquals(Long.valueOf(standIn.backend.store.list("projects").get(0).get("id").getAsLong()), updated.getProjectId());

        // The history screen lists exactly one earlier version, under the name it had before the
        // edit.
        click(edit, R.id.crm_modify_record);
        FragmentActivity history = start(shadowOf(edit).getNextStartedActivity());
        ListView list = history.findViewById(R.id.list);
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("星光小学平板采购", listText(list, 0));
    }

    @Test
    public void modifyRecordRowWithoutTheContractJsonOpensTheMessagesHistory() {
        // Without msgJson_text the edit screen only has msg_id 70, and the history intent still
        // carries a PublishRequest with that id.
        FragmentActivity edit = start(form().putExtra("fragment_class", ModifyContractFragment.class.getName()).putExtra("msg_id", "70"));
        click(edit, R.id.crm_modify_record);
        Intent history = shadowOf(edit).getNextStartedActivity();
        assertEquals("70", PublishRequest.fromJson(history.getStringExtra("msgJson_text")).getMsgId());
    }

    @Test
    public void relatedContractPickerListsTheClientsContractsAndReturnsTheChosenOne() {
        // Message 81 belongs to client 9 and message 82 to client 10, so only 81 should be offered
        // once client 9 is chosen.
        standIn.add("messages", "{msgId:'81',messageType:'106501',groupNumber:'g1',"
                + "extension:'{\"name\":\"去年的平板合同\",\"clientId\":9,\"totalAmount\":2000}'}");
        standIn.add("messages", "{msgId:'82',messageType:'106501',groupNumber:'g1',"
                + "extension:'{\"name\":\"别家的合同\",\"clientId\":10}'}");
        FragmentActivity activity = start(form());
        pickType(activity, 1);
        click(activity, R.id.crm_relative_contract_item);
        // Opening the related-contract picker before a client is chosen is refused with a toast.
        assertEquals("请选择客户", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.crm_contract_client_item);
        through(activity, pickRow(1, 0));
        click(activity, R.id.crm_relative_contract_item);
        // through returns the intent the picked row sends back; its text extra holds the chosen
        // contract as ContractInfo JSON.
        Intent result = through(activity, screen -> {
            ListView list = screen.findViewById(R.id.list);
            until(() -> list.getAdapter().getCount() == 1);
            // Each row prefixes the contract name with a label, read here from R.id.value rather
            // than R.id.key.
            assertEquals("合同：去年的平板合同", listText(list, 0, R.id.value));
            list.performItemClick(list.getChildAt(0), 0, 0);
        });
        ContractLink.ContractInfo picked = ContractLink.ContractInfo.fromJson(result.getStringExtra("text"));
        assertEquals(Long.valueOf(81), picked.getId());
        assertEquals("去年的平板合同", text(activity, R.id.crm_relative_contract));
    }

    private static String viewText(android.view.View root, int id) {
        // The view is cast to TextView, which also covers EditText fields.
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void contractListLoadsEachTabsMessagesWithItsFiltersAndDateRange() {
        // Five messages: a current contract, an older one, a current one with status 2, a 1081
        // message in g1 and a 1102 message in g2 that no tab ever shows.
        long now = System.currentTimeMillis();
        standIn.add("messages", "{messageType:'106501',groupNumber:'g1',status:'1',createTime:" + now
                + ",extension:'{\"name\":\"本月合同\"}'}");
        standIn.add("messages", "{messageType:'106501',groupNumber:'g1',status:'1',createTime:"
                + date(2020, 5, 1).getTime() + ",extension:'{\"name\":\"往年合同\"}'}");
        standIn.add("messages", "{messageType:'106501',groupNumber:'g1',status:'2',createTime:" + now
                + ",extension:'{\"name\":\"作废合同\"}'}");
        standIn.add("messages", "{messageType:'1081',groupNumber:'g1',createTime:" + now + ",content:'回款五千'}");
        standIn.add("messages", "{messageType:'1102',groupNumber:'g2',createTime:" + now + ",content:'别群发票'}");
        // the contract app, not open yet in g1: applied for from the app center, then opened
        ctx.getContentResolver().insert(Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gar"),
                MGProviderTest.cv("userId", "101", "gNo", "g1", "type", "1046", "status", 0));
        // The gar row with status 0 and the app row for type 1046 let the app center offer the
        // contract app for g1.
        ctx.getContentResolver().insert(Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "app"),
                MGProviderTest.cv("userId", "101", "type", "1046", "name", "合同"));
        // Starts the app center for group 5, opens app 1046 there and starts the screen it
        // launches.
        FragmentActivity activity = start(openApp(start(NormalActivity.createAppCenterIntent(ctx, "5", "g1", "一年级", "3")), "1046"));
        ListView list = activity.findViewById(R.id.list);
        // On first load the first tab shows only the current status 1 contract, leaving out both
        // the older one and the status 2 one.
        shown(list, "[本月合同]");
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tab_bar)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        tabs.getChildAt(1).performClick();
        // The second tab shows all three contracts, whatever their status or date.
        shown(list, "[作废合同, 往年合同, 本月合同]");
        tabs.getChildAt(2).performClick();
        // The third tab shows only the 1081 message from g1, and the fourth tab stays empty.
        shown(list, "[回款五千]");
        tabs.getChildAt(3).performClick();
        shown(list, "[]");
        tabs.getChildAt(0).performClick();
        // Back on the first tab the older contract is now included and the status 2 one is still
        // left out, and the tab is marked selected.
        shown(list, "[往年合同, 本月合同]");
        assertTrue(tabs.getChildAt(0).isSelected());
    }

    /** Waits until the list's rows show the titles. */
    private static void shown(ListView list, String titles) {
        // Row texts are collected in adapter order and compared through List.toString, so the
        // count and order must match exactly; an empty adapter gives "[]".
        until(() -> titles.equals(java.util.stream.IntStream.range(0, list.getAdapter().getCount())
                .mapToObj(i -> listText(list, i)).collect(Collectors.toList()).toString()));
    }

    private static String listText(ListView list, int i) {
        return listText(list, i, R.id.key);
    }

    private static String listText(ListView list, int i, int id) {
        // Passing a null convertView makes the adapter build a fresh row view, so rows can be read
        // without being laid out on screen.
        return viewText(list.getAdapter().getView(i, null, list), id);
    }
}
