/*
 * Drives failing deposit calls through DepositManager into a real TitleBarFragment hosted in
 * NormalActivity, then checks what reaches the fragment's listener and which toast BaseFragment's
 * handling shows. The StandIn rule's backend first answers an unknown room with code 0 and a
 * message. After that, the server setting points at a local HttpServer that sends an HTML body,
 * first with status 500, then with 200, and is finally stopped. Each of those three calls must
 * reach onResponse with null data and show the network error toast.
 */
package cn.soldalix.groups.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.MGApp;
import cn.soldalix.groups.logic.DepositManager;
import cn.soldalix.groups.logic.transport.data.DepositRequestData;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.logic.transport.http.base.WeakRefResponseListener;
import cn.soldalix.groups.ui.NormalActivity;
import cn.soldalix.groups.ui.base.TitleBarFragment;

@RunWith(RobolectricTestRunner.class)
public class RetrofitEngineTest {

    @Rule
    public StandIn standIn = new StandIn();

    /** A screen that leaves replies to BaseFragment's own handling. */
    public static class DepositScreen extends TitleBarFragment {
        /**
         * Records every reply in arrival order before delegating, so StandIn.await can count
         * replies and the test can index them.
         */
        final List<Response> seen = new ArrayList<>();

        @Override
        protected int getLayoutId() {
            return R.layout.content_frame;
        }

        @Override
        public void onResponse(Response response) {
            seen.add(response);
            // Calling super keeps BaseFragment's handling, which produces the toasts the
            // assertions read.
            super.onResponse(response);
        }
    }

    /**
     * The server handler reads this on every exchange, so changing it between requests changes
     * only the next reply; it starts at 500.
     */
    private int status = 500;

    @Test
    public void failedCallsReachTheListenersAsNullOrANonOneCodeAndTheScreenShowsTheError() throws Exception {
        // Port 0 lets the system pick a free port, which is read back later through getAddress
        // when the server URL is built.
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        broken.createContext("/", ex -> {
            byte[] bytes = "<html>error</html>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(status, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        broken.start();
        NormalActivity activity = Robolectric.buildActivity(NormalActivity.class,
                NormalActivity.createIntent(RuntimeEnvironment.getApplication(), DepositScreen.class)).setup().get();
        DepositScreen screen = (DepositScreen) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        screen.initHandler();

        // 不存在的寄存室：服务器返回 code 0 和消息
        DepositRequestData unknown = new DepositRequestData();
        unknown.setBody(new DepositRequestData.DepositRequestBody());
        unknown.getBody().setId("404");
        // The server setting still points at the StandIn backend here, so id 404 reaches its
        // deposit store, which holds no such room and answers with code 0.
        new DepositManager(activity).requestBackRoom(unknown, new WeakRefResponseListener(screen));
        StandIn.await(screen.seen, 1);
        assertEquals(0, ((DepositRequestData) screen.seen.get(0).getData()).getCode());
        assertEquals("寄存室不存在", ShadowToast.getTextOfLatestToast());

        // From here on, requests are expected to go to the local HttpServer instead of the StandIn
        // backend.
        setServer("http://127.0.0.1:" + broken.getAddress().getPort());
        // i is the total number of replies expected after this round: reply 1 came from the
        // unknown room. So i=2 gets status 500 with HTML, i=3 gets status 200 with HTML, and i=4
        // finds no server listening.
        for (int i = 2; i <= 4; i++) {
            if (i == 3) {
                status = 200; // not JSON
            } else if (i == 4) {
                broken.stop(0); // server down
            }
            // Clears earlier toasts so the assertion sees only the toast caused by this request,
            // not an identical one left from the round before.
            ShadowToast.reset();
            new DepositManager(activity).requestHelpOpen(new DepositRequestData(), new WeakRefResponseListener(screen));
            StandIn.await(screen.seen, i);
            // Index i-1 is the reply that arrived this round.
            assertNull(screen.seen.get(i - 1).getData());
            assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        }
    }

    /**
     * commit writes synchronously, so the very next request already sees the new URL.
     */
    private static void setServer(String url) {
        PreferenceManager.getDefaultSharedPreferences(MGApp.getAppContext()).edit()
                .putString(MGApp.PREF_SERVER_URL, url).commit();
    }
}
