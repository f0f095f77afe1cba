/*
 * Calls each BandServer endpoint through StandIn.send and checks the reply codes and the backend's
 * bands and firmware records. The steps depend on their order: bind, a second bind of the same MAC
 * by another user, a version update, two version checks, an unbind, and finally an update that no
 * longer succeeds because the band was unbound.
 */
package cn.soldalix.groups.logic.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.BaseService;
import cn.soldalix.groups.logic.transport.data.BandRequest;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BandServerTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Fills only vdevice; a null userId or version is left out for the calls that don't use it.
     */
    private static BandRequest device(String mac, Long userId, String version) {
        BandRequest request = new BandRequest();
        request.vdevice = new BandRequest.BindResult();
        request.vdevice.macAddress = mac;
        request.vdevice.userId = userId;
        request.vdevice.version = version;
        return request;
    }

    @Test
    public void bandCallsReachTheStandInWithTheirBodiesAndQueries() throws Exception {
        // An empty anonymous subclass gives access to createServer, which builds the BandServer
        // interface for the app's configured server.
        BandServer service = new BaseService(RuntimeEnvironment.getApplication()) { }.createServer(BandServer.class);

        BandRequest bound = (BandRequest) StandIn.send(service.bindBand(device("AA:01", 1L, null)));
        assertEquals(1, bound.getCode());
        // Binding the same MAC for user 2 while user 1 holds it is answered with 83 instead of 1.
        assertEquals(83, ((BandRequest) StandIn.send(service.bindBand(device("AA:01", 2L, null)))).getCode());

        assertEquals(1, ((BandRequest) StandIn.send(service.updateVersion(device("AA:01", null, "1.2")))).getCode());
        // The update changes the stored band record found by its MAC.
        assertEquals("1.2", Store.text(standIn.backend.store.find("bands", "macAddress", "AA:01"), "version"));

        standIn.add("firmware", "{currentVersion:'1.3',downLoadUrl:'/firmware/1.3.img'}");
        // Asking with 1.2 while firmware 1.3 is stored returns its version info and download URL;
        // asking with 1.3 returns no version.
        BandRequest.VersionInfo latest = ((BandRequest) StandIn.send(service.checkBandVersion("1.2", "AA:01"))).version;
        assertEquals("/firmware/1.3.img", latest.downLoadUrl);
        assertNull(((BandRequest) StandIn.send(service.checkBandVersion("1.3", "AA:01"))).version);

        BandRequest unbind = new BandRequest();
        unbind.card = new BandRequest.CardRequest();
        // The id of the band bound in the first call, with status "d".
        unbind.card.id = String.valueOf(bound.vdevice.id);
        unbind.card.status = "d";
        assertEquals(1, ((BandRequest) StandIn.send(service.unbindBand(unbind))).getCode());
        // Once the band is unbound, updating the same MAC is answered with code 0.
        assertEquals(0, ((BandRequest) StandIn.send(service.updateVersion(device("AA:01", null, "1.3")))).getCode());
    }
}
