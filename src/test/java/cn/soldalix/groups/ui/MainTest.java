package cn.soldalix.groups.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.MGApp;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launcherOpensUnderTheApplication() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MGApp);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals("校园通", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }
}
