package cn.soldalix.groups.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import retrofit2.Call;
import stubs.backend.Backend;

/**
 * Test rule: the backend stand-in in-process on a free port, with the app's server setting
 * pointing at it.
 */
public class StandIn extends ExternalResource {

    public Backend backend;

    @Override
    protected void before() throws Throwable {
        backend = new Backend().start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MGApp.PREF_SERVER_URL, backend.getUrl()).commit();
    }

    @Override
    protected void after() {
        backend.stop();
    }

    /** Runs the main looper until the list holds n entries (replies come from OkHttp's threads). */
    public static void await(List<?> list, int n) throws InterruptedException {
        for (int i = 0; i < 1000 && list.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(n, list.size());
    }

    /** Sends a call through the app's engine and returns what reaches the caller's listener. */
    public static Object send(Call<?> call) throws InterruptedException {
        List<Response> replies = new ArrayList<>();
        MGApp.getRetrofitEngineProxy(RuntimeEnvironment.getApplication())
                .enqueue(call, RuntimeEnvironment.getApplication(), new Request(), null, replies::add);
        await(replies, 1);
        return replies.get(0).getData();
    }
}
