/*
 * Robolectric tests for binding a Bluetooth LE wristband. The scan screen registers a single LE
 * scan callback on the shadow adapter, and the tests feed it named fake devices. They then advance
 * the main looper's clock to run the scan's timers. Before each test the user 7 of school 5 is
 * signed in, location permissions are granted and GPS is enabled. The tests check the screen the
 * scan opens, the bound state reported back to the settings screen, the band record sent to the
 * backend, and the start of BLEServices with its GATT connection.
 */
package cn.soldalix.groups.ui.fragment;

import static cn.soldalix.groups.Screens.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import cn.soldalix.groups.R;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.services.BLEServices;
import cn.soldalix.groups.ui.NormalActivity;
import stubs.backend.Store;

@RunWith(RobolectricTestRunner.class)
public class BleBindingTest {

    @Rule
    public StandIn standIn = new StandIn();

    /**
     * The scan callback receives only the device, so the name set on its shadow is what tells
     * bands from other devices in these tests.
     */
    private static BluetoothDevice device(String mac, String name) {
        BluetoothDevice d = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        shadowOf(d).setName(name);
        return d;
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signInAndAllowScans() {
        signIn("7", user -> user.setSchoolId("5"));
        // These must be in place before a test builds its scan screen, because setUp runs first
        // and the tests build their screens afterwards.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @Test
    public void teacherBandIsBoundByScanAndOpensTheWristbandScreenForTheUser() {
        ActivityController<NormalActivity> hare = Robolectric.buildActivity(NormalActivity.class, OtherHareFragment.createIntent(app)).setup();
        TextView status = (TextView) hare.get().findViewById(R.id.teacher_band).findViewById(R.id.value);
        // With no band bound, the teacher band row's value reads 未绑定.
        assertEquals("未绑定", status.getText().toString());
        hare.get().findViewById(R.id.teacher_band).performClick();
        // Tapping the unbound row starts the scan screen for a result; the test builds that screen
        // from the recorded intent.
        Intent bind = shadowOf(hare.get()).getNextStartedActivityForResult().intent;
        NormalActivity scan = Robolectric.buildActivity(NormalActivity.class, bind).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback()
                .onLeScan(device("AA:BB:CC:00:00:31", "VBand-T"), -50, new byte[0]);
        // Five seconds is still inside the scan, as the next test shows; six seconds is past its
        // end, when the found band's screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Intent wristband = shadowOf(scan).getNextStartedActivity();
        // The wristband intent carries the user id 7 under area_id, the school id 5 under card_id
        // and the MAC under category_name.
        assertEquals("7", wristband.getStringExtra("area_id"));
        assertEquals("5", wristband.getStringExtra("card_id"));
        assertEquals("AA:BB:CC:00:00:31", wristband.getStringExtra("category_name"));
        assertTrue(scan.isFinishing());
        // The scan's result is handed by hand to the fragment in content_frame under request code
        // 36866; after that the row must read 已绑定.
        hare.get().getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .onActivityResult(36866, Activity.RESULT_OK, shadowOf(scan).getResultIntent());
        assertEquals("已绑定", status.getText().toString());

        hare.get().findViewById(R.id.teacher_band).performClick();
        // Once bound, the same row opens a screen titled with the band's name, and that screen
        // starts BLEServices.
        NormalActivity bound = Robolectric.buildActivity(NormalActivity.class,
                shadowOf(hare.get()).getNextStartedActivityForResult().intent).setup().get();
        assertEquals("VBand-T", ((TextView) bound.findViewById(R.id.title)).getText().toString());
        assertEquals(BLEServices.class.getName(), shadowOf(bound).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aBandFoundDuringTheScanIsNotReportedMissingWhenTheScanEnds() {
        // Opens the bind scan directly, without the settings screen in front of it.
        NormalActivity scan = Robolectric.buildActivity(NormalActivity.class, NormalActivity.createBindIntent(app)).setup().get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback()
                .onLeScan(device("AA:BB:CC:00:00:32", "VBand-U"), -50, new byte[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Five seconds after a band was found, the screen still shows it is searching and offers
        // 取消. Only after the sixth second is the found band's screen started, so a find made
        // during the scan is not lost when the scan ends.
        assertEquals("正在查找设备…", ((TextView) scan.findViewById(R.id.conn_text)).getText().toString());
        assertEquals("取消", ((TextView) scan.findViewById(R.id.footer)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("AA:BB:CC:00:00:32", shadowOf(scan).getNextStartedActivity().getStringExtra("category_name"));
    }

    @Test
    public void scanPicksTheStrongestBandAndBindsItForTheMember() throws Exception {
        // Opens the wristband screen for member 21 of school 5; its scan starts during setup.
        Robolectric.buildActivity(NormalActivity.class, VWristbandFragment.buildIntent(app, "21", "5", null)).setup();

        BluetoothAdapter.LeScanCallback scan = shadowOf(BluetoothAdapter.getDefaultAdapter()).getSingleLeScanCallback();
        scan.onLeScan(device("AA:BB:CC:00:00:11", "VBand-1"), -80, new byte[0]);
        scan.onLeScan(device("AA:BB:CC:00:00:12", "VBand-2"), -45, new byte[0]);
        // Speaker has the strongest signal (-30) but is not chosen, so the name must match as
        // well. Of the two VBand devices, -45 beats -80, so VBand-2 is picked.
        scan.onLeScan(device("AA:BB:CC:00:00:13", "Speaker"), -30, new byte[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // The scan callback is removed after five seconds, ending the scan; one more second passes
        // before the bind is checked.
        assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        List<JsonObject> bands = standIn.backend.store.list("bands");
        // The band record comes from the app's request, so the test waits for one entry in the
        // store list before reading it.
        StandIn.await(bands, 1);
        assertEquals("AA:BB:CC:00:00:12", Store.text(bands.get(0), "macAddress"));
        assertEquals("21", Store.text(bands.get(0), "userId"));
        assertEquals("5", Store.text(bands.get(0), "schoolId"));
        Intent service = null;
        // The service starts only after the bind completes, so this polls up to 500 times, 10 ms
        // apart (about five seconds), idling the main looper before each check. If it never
        // starts, service stays null and the assertion below fails.
        for (int i = 0; i < 500 && service == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            service = shadowOf(app).getNextStartedService();
            Thread.sleep(10);
        }
        assertEquals(BLEServices.class.getName(), service.getComponent().getClassName());
        // Running the started service by hand makes it connect, which leaves exactly one GATT on
        // the VBand-2 device that was bound.
        Robolectric.buildService(BLEServices.class, service).create().startCommand(0, 1);
        assertEquals(1, shadowOf(device("AA:BB:CC:00:00:12", "VBand-2")).getBluetoothGatts().size());
    }
}
