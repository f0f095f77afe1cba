/*
 * Drives BLEServices against simulated GATT devices built by Bands: a wristband that is read,
 * uploaded and written to, a band that never answers, and an NFC reader whose notifications become
 * tag intents. The service's timed writes are reached one at a time by advancing the main looper
 * with idle. Uploads are read back from the store of the StandIn rule.
 */
package cn.soldalix.groups.logic.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.mischool.hb.qdmy.R;
import cn.soldalix.groups.Screens;
import cn.soldalix.groups.http.StandIn;
import cn.soldalix.groups.logic.bluetooth.NfcBleCallback;
import cn.soldalix.groups.logic.bluetooth.WristbandCallback;
import cn.soldalix.groups.ui.NfcStart;
import cn.soldalix.groups.utils.BleManager;
import cn.soldalix.groups.utils.HexUtils;

@RunWith(RobolectricTestRunner.class)
public class BLEServicesTest {

    @Rule
    public StandIn standIn = new StandIn();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The band is connected from a signed-in user's screen; a band screen of an earlier test may
     * still be listening (the local broadcast manager outlives a test) and reloads for that user.
     */
    @Before
    public void signIn() {
        Screens.signIn("7");
    }

    /**
     * Advances the main looper's clock by the given time and runs whatever falls due; 0 runs only
     * what is already due.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void wristbandGetsTimeStudentNumberAndCommandAndItsReadingIsUploadedOnce() throws Exception {
        List<Intent> connected = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                connected.add(intent);
            }
        }, new IntentFilter(BLEServices.ACTION_CONN_SUCC));
        Bands band = new Bands(2, "AA:BB:CC:00:00:01", "12345678", WristbandCallback.SERVICE_UUID, WristbandCallback.WRITE_UUID,
                WristbandCallback.TIME_UUID, WristbandCallback.READ_UUID, WristbandCallback.CMD_UUID);
        // 1234 steps, 1500 m, 88 kcal
        band.characteristic(WristbandCallback.READ_UUID).setValue(new byte[]{0x04, (byte) 0xD2, 0x05, (byte) 0xDC, 0x00, 0x58});
        // The band is connected for user 21 while user 7 is signed in, and the upload below
        // carries 21, the id given to the service.
        band.connect("21");

        List<JsonObject> uploads = standIn.backend.store.list("sport");
        // After the first upload arrives, the sleep and idle give any second upload time to show
        // up, so the size check proves the reading went up once.
        StandIn.await(uploads, 1);
        Thread.sleep(200);
        idle(0);
        assertEquals(1, uploads.size());
        JsonObject sport = uploads.get(0).getAsJsonObject("sport");
        assertEquals(1234, sport.get("step").getAsInt());
        assertEquals(1.5, sport.get("kilometre").getAsDouble(), 0);
        assertEquals(88, sport.get("calorie").getAsDouble(), 0);
        assertEquals("21", uploads.get(0).getAsJsonObject("vdevice").get("userId").getAsString());
        assertEquals(1, connected.size());

        // Each 500 ms step lets the next scheduled write through. written() keeps only the latest
        // one, so every check looks at a single write.
        idle(500);
        String time = HexUtils.bytesToHex(band.written());
        // The time write begins with the year as four hex digits and the month, 1-based hence +1,
        // as two; the whole write is 8 bytes.
        assertEquals(String.format("%04X%02X", Calendar.getInstance().get(Calendar.YEAR),
                Calendar.getInstance().get(Calendar.MONTH) + 1), time.substring(0, 6));
        assertEquals(8, band.written().length);
        idle(500);
        assertEquals("00143000AA002800BC614E", HexUtils.bytesToHex(band.written()));
        idle(500);
        assertArrayEquals(new byte[]{1}, band.written());
    }

    @Test
    public void aBandThatDoesNotAnswerIsNotConnectedAndIsDisconnectedWhenTheServiceStops() {
        Bands band = new Bands(2, "AA:BB:CC:00:00:03", "12345678", WristbandCallback.SERVICE_UUID, WristbandCallback.CMD_UUID);
        BLEServices services = band.start("21");
        // The band never reports a connection, so the state stays STATE_CONNECTING until
        // destroying the service brings it to STATE_DISCONNECTED.
        assertEquals(BluetoothProfile.STATE_CONNECTING, BleManager.getInstance().getConnectionState());
        services.onDestroy();
        assertEquals(BluetoothProfile.STATE_DISCONNECTED, BleManager.getInstance().getConnectionState());
    }

    @Test
    public void nfcReaderNotificationBecomesATagIntentForNfcStart() {
        Bands reader = new Bands(1, "AA:BB:CC:00:00:02", null, NfcBleCallback.UART_SERVICE_UUID,
                NfcBleCallback.UART_RX_UUID, NfcBleCallback.UART_TX_UUID).connect("21");
        // Connecting subscribes to TX by writing the enable value into that characteristic's
        // client configuration descriptor.
        assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE,
                reader.characteristic(NfcBleCallback.UART_TX_UUID).getDescriptor(NfcBleCallback.CCCD_UUID).getValue());

        // The reader sends the card id as ASCII hex ending in CRLF. The started intent carries it
        // as raw bytes with the line ending dropped, and NfcStart shows it in upper-case hex.
        reader.notify(NfcBleCallback.UART_TX_UUID, "04a1b2c3\r\n".getBytes());
        Intent tag = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NfcAdapter.ACTION_TECH_DISCOVERED, tag.getAction());
        assertArrayEquals(new byte[]{0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, tag.getByteArrayExtra(NfcAdapter.EXTRA_ID));

        NfcStart screen = Robolectric.buildActivity(NfcStart.class, tag).setup().get();
        TextView card = (TextView) ((FrameLayout) screen.findViewById(R.id.content_frame)).getChildAt(0);
        assertTrue(card.getText().toString().contains("04A1B2C3"));
    }
}
