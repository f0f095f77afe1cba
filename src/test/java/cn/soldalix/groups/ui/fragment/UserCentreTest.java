/*
 * Drives the user centre screen under Robolectric against the backend that the StandIn rule
 * serves. Each test signs a user in, adds records through standIn.add, and waits on the screen
 * with until before it asserts. The open helper keeps the returned user record in the user field,
 * and later asserts read name, avatar and mobile from that same JsonObject after the screen has
 * saved changes. The edit helper chains two activities by hand: it starts the editor the click
 * asked for, saves, and then hands the editor's result code and intent back to the user centre
 * with receiveResult.
 */
package cn.soldalix.groups.ui.fragment;

import static cn.soldalix.groups.Screens.click;
import static cn.soldalix.groups.Screens.fragmentOf;
import static cn.soldalix.groups.Screens.signIn;
import static cn.soldalix.groups.Screens.start;
import static cn.soldalix.groups.Screens.text;
import static cn.soldalix.groups.Screens.type;
import static cn.soldalix.groups.Screens.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import cn.soldalix.architecture.band.InputBaseInfoFragment;
import cn.soldalix.groups.R;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.services.BLEServices;
import cn.soldalix.groups.ui.ModifyMobile;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.ViewWebPage;

/**
 * The user centre: details, bindings, card, avatar, name, mobile and the band page, through the
 * screen and the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Set by open; the tests read this object after edits and expect the backend's changes to show
     * up in it.
     */
    private JsonObject user;

    /** Signs the user in, keeps the record on the server and opens the user centre once it is shown. */
    private FragmentActivity open(String userId, String record) {
        // Signing in comes before the activity starts, so the screen opens for this user.
        signIn(userId);
        user = standIn.add("users", record);
        FragmentActivity screen = start(NormalActivity.createIntent(RuntimeEnvironment.getApplication(), UserBaseInfoFragment.class));
        // Waiting until the name matches the record shows the fragment has loaded, so callers can
        // read the other rows without racing the load.
        until(() -> text(screen, R.id.name).equals(user.get("name").getAsString()));
        return screen;
    }

    @Test
    public void showsDetailsBindingsAndCardAndOpensTheBandReport() {
        // The card name feeds the card row, and the band's macAddress and schoolId 5 feed the band
        // row and the report URL checked below.
        standIn.add("cards", "{userId:'1001',name:'校园卡0001'}");
        standIn.add("bands", "{userId:'1001',macAddress:'AA:BB',type:'9',schoolId:5}");
        FragmentActivity screen = open("1001", "{userId:'1001',name:'王老师',mobile:'13800000001',role:'2',stateInfo:{name:'在职'}}");
        // Waits for the band row before reading the mobile, state and card rows together.
        until(() -> text(screen, R.id.ble_value).equals("AA:BB"));
        assertEquals("13800000001 在职 校园卡0001", text(screen, R.id.mobile) + " " + text(screen, R.id.state) + " "
                + text(screen, R.id.v_card_value));

        click(screen, R.id.my_card_layout);
        // The card row starts its activity asynchronously, so the test peeks until one is queued,
        // then pops it to read the title extra.
        until(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("校园卡0001", shadowOf(screen).getNextStartedActivity().getStringExtra("title"));

        click(screen, R.id.ble_item);
        // One click on the band row starts both the BLEServices service and the report page; each
        // queue is popped separately.
        assertEquals(BLEServices.class.getName(), shadowOf(screen).getNextStartedService().getComponent().getClassName());
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(ViewWebPage.class.getName(), report.getComponent().getClassName());
        // The expected URL is built as backend URL + /html5/report/vbracelet/ + userId 1001 +
        // ?schoolId= + the band's 5.
        assertEquals(standIn.backend.getUrl() + "/html5/report/vbracelet/1001?schoolId=5", report.getStringExtra("url"));
    }

    @Test
    public void aParentWithOneChildOpensTheChildsBandBinding() {
        // The child's parentId is the parent's id 1002; with exactly this one child, the band row
        // opens the child's band binding for 2001.
        standIn.add("users", "{userId:'2001',name:'小明',parentId:'1002'}");
        FragmentActivity screen = open("1002", "{userId:'1002',name:'小明妈妈',role:'1'}");
        until(() -> screen.findViewById(R.id.parent_view).getVisibility() == View.VISIBLE);
        click(screen, R.id.ble_item);
        Intent binding = shadowOf(screen).getNextStartedActivity();
        assertEquals(InputBaseInfoFragment.class.getName(), fragmentOf(binding));
        assertEquals("2001", binding.getStringExtra("userId"));
    }

    /** Opens the editor the click started, saves the text and hands the result to the user centre. */
    private void edit(FragmentActivity screen, int row, String value) {
        click(screen, row);
        // The intent is kept from the for-result queue so receiveResult below can match it to the
        // original request.
        Intent intent = shadowOf(screen).getNextStartedActivityForResult().intent;
        FragmentActivity editor = start(intent);
        type(editor, R.id.edit_text, value);
        click(editor, R.id.save);
        // The editor must have finished before its result code and result intent are read.
        until(editor::isFinishing);
        shadowOf(screen).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // Only the name row is mapped to R.id.name; any other row is checked against R.id.mobile.
        until(() -> text(screen, row == R.id.user_name ? R.id.name : R.id.mobile).equals(value));
    }

    @Test
    public void changesTheAvatarTheNameAndTheMobile() throws Exception {
        FragmentActivity screen = open("1001", "{userId:'1001',name:'王老师',mobile:'13800000001',role:'2'}");
        // Storage state and the image-read permission are set before the avatar click.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        click(screen, R.id.user_avatar);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A three-byte temp file is the picked image; the same bytes are read back from the avatar
        // URL to show the upload reached the backend.
        File image = File.createTempFile("face", ".png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        until(() -> "操作成功".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Expected avatar: backend URL + /files/ + id of the first stored file + / + the temp
        // file's name.
        assertEquals(standIn.backend.getUrl() + "/files/" + standIn.backend.store.list("files").get(0).get("id") + "/"
                + image.getName(), user.get("avatar").getAsString());
        try (InputStream in = new URL(user.get("avatar").getAsString()).openStream()) {
            assertArrayEquals(new byte[]{1, 2, 3}, in.readAllBytes());
        }

        edit(screen, R.id.user_name, "王明");
        assertEquals("王明", user.get("name").getAsString());
        edit(screen, R.id.user_mobile, "13900000002");
        assertEquals("13900000002", user.get("mobile").getAsString());
        // After the mobile change the screen finishes and the current user becomes null.
        until(screen::isFinishing);
        assertNull(UserInfo.getCurrent());
    }

    @Test
    public void modifyMobileSavesTheNumberOfTheUserItWasOpenedFor() {
        // Signed in as 1001 while the editor is opened for 40048, so the save must land on 40048's
        // record and not on the signed-in user's.
        signIn("1001");
        JsonObject other = standIn.add("users", "{userId:'40048',name:'李老师',mobile:'13800000002'}");
        FragmentActivity editor = start(ModifyMobile.newIntent(RuntimeEnvironment.getApplication(), "修改手机号", "40048"));
        assertEquals("修改手机号", text(editor, R.id.title));
        type(editor, R.id.edit_text, "13600009999");
        click(editor, R.id.save);
        until(editor::isFinishing);
        assertEquals("13600009999", other.get("mobile").getAsString());
    }
}
