/*
 * Robolectric tests for publishing a back payment against a contract, and for the contract picker
 * when the backend is down. The StandIn rule provides a backend whose store the tests seed and
 * read back. The first test signs in as 101, inserts two members of group g1 and a config row for
 * it through the content provider, and seeds a client and a contract message. It then drives the
 * publish screen through the Screens helpers and checks the message the screen posted. The second
 * stops the backend and waits for the picker's empty text.
 */
package cn.soldalix.groups.ui.fragment;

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
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.logic.content.MGProviderTest;
import cn.soldalix.groups.ui.NormalActivity;

@RunWith(RobolectricTestRunner.class)
public class BackPayTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void backPayIsPublishedForTheChosenClientsContractToTheReceiver() {
        Context ctx = RuntimeEnvironment.getApplication();
        signIn("101");
        Uri members = Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, "gr");
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "101", "gNo", "g1", "pId", "101", "name", "王校长"));
        ctx.getContentResolver().insert(members, MGProviderTest.cv("userId", "101", "gNo", "g1", "pId", "102", "name", "李老师"));
        ctx.getContentResolver().insert(ContentUris2.ConfigKeys.CONTENT_URI, MGProviderTest.cv("userId", "101", "number", "g1", "id", "5"));
        standIn.add("clients", "{id:9,name:'星光小学',parentId:'5'}");
        standIn.add("messages", "{msgId:'81',messageType:'106501',groupNumber:'g1',"
                + "extension:'{\"name\":\"平板合同\",\"clientId\":9,\"totalAmount\":2000}'}");

        FragmentActivity activity = start(PublishBackPayFragment.buildIntent(ctx, "5", "g1", "一年级", "3", "1081", null));
        click(activity, R.id.title_right_img_btn);
        // Submitting before any client is chosen is refused with this toast.
        assertEquals("请选择签单客户", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.crm_client_item);
        through(activity, pickRow(1, 0));
        click(activity, R.id.crm_contract_item);
        through(activity, pickRow(1, 0));
        // The contract row shows the name taken from the seeded message's extension JSON.
        assertEquals("平板合同", row(activity, R.id.crm_contract_item));
        type(activity, R.id.back_amount, "5000");
        click(activity, R.id.crm_back_pay_person_item);
        through(activity, pickRow(2, 1));
        type(activity, R.id.text, "首期回款");
        click(activity, R.id.title_right_img_btn);
        // The publish finishes later, so the test waits for the screen to finish before reading
        // the result code and the posted message.
        until(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        // The seeded contract message is entry 0 of the store list, so the message the screen
        // posted is entry 1.
        JsonObject sent = standIn.backend.store.list("messages").get(1);
        assertEquals("1081 首期回款", sent.get("messageType").getAsString() + " " + sent.get("content").getAsString());
        // clientId 9 is the seeded client and contractId 81 is the contract message's msgId.
        // totalAmount 2000 comes from the contract's extension and backAmount 5000 from the typed
        // amount, and both are written as doubles.
        assertEquals("{\"clientId\":9,\"contractId\":81,\"totalAmount\":2000.0,\"backAmount\":5000.0}",
                json(sent.get("extension").getAsString()).get("item").toString());
        JsonObject receiver = sent.getAsJsonArray("receivers").get(0).getAsJsonObject();
        // The receiver is member 102, the second member inserted above, with receive type "to";
        // the signed-in 101 is not among the receivers at index 0.
        assertEquals("102 to", receiver.get("userId").getAsString() + " " + receiver.get("receiveType").getAsString());
    }

    @Test
    public void contractPickerStopsLoadingWhenTheServerCannotBeReached() {
        signIn("101");
        // Every request now fails, yet the picker must still leave its loading state and show its
        // empty text; until keeps polling, so a picker stuck loading fails the test.
        standIn.backend.stop();
        FragmentActivity picker = start(NormalActivity.newRelativeContractIntent(RuntimeEnvironment.getApplication(), "9"));
        TextView empty = picker.findViewById(R.id.empty_view);
        until(() -> "暂无数据".equals(empty.getText().toString()));
    }
}
