/*
 * Robolectric tests that drive the wristband screens against the StandIn backend: choosing a
 * member, entering base info, reading band details, upgrading firmware through a Bands connection,
 * and unbinding. Each test seeds records with standIn.add or the backend store, starts a screen,
 * acts on its views, then waits with until for the store or the UI to change. Band traffic goes
 * through the Bands object from band(): written() is read for what the app sent, and notify()
 * injects a reply on a characteristic. The image field is shared by band(), assertPacket and
 * upgrade, so band() must run before any packet is checked.
 */
package cn.soldalix.architecture.band;

import static cn.soldalix.groups.Screens.row;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.type;
import static cn.soldalix.groups.Screens.until;
import static cn.soldalix.groups.http.StandIn.json;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;

import cn.soldalix.groups.R;
import cn.soldalix.groups.Screens;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.bluetooth.WristbandCallback;
import cn.soldalix.groups.logic.services.Bands;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.ViewWebPage;
import cn.soldalix.groups.ui.fragment.VWristbandFragment;
import cn.soldalix.groups.ui.view.picker.DatePicker;
import cn.soldalix.groups.ui.view.ConfirmDialog;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BandScreensTest {

    /**
     * standIn.add seeds records, and standIn.backend.store reads back what the screens saved.
     */
    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        Screens.signIn("7", user -> user.setName("王老师"));
        // User 21 is a child of 7 with one school, id 5; later screens carry that id as school_id
        // and schoolId.
        standIn.add("users", "{userId:'7',name:'王老师',flag:'2'}");
        standIn.add("users", "{userId:'21',name:'小明',parentId:'7',schools:[{id:5,name:'一小',extension:'12345678'}]}");
    }

    /**
     * The fragment that NormalActivity hosts in content_frame, so results can be handed to it
     * directly.
     */
    static Fragment fragment(Activity activity) {
        return ((NormalActivity) activity).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Returns the saved baseinfo record for a user, which is null before the first save.
     */
    JsonObject baseInfo(String uid) {
        return standIn.backend.store.find("baseinfo", "userId", uid);
    }

    @Test
    public void pickingAMemberOpensBaseInfoOrTheReportOfTheBoundBand() throws Exception {
        standIn.add("users", "{userId:'22',name:'小红',parentId:'7',schools:[{id:5,name:'一小',extension:'87654321'}]}");
        standIn.add("baseinfo", "{userId:'22',sex:2,birthDay:'2014-03-01 00:00:00',height:130,weight:28}");
        standIn.add("bands", "{userId:22,macAddress:'AA:BB:CC:00:00:22',type:'9',cardId:'V22'}");
        Activity screen = start(SelectBLEUserFragment.createIntent(app));
        ListView list = (ListView) screen.findViewById(R.id.list);
        // The list loads asynchronously, so the test waits for its three rows.
        until(() -> list.getAdapter().getCount() == 3);

        // Member 21 has no band record, so clicking it opens base-info entry with the school id 5
        // and the user JSON as extras.
        int unbound = position(list, "21");
        list.performItemClick(null, unbound, unbound);
        Intent input = shadowOf(screen).getNextStartedActivity();
        assertEquals(InputBaseInfoFragment.class.getName(), input.getStringExtra(NormalActivity.EXTRA_FRAGMENT_CLASS));
        assertEquals("21", input.getStringExtra("userId"));
        assertEquals("5", input.getStringExtra("school_id"));
        assertEquals("小明", json(input.getStringExtra("text")).get("name").getAsString());

        // Member 22 has a band record, and the item behind its row carries that band's card id.
        int bound = position(list, "22");
        assertEquals("V22", ((BandRequest.BindResult) list.getAdapter().getItem(bound)).cardId);
        list.performItemClick(null, bound, bound);
        // A bound member starts the BLE service and then opens the web report for that user and
        // school.
        assertEquals("cn.soldalix.groups.logic.services.BLEServices",
                shadowOf(screen).getNextStartedService().getComponent().getClassName());
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewWebPage.class.getName(), report.getComponent().getClassName());
        assertTrue(report.getStringExtra("url").endsWith("/html5/report/vbracelet/22?schoolId=5"));
    }

    /**
     * Scans rows from the top until the userId matches; the user must be listed, because the scan
     * stops only on a match.
     */
    private static int position(ListView list, String userId) {
        for (int i = 0; ; i++) {
            if (userId.equals(String.valueOf(((BandRequest.BindResult) list.getAdapter().getItem(i)).userId))) {
                return i;
            }
        }
    }

    @Test
    public void baseInfoIsSavedAsEnteredAndNextGoesOnToBinding() throws Exception {
        Activity screen = start(InputBaseInfoFragment.newIntent(app, "{\"name\":\"小明\",\"id\":\"21\"}", "21", "5", null));
        // The name row comes from the JSON passed in, not from the store.
        assertEquals("小明", row(screen, R.id.item_name));
        screen.findViewById(R.id.item_sex).performClick();
        // Item 0 of the sex dialog is saved as the sex field and shown as 男.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        // Saving is asynchronous, so the test waits for the record and its sex field to appear.
        until(() -> baseInfo("21") != null && baseInfo("21").has("sex"));
        assertEquals("男", row(screen, R.id.item_sex));

        screen.findViewById(R.id.item_birthday).performClick();
        DatePicker picker = (DatePicker) screen.findViewById(R.id.date_picker);
        Calendar birthday = Calendar.getInstance();
        birthday.set(2015, Calendar.JUNE, 1);
        // The second child of the picker's first child group is clicked to take the picked day.
        picker.setDate(birthday.getTime());
        ((android.view.ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        // The calendar keeps the current time of day, yet the stored value ends in 00:00:00, so
        // only the date is saved.
        until(() -> "2015-06-01 00:00:00".equals(Store.text(baseInfo("21"), "birthDay")));

        screen.findViewById(R.id.item_height).performClick();
        // Height is edited in a separate screen started for a result; the test starts that intent
        // itself.
        Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
        Activity editor = start(edit);
        type(editor, R.id.edit_text, "132");
        editor.findViewById(R.id.save).performClick();
        until(editor::isFinishing);
        // The editor saves the height to the store before it finishes.
        assertEquals(132, baseInfo("21").get("height").getAsInt());
        // Results are handed to the fragment directly: request 1 carries the editor's result, and
        // a request 2 result of 30 must leave the height row at 132厘米.
        fragment(screen).onActivityResult(1, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        fragment(screen).onActivityResult(2, Activity.RESULT_OK, new Intent().putExtra("text", "30"));
        assertEquals("132厘米", row(screen, R.id.item_height));

        // Next passes the user id as area_id and the school id as card_id to the binding screen,
        // then closes this screen.
        screen.findViewById(R.id.title_right_btn).performClick();
        Intent bind = shadowOf(screen).getNextStartedActivity();
        assertEquals(VWristbandFragment.class.getName(), bind.getStringExtra(NormalActivity.EXTRA_FRAGMENT_CLASS));
        assertEquals("21", bind.getStringExtra("area_id"));
        assertEquals("5", bind.getStringExtra("card_id"));
        assertNull(bind.getStringExtra("category_name"));
        assertTrue(screen.isFinishing());
    }

    private static final String MAC = "AA:BB:CC:00:00:21";

    /**
     * A 200-byte firmware image filled by band(); it splits into 64-byte blocks 0 to 3, and the
     * last block holds bytes 192 to 199.
     */
    private final byte[] image = new byte[200];

    /**
     * Fills the image with 0 to 199 (as bytes, so values past 127 wrap), stores a band for user 21
     * at version 1.2, and connects user 21 through Bands.
     */
    private Bands band() {
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        standIn.add("bands", "{userId:21,macAddress:'" + MAC + "',type:'9',cardId:'V21',version:'1.2'}");
        return new Bands(2, MAC, "12345678", WristbandCallback.SERVICE_UUID, WristbandCallback.WRITE_UUID, WristbandCallback.TIME_UUID,
                WristbandCallback.READ_UUID, WristbandCallback.CMD_UUID, WristbandCallback.OTA_UUID).connect("21");
    }

    /** The band's reply on the OTA characteristic: sequence number, command and progress. */
    private static byte[] frame(int seq, int command, int progress) {
        return new byte[]{0x6B, (byte) 0xB6, 0, (byte) seq, 7, (byte) command, (byte) progress};
    }

    /** The packet of block seq: 6BB6, sequence, length, the block of the image, checksum. */
    private void assertPacket(int seq, byte[] packet) {
        // Checks the first four bytes as hex, for example 6BB60002 for seq 2; the single appended
        // digit holds only for seq below 10.
        assertEquals("6BB6000" + seq, cn.soldalix.groups.utils.HexUtils.bytesToHex(Arrays.copyOf(packet, 4)));
        // Compares the bytes between the length byte and the trailing checksum with block seq; for
        // seq 3 that is the eight image bytes 192 to 199.
        assertArrayEquals(Arrays.copyOfRange(image, seq * 64, Math.min(image.length, seq * 64 + 64)),
                Arrays.copyOfRange(packet, 5, packet.length - 1));
    }

    private static ConfirmDialog dialog() {
        // The cast fails if the latest dialog is of another kind.
        return (ConfirmDialog) ShadowDialog.getLatestDialog();
    }

    private static void idle(long millis) {
        // Advances the main looper clock by millis and runs whatever falls due, which lets delayed
        // sends go out; idle(0) runs only what is due already.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void newerFirmwareIsDownloadedSentInPacketsOnRequestAndReported() throws Exception {
        Bands band = band();
        JsonObject release = json("{currentVersion:'1.3',downLoadUrl:'/firmware/1.3.img'}");
        // The release offers 1.3 and carries the same image as Base64, so the packets sent can be
        // compared with the image field.
        release.addProperty("image", Base64.getEncoder().encodeToString(image));
        standIn.backend.store.add("firmware", release);
        Activity about = start(AboutBandFragment.newIntent(app, "21"));
        until(() -> "V21".equals(row(about, R.id.item_card_id)));
        assertEquals("小明", row(about, R.id.item_name));
        assertEquals("12345678", row(about, R.id.item_student_num));
        // Opening the screen writes one command to the band first.
        assertArrayEquals(new byte[]{5}, band.written());

        // The band reports 1.2, older than the 1.3 release, so a confirm dialog appears.
        band.notify(WristbandCallback.CMD_UUID, "1.2".getBytes());
        until(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog && dialog().isShowing());
        // Confirming starts the upgrade screen for a result; the test starts it from the recorded
        // intent.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity ota = start(shadowOf(about).getNextStartedActivityForResult().intent);
        // Two seconds of looper time let the first block go out.
        idle(2000);
        // Each block is checked and then acknowledged with command 0xF0 and progress 49.
        for (int seq = 0; seq < 3; seq++) {
            assertPacket(seq, band.written());
            band.notify(WristbandCallback.OTA_UUID, frame(seq, 0xF0, 49));
            idle(0);
        }
        // Three of four blocks are acknowledged, yet the label reads 50%, so it is not the ratio
        // of blocks sent.
        assertEquals("50%", ((TextView) ota.findViewById(R.id.process)).getText().toString());
        assertPacket(3, band.written());
        // Progress 0xFF on the last block ends the transfer, and the stored band version then
        // becomes 1.3.
        band.notify(WristbandCallback.OTA_UUID, frame(3, 0xF0, 0xFF));
        until(() -> "1.3".equals(Store.text(standIn.backend.store.find("bands", "macAddress", MAC), "version")));
        // Confirming the closing dialog ends the upgrade screen with RESULT_OK.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(ota).getResultCode());
    }

    /** The upgrade screen sending the image file to a connected band. */
    private Bands upgrade() throws Exception {
        Bands band = band();
        // The image is written to a file in app storage; the upgrade screen gets its path and
        // version 1.3.
        File file = new File(app.getFilesDir(), "version_1.3.img");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(image);
        }
        start(BandOTAFragment.newIntent(app, "1.3", file.getPath()));
        idle(2000);
        return band;
    }

    @Test
    public void failedUpgradeOffersRetryWhichResendsTheRequestedPacket() throws Exception {
        Bands band = upgrade();
        // Seven 0x18 replies on block 0 in a row, each preceded by a check that block 0 was
        // written, end in the retry dialog.
        for (int i = 0; i < 7; i++) {
            assertPacket(0, band.written());
            band.notify(WristbandCallback.OTA_UUID, frame(0, 0x18, 0));
        }
        idle(0);
        assertTrue(dialog().isShowing());
        // Here the negative button retries: it writes a one-byte command, and block 0 goes out
        // again after 700 ms of looper time.
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertArrayEquals(new byte[]{3}, band.written());
        idle(700);
        assertPacket(0, band.written());
    }

    @Test
    public void sequenceRepliesSpreadOverTheTransferDoNotFailTheUpgrade() throws Exception {
        Bands band = upgrade();
        // Two 0x18 replies per block, eight in all, must bring no dialog, unlike seven on a single
        // block in the test above.
        for (int seq = 0; seq < 4; seq++) {
            band.notify(WristbandCallback.OTA_UUID, frame(seq, 0x18, 0));
            band.notify(WristbandCallback.OTA_UUID, frame(seq, 0x18, 0));
            idle(0);
            assertNull(ShadowDialog.getLatestDialog());
            assertPacket(seq, band.written());
            // Blocks 0 to 2 get progress 20, and block 3 gets 0xFF, which completes the upgrade.
            band.notify(WristbandCallback.OTA_UUID, frame(seq, 0xF0, seq < 3 ? 20 : 0xFF));
        }
        until(() -> "1.3".equals(Store.text(standIn.backend.store.find("bands", "macAddress", MAC), "version")));
    }

    @Test
    public void aFailedVersionCheckIsNotTakenForTheLatestAndAReplyAfterLeavingIsDropped() throws Exception {
        Bands band = band();
        // Built with a controller so the test can later pause, stop and destroy the screen.
        ActivityController<NormalActivity> about = Robolectric.buildActivity(NormalActivity.class, AboutBandFragment.newIntent(app, "21")).setup();
        until(() -> "V21".equals(row(about.get(), R.id.item_card_id)));
        // With the backend stopped, the version check that follows the band's reply fails.
        standIn.backend.stop();
        band.notify(WristbandCallback.CMD_UUID, "1.2".getBytes());
        until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // After a failed check, tapping the version row opens no dialog and shows the network
        // failure toast instead.
        about.get().findViewById(R.id.item_version).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("网络连接失败，请稍后重试", ShadowToast.getTextOfLatestToast());

        // Once the screen is destroyed, a late version reply must be dropped without error.
        about.pause().stop().destroy();
        band.notify(WristbandCallback.CMD_UUID, "1.3".getBytes());
    }

    @Test
    public void unbindRemovesTheCardAndCloses() throws Exception {
        band();
        Activity about = start(AboutBandFragment.newIntent(app, "21"));
        until(() -> "V21".equals(row(about, R.id.item_card_id)));
        // The right title button unbinds: the band record leaves the store and the screen finishes
        // with RESULT_OK.
        about.findViewById(R.id.title_right_btn).performClick();
        until(about::isFinishing);
        assertTrue(standIn.backend.store.list("bands").isEmpty());
        assertEquals(Activity.RESULT_OK, shadowOf(about).getResultCode());
    }
}
