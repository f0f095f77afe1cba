/*
 * Robolectric tests for the Main launcher. The first checks that it runs under MGApp and shows its
 * title. The second signs a user in, inserts group, group-app and app rows through the provider's
 * query URI, and reads the resulting group menu in order. It then clicks entries and reads the
 * activities they start from the shadow application, with the StandIn rule's backend recording the
 * request made to the server. Finally it checks that the app center fragment rebuilds its pager
 * pages after a detach and attach.
 */
package cn.soldalix.groups.ui;

import static cn.soldalix.groups.Screens.until;
import static cn.soldalix.groups.logic.content.MGProviderTest.cv;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.Screens;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.content.ContentManager;
import cn.soldalix.groups.logic.content.ContentUris2;
import cn.soldalix.groups.utils.ItemNavigator;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void launcherOpensUnderTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MGApp);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("校园通", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    /**
     * Inserts one row into the named table through the content provider. kv alternates column
     * names and values, so ("gNo", "g1") sets column gNo to "g1".
     */
    private static void insert(String table, Object... kv) {
        RuntimeEnvironment.getApplication().getContentResolver().insert(
                Uri.withAppendedPath(ContentUris2.DATABASE_QUERY, table), cv(kv));
    }

    @Test
    public void groupMenuOpensTheAppCenterAndAnApp() throws Exception {
        // the navigator keeps the first context it was given: this test's application
        Field f = ItemNavigator.class.getDeclaredField("instance");
        // Setting the private static field to null by reflection makes the navigator be created
        // again; this has to happen before Main is started.
        f.setAccessible(true);
        f.set(null, null);
        Screens.signIn("u1");
        insert("gr", "userId", "u1", "gNo", "g1", "pId", "u1", "name", "王老师", "role", "1");
        insert("gar", "userId", "u1", "gNo", "g1", "type", "1016", "status", 0);
        insert("app", "userId", "u1", "type", "1016", "name", "作业");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("group_id", "9")
                .putExtra("group_number", "g1").putExtra("group_name", "一班").putExtra("group_type", "2")
                .putExtra("is_manager", true);
        ListView list = Screens.start(intent).findViewById(R.id.list);
        List<Object> titles = new ArrayList<>();
        // Collects the item names in list order; the asserted order puts the inserted app first,
        // ahead of the built-in entries.
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((ContentManager.ChatItem) list.getItemAtPosition(i)).getName());
        }
        assertEquals("[作业, 聊天记录, 使用统计, 应用中心, 通知, 我, 话题, 相册, 文件, 班级课表]", titles.toString());

        // Clicks position 3 (the fourth entry in the asserted list), passing the same value as the
        // item id.
        list.performItemClick(null, 3, 3);
        Intent center = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.soldalix.groups.ui.fragment.AppManagerFragment", Screens.fragmentOf(center));
        // an app not opened yet: applied for on the server, then opened
        list.performItemClick(null, 0, 0);
        // Opening the app first goes through the server, so the activity starts later; until()
        // waits for it to appear.
        until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // Exactly one application record shows that the click went through the server before the
        // app opened.
        assertEquals(1, standIn.backend.store.list("appApplies").size());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("cn.soldalix.groups.ui.fragment.SearchFragment", Screens.fragmentOf(opened));
        // The app type from the inserted rows is passed on to the opened screen as message_type.
        assertEquals("1016", opened.getStringExtra("message_type"));

        // the app center's pages are its own: shown again when its view is made again (as from the back stack)
        FragmentActivity app = Screens.start(center);
        Fragment manager = app.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Detaching and then attaching destroys and recreates the fragment's view while keeping
        // the fragment itself, as returning from the back stack does. commitNow applies each step
        // immediately.
        app.getSupportFragmentManager().beginTransaction().detach(manager).commitNow();
        app.getSupportFragmentManager().beginTransaction().attach(manager).commitNow();
        assertEquals(2, ((ViewPager) app.findViewById(R.id.vp)).getChildCount());
    }
}
