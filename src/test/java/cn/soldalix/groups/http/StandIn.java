/*
 * JUnit rule that starts a Backend on a free port before each test and stops it afterwards. It
 * writes the Backend's URL into the default shared preferences under the app's server URL key, so
 * the app's calls go to it. Tests use the helpers to seed the backend store from lenient JSON
 * text, to wait for asynchronous replies by running the main looper, and to push one Retrofit call
 * through the app's engine and get back the data of its reply.
 */
package cn.soldalix.groups.http;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.Screens;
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
        // start(0) binds to a free port; getUrl then yields the address that is written into the
        // preference.
        backend = new Backend().start(0);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MGApp.PREF_SERVER_URL, backend.getUrl()).commit();
    }

    @Override
    protected void after() {
        // ExternalResource calls after even when the test fails, so the port is always released.
        backend.stop();
    }

    public static JsonObject json(String s) {
        // Gson's parseString is lenient, which is why tests can write single quotes and unquoted
        // names; text that is not a JSON object throws here.
        return JsonParser.parseString(s).getAsJsonObject();
    }

    /** Adds the records (JSON text) to the stand-in's store; returns the last as stored. */
    public JsonObject add(String resource, String... records) {
        // Stays null, and is returned as null, when no records are given.
        JsonObject stored = null;
        for (String r : records) {
            stored = backend.store.add(resource, json(r));
        }
        return stored;
    }

    /** Runs the main looper until the list holds n entries (replies come from OkHttp's threads). */
    public static void await(List<?> list, int n) throws InterruptedException {
        Screens.until(() -> list.size() >= n);
        // The equality check also fails when more than n replies arrived while waiting, not only
        // when too few did.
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
