/*
 * Robolectric tests for the screen that lists several encouragement entries handed to it as JSON
 * text. Each test makes a blank UserInfo current and starts the screen from the intent newIntent
 * builds. One test reads every row of the list to check how entries are grouped under section
 * headers and how the value badge is coloured. The other checks that empty text makes the activity
 * finish at once.
 */
package cn.soldalix.architecture.encourage;

import static cn.soldalix.groups.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.logic.UserInfo;

@RunWith(RobolectricTestRunner.class)
public class ShowMultipleEncourageFragmentTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * A new UserInfo is made current before every start, so each test begins from the same
     * signed-in state.
     */
    private FragmentActivity open(String text) {
        UserInfo.setCurrent(new UserInfo());
        return start(ShowMultipleEncourageFragment.newIntent(ctx, text));
    }

    @Test
    public void targetsGroupedUnderTheirGroupsWithBadgeColouredBySign() {
        FragmentActivity activity = open("{\"items\":[{\"groupName\":\"一班\",\"name\":\"张三\",\"value\":\"+5\"},"
                + "{\"groupName\":\"二班\",\"name\":\"李四\",\"value\":\"-2\"},{\"groupName\":\"一班\",\"name\":\"王五\",\"value\":\"3\"},"
                + "{\"name\":\"没有分组\",\"value\":\"1\"}]}");
        ListView list = activity.findViewById(R.id.list);
        ListAdapter adapter = list.getAdapter();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows 0 and 3 are section headers, read from section_title; the others are entries,
            // read from name. Traced: 一班 gathers the first and third items in input order, 二班
            // follows with the second, and the item without groupName gets no row at all, giving
            // five rows.
            TextView title = adapter.getView(i, null, list).findViewById(i == 0 || i == 3 ? R.id.section_title : R.id.name);
            rows.append(title.getText()).append(';');
        }
        assertEquals("一班;张三;王五;二班;李四;", rows.toString());
        // Row 1 holds the "+5" entry and takes link_text; row 4 holds "-2" and takes text_warn, so
        // the colour follows the sign.
        assertEquals(ctx.getColor(R.color.link_text), ((TextView) adapter.getView(1, null, list).findViewById(R.id.value)).getCurrentTextColor());
        assertEquals(ctx.getColor(R.color.text_warn), ((TextView) adapter.getView(4, null, list).findViewById(R.id.value)).getCurrentTextColor());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyOneCloses() {
        // Empty text gives the screen nothing to show, and it finishes instead of staying open.
        assertTrue(open("").isFinishing());
    }
}
