/*
 * Static helpers shared by the screen tests. They set the current user, build activities from
 * intents, click views, read texts and move results between screens. They repeatedly run the main
 * looper so that posted work and replies from other threads get applied. until is the waiting
 * primitive the other helpers build on; it fails the test when its condition never holds.
 */
package cn.soldalix.groups;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import cn.soldalix.groups.logic.UserInfo;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.fragment.AppManagerFragment;
import cn.soldalix.groups.utils.ItemNavigator;

/** Helpers the screen tests share: the signed-in user, starting a screen, clicks, typing and waiting. */
public final class Screens {

    private Screens() {
    }

    /** Signs the user in, with the fields set before it is kept. */
    public static UserInfo signIn(String userId, Consumer<UserInfo> fields) {
        UserInfo user = new UserInfo();
        // The user id is set before the consumer runs, so fields can read it or override it.
        user.setUserId(userId);
        fields.accept(user);
        // The user becomes current only after every field is set.
        UserInfo.setCurrent(user);
        return user;
    }

    public static UserInfo signIn(String userId) {
        return signIn(userId, user -> { });
    }

    /** Builds and shows the activity the intent names. */
    public static FragmentActivity start(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<FragmentActivity> cls = (Class<FragmentActivity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an AssertionError, so callers need no checked
            // exception.
            throw new AssertionError(e);
        }
    }

    /** The fragment a NormalActivity intent hosts. */
    public static String fragmentOf(Intent intent) {
        return intent.getStringExtra(NormalActivity.EXTRA_FRAGMENT_CLASS);
    }

    /** Runs the main looper (replies come on OkHttp's or the push client's threads) until the condition holds. */
    public static void until(BooleanSupplier condition) {
        // Tries at most 1000 rounds of looper idle plus a 10 ms sleep, about ten seconds, before
        // the final assertTrue fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void click(Activity activity, int id) {
        // Idling before the click lets pending posts, such as list fills, land first. Idling after
        // runs the work the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The value of the row (pref_item_a) with the id. */
    public static String row(Activity activity, int id) {
        // The id names a pref_item_a container; the value TextView is looked up inside it.
        return ((TextView) activity.findViewById(id).findViewById(R.id.value)).getText().toString();
    }

    /**
     * Opens the screen the last click started, lets it act, and hands its result to the opener under the
     * request code it was started with (a screen it opens of the same activity class has its own).
     */
    public static Intent through(Activity opener, Consumer<FragmentActivity> act) {
        ShadowActivity.IntentForResult started = shadowOf(opener).getNextStartedActivityForResult();
        FragmentActivity screen = start(started.intent);
        act.accept(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // The acting screen must have called finish, or the test fails here.
        assertTrue(screen.isFinishing());
        Intent result = shadowOf(screen).getResultIntent();
        shadowOf(opener).callOnActivityResult(started.requestCode, shadowOf(screen).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        // The result intent is returned so callers can check what the screen sent back.
        return result;
    }

    /** Taps row i of the list once it has at least n rows. */
    public static Consumer<FragmentActivity> pickRow(int n, int... rows) {
        return screen -> {
            ListView list = screen.findViewById(R.id.list);
            // Waits for at least n rows, then taps each requested position in order.
            until(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
            for (int i : rows) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
            // A multi-choice list needs the title-bar confirm button to return its picks.
            if (list.getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
                click(screen, R.id.title_right_img_btn);
            }
        };
    }

    /**
     * Taps the app with the code on the list page of the app center (a new ItemNavigator, as in a
     * fresh start) and returns the screen it opens, once opened (after the application or query).
     */
    public static Intent openApp(FragmentActivity center, String code) {
        try {
            // Clears ItemNavigator's static instance by reflection, so the next tap creates a new
            // one.
            Field f = ItemNavigator.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        ViewPager pager = center.findViewById(R.id.vp);
        // Searches the list on the pager's first page.
        ListView list = ((AppManagerFragment.FragmentListPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Every row whose code matches is tapped, not just the first one.
            if (((ContentManager.ChatItem) list.getItemAtPosition(i)).getCode().equals(code)) {
                list.performItemClick(null, i, i);
            }
        }
        Intent[] next = new Intent[1];
        // A one-element array holds the result because the lambda cannot assign a local variable.
        // The next started activity is polled from the application's shadow until one appears.
        until(() -> next[0] != null || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }
}
