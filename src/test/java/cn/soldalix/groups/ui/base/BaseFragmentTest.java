/*
 * Robolectric tests of the shared fragment and activity base behaviour, using SampleFragment
 * hosted either by NormalActivity or by HostScreen. They check that intent extras become fragment
 * arguments and that only non-NormalActivity hosts wrap the view in a TitleBarContainer. They also
 * check that responses arriving on another thread reach handleResponse on the main looper, while
 * result code 17 instead raises a prompt whose confirm button finishes the screen. The remaining
 * tests cover reuse of a single progress dialog and a single toast, the language preference
 * applied to the base context, and the order of analytics events.
 */
package cn.soldalix.groups.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.logic.transport.data.ApiResult;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.view.TitleBarContainer;
import cn.soldalix.umeng.UMengAgentStub;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /** A screen that is not a NormalActivity, so its fragments get the title bar container. */
    public static class HostScreen extends MGBaseFragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.content_frame);
            Fragment fragment = new SampleFragment();
            // The intent's extras become the fragment's arguments, as NormalActivity does.
            // commitNow makes sure the fragment and its view exist by the time setup() returns.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commitNow();
        }
    }

    private static SampleFragment fragmentOf(android.support.v4.app.FragmentActivity activity) {
        // The cast fails if the host put anything other than a SampleFragment in content_frame.
        return (SampleFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void normalActivityHandsTheExtrasToItsFragment() {
        Intent intent = NormalActivity.createIntent(RuntimeEnvironment.getApplication(), SampleFragment.class);
        intent.putExtra("group_id", "g1");
        // An extra added after the factory built the intent, showing that every extra reaches the
        // arguments, not just the ones the factory set.
        intent.putExtra("added_later", 5);
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class, intent).setup().get();
        SampleFragment fragment = fragmentOf(activity);
        assertEquals("g1", fragment.groupId);
        assertEquals(5, fragment.getArguments().getInt("added_later"));
        // Under NormalActivity the fragment's view is not wrapped in a title bar.
        assertFalse(fragment.getView() instanceof TitleBarContainer);
        // The factory sets FLAG_ACTIVITY_NEW_TASK, which lets the intent be started from the
        // application context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void otherScreensWrapTheFragmentInATitleBarWhoseBackClosesThem() {
        HostScreen activity = Robolectric.buildActivity(HostScreen.class).setup().get();
        SampleFragment fragment = fragmentOf(activity);
        assertTrue(fragment.getView() instanceof TitleBarContainer);
        // title_left_img_btn is the wrapper's back button, and clicking it finishes the host.
        fragment.getView().findViewById(R.id.title_left_img_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void responsesReachHandleResponseOnTheMainThreadAndCode17ClosesTheScreen() throws Exception {
        HostScreen activity = Robolectric.buildActivity(HostScreen.class).setup().get();
        SampleFragment fragment = fragmentOf(activity);
        Request request = new Request();
        request.setRequestId(7);
        // onResponse is called from a worker thread; join() waits for that call to return, and
        // idle() then runs whatever it posted to the main looper, so handled only fills after
        // idle().
        Thread worker = new Thread(() -> fragment.onResponse(new Response(request, new ApiResult())));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.handled.size());
        assertSame(request, fragment.handled.get(0).getRequestInfo());
        // handledOn records the thread that ran handleResponse, which must be the main thread.
        assertSame(Looper.getMainLooper().getThread(), fragment.handledOn);

        ApiResult expired = new ApiResult();
        expired.setCode(17);
        // With code 17, handleResponse is never reached (handled stays at 1); a dialog is shown
        // instead.
        fragment.onResponse(new Response(request, expired));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.handled.size());
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The screen stays open until the prompt's positive button is clicked.
        assertFalse(activity.isFinishing());
        prompt.getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressDialogIsReusedAndDroppedWithTheView() {
        ActivityController<HostScreen> controller = Robolectric.buildActivity(HostScreen.class).setup();
        SampleFragment fragment = fragmentOf(controller.get());
        fragment.showProgress("loading", false);
        ProgressDialog first = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        // The back key is consumed while the dialog is up, so back does not dismiss it.
        assertTrue(first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        fragment.showProgress("again", true);
        // A second call with different text reuses the same dialog instead of creating another.
        assertSame(first, ShadowDialog.getLatestDialog());
        fragment.dismissProgress();
        assertFalse(first.isShowing());
        fragment.showProgress("shown", true);
        // Destroying the host while the dialog is showing dismisses it, so the dialog does not
        // outlive the view.
        controller.destroy();
        assertFalse(first.isShowing());
    }

    @Test
    public void toastsReuseOneToastOnTheHostActivity() {
        HostScreen activity = Robolectric.buildActivity(HostScreen.class).setup().get();
        SampleFragment fragment = fragmentOf(activity);
        fragment.showMessage("one");
        Toast first = ShadowToast.getLatestToast();
        // A string resource goes through the same single Toast; only its text changes.
        fragment.showToast(R.string.back);
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("返回", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void baseContextCarriesTheChosenLanguage() {
        // commit() writes synchronously, so the preference is stored before the activity attaches
        // its base context.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("language", "en").commit();
        HostScreen activity = Robolectric.buildActivity(HostScreen.class).setup().get();
        // The activity's locale comes from the stored preference rather than the device default.
        assertEquals(Locale.ENGLISH.getLanguage(),
                activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void analyticsPagesStartAndEndWithTheScreen() {
        ActivityController<HostScreen> controller = Robolectric.buildActivity(HostScreen.class).setup();
        // setup() followed by pause() gives one resume and one pause. The stub records the
        // fragment's page events around the activity's own, in the order asserted.
        controller.pause();
        UMengAgentStub agent = (UMengAgentStub) MGApp.getUMengAgent();
        assertEquals(Arrays.asList("pageStart:SampleFragment", "resume:HostScreen",
                "pageEnd:SampleFragment", "pause:HostScreen"), agent.getEvents());
    }
}
