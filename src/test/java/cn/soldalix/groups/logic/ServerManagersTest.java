/*
 * Checks that DepositManager, PlaceReserveManager and a BaseService subclass send their calls to
 * the backend and deliver replies on the main thread. Listeners write into the shared order and
 * replies lists. The deposit test shows that a manager implementing ResponseListener itself is
 * called before the external listener for each request. The places test seeds the store and checks
 * the filtered lists. The last test shows that setDefaultListener displaces the internal listener
 * passed to enqueue, and that code-1 replies to requests carrying CacheInfo are already cached
 * when the default listener runs.
 */
package cn.soldalix.groups.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.api.DepositServer;
import cn.soldalix.groups.logic.transport.data.ChapterListResponse;
import cn.soldalix.groups.logic.transport.data.DepositRequestData;
import cn.soldalix.groups.logic.transport.data.RangeListResponse;
import cn.soldalix.groups.logic.transport.http.base.Request;
import cn.soldalix.groups.logic.transport.http.base.Response;
import cn.soldalix.groups.utils.Utility;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class ServerManagersTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** Replies in the order the listeners got them, tagged with the listener and checked to be on the main thread. */
    private final List<String> order = new ArrayList<>();
    private final List<Response> replies = new ArrayList<>();

    /**
     * Fails the test unless it runs on the main thread, logs "external <requestId>" and keeps the
     * reply so await can count it.
     */
    private Response.ResponseListener external() {
        return r -> {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            order.add("external " + r.getRequestInfo().getRequestId());
            replies.add(r);
        };
    }

    /** Declares the listener itself: wrapListener proxies only the interfaces a class declares. */
    static class ObservedDepositManager extends DepositManager implements Response.ResponseListener {
        private final List<String> order;

        ObservedDepositManager(Context ctx, List<String> order) {
            super(ctx);
            this.order = order;
        }

        /**
         * Logs "internal <requestId>"; the order asserted later shows this runs before the
         * external listener for the same request.
         */
        @Override
        public void onResponse(Response response) {
            assertSame(Looper.getMainLooper().getThread(), Thread.currentThread());
            order.add("internal " + response.getRequestInfo().getRequestId());
        }
    }

    @Test
    public void depositRoomCallsReachTheStandInAndBothListenersOnTheMainThread() throws Exception {
        DepositManager manager = new ObservedDepositManager(ctx, order);
        DepositRequestData.DepositRequestBody body = new DepositRequestData.DepositRequestBody();
        body.setGroupId("g1");
        body.setStartUserId("u1");
        body.setEndUserId("u2");
        DepositRequestData data = new DepositRequestData();
        data.setBody(body);
        // Opens a room for group g1 from u1 to u2; the backend answers with status "1" and stores
        // endUserId u2 under the new room's id.
        manager.requestHelpOpen(data, external());
        StandIn.await(replies, 1);
        DepositRequestData.DepositRequestBody room = ((DepositRequestData) replies.get(0).getData()).getBody();
        assertEquals("1", room.getStatus());
        assertEquals("u2", Store.text(standIn.backend.store.find("deposits", "id", room.getId()), "endUserId"));

        // Putting the returned id into the same body makes backRoom and confirmBackRoom address
        // the room just opened.
        body.setId(room.getId());
        manager.requestBackRoom(data, external());
        StandIn.await(replies, 2);
        manager.requestConfirmBackRoom(data, external());
        StandIn.await(replies, 3);
        // After the confirm, the room's status is "3".
        assertEquals("3", ((DepositRequestData) replies.get(2).getData()).getBody().getStatus());
        // Three consecutive request ids, each logged internal first and then external, so every
        // reply reaches both listeners in that order.
        assertEquals(List.of("internal 12288", "external 12288", "internal 12289", "external 12289",
                "internal 12290", "external 12290"), order);
    }

    @Test
    public void placesComeFromWhatTheStandInHolds() throws Exception {
        standIn.add("placeTypes", "{name:'教室'}");
        standIn.add("places", "{name:'一楼大厅',vBoxId:'vb1',schoolId:'s1'}", "{name:'二楼大厅',vBoxId:'vb2',schoolId:'s1'}",
                "{name:'操场',vBoxId:'vb1',schoolId:'s2'}");
        PlaceReserveManager manager = new PlaceReserveManager(ctx);

        manager.getPlaceType(external());
        manager.getVBoxPlaces("vb1", external());
        manager.getPlaceList(null, "s1", "大厅", external());
        // All three requests are in flight at once and may answer in any order, so replies are
        // picked by request id, not by position.
        StandIn.await(replies, 3);
        Response types = replies.stream().filter(r -> r.getRequestInfo().getRequestId() == 11521).findFirst().get();
        assertEquals("教室", ((ChapterListResponse) types.getData()).getChapters().get(0).getName());
        // The vBox query for vb1 returns both vb1 places across schools s1 and s2; the list query
        // for school s1 with the text 大厅 returns both s1 halls.
        assertEquals(List.of("一楼大厅", "操场"), names(replies, 10760));
        assertEquals(List.of("一楼大厅", "二楼大厅"), names(replies, 11522));
    }

    /**
     * Gathers place names from every reply with the given request id and requires code 1 on each
     * of them.
     */
    private static List<String> names(List<Response> replies, int requestId) {
        List<String> names = new ArrayList<>();
        for (Response r : replies) {
            if (r.getRequestInfo().getRequestId() == requestId) {
                assertEquals(1, ((RangeListResponse) r.getData()).getCode());
                ((RangeListResponse) r.getData()).getRanges().forEach(p -> names.add(p.getName()));
            }
        }
        return names;
    }

    /** A service of the test's own that sends requests as the managers do, with the data given. */
    static class CachingService extends BaseService implements Response.ResponseListener {
        final List<Object> cachedWhenHandled = new ArrayList<>();

        CachingService(Context ctx) {
            super(ctx);
            // wrapListener proxies only the interfaces this class declares, hence the implements
            // clause; the result becomes the default listener for every call.
            setDefaultListener(wrapListener(this));
        }

        /**
         * A null id sends helpOpen, any other id sends backRoom for that id. The request id is
         * fixed at 1, and requestData becomes the request's data, which onResponse reads back.
         */
        void open(String id, Object requestData, Response.ResponseListener internal, Response.ResponseListener l) {
            DepositRequestData data = new DepositRequestData();
            data.setBody(new DepositRequestData.DepositRequestBody());
            data.getBody().setId(id);
            Request request = new Request();
            request.setRequestId(1);
            request.setData(requestData);
            DepositServer server = createServer(DepositServer.class);
            engineProxy.enqueue(id == null ? server.helpOpen(data) : server.backRoom(data), getContext(), request, internal, l);
        }

        @Override
        public void onResponse(Response response) {
            Object data = response.getRequestInfo().getData();
            // The cache is read at the moment the default listener runs, which shows whether the
            // reply was stored before handling; data that is not a CacheInfo records null.
            cachedWhenHandled.add(data instanceof CacheInfo
                    ? Utility.loadCache(getContext(), ((CacheInfo) data).owner, ((CacheInfo) data).key, DepositRequestData.class)
                    : null);
        }
    }

    @Test
    public void defaultListenerReplacesTheInternalOneAndCachesCodeOneRepliesWithCacheInfo() throws Exception {
        CachingService service = new CachingService(ctx);
        Response.ResponseListener dropped = r -> order.add("dropped");
        // "dropped" is given as the internal listener, but the service's default listener is
        // expected to take its place.
        service.open(null, BaseService.createCacheInfo("u1", "open", "", "7"), dropped, external());
        StandIn.await(replies, 1);
        // Id 404 makes the backend answer with code 0, so nothing is cached under owner u1 and key
        // back, and loadCache yields null.
        service.open("404", BaseService.createCacheInfo("u1", "back"), dropped, external());
        StandIn.await(replies, 2);

        // The internal listener never ran for either request.
        assertTrue(order.stream().noneMatch("dropped"::equals));
        assertEquals(2, service.cachedWhenHandled.size());
        assertEquals("1", ((DepositRequestData) service.cachedWhenHandled.get(0)).getBody().getStatus());
        assertEquals(0, ((DepositRequestData) replies.get(1).getData()).getCode());
        assertNull(service.cachedWhenHandled.get(1));
    }
}
