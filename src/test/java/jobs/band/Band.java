/*
 * Shared setup and decoding for the band tests. phone() must run first in each test: it cancels
 * the previous test's BluetoothService timers, resets static connection and alert flags, and
 * rewires the BleManager singleton to the current application and default adapter. connected()
 * then drives the band through BluetoothService with BandStandIn answering. joined, text and frame
 * turn the packets BandStandIn records into values a test can compare, or build frames for it to
 * send. bound reads the backend's bindings by reflection.
 */
package jobs.band;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.clj.fastble.BleManager;
import com.clj.fastble.bluetooth.MultipleBluetoothController;
import com.clj.fastble.scan.BleScanner;
import com.fensavel.modellingstyle.service.BluetoothService;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.net.BleCommandSender;
import app.net.StatusFlags;
import support.AppHarness;
import support.BandStandIn;

/** What the band tests share: a fresh phone (Bluetooth on, BLE, permissions), a user, and a connected band. */
final class Band {
    /**
     * The address connected() stores as bandMac and connects to; the add-device test advertises
     * the band under it.
     */
    static final String MAC = "AA:BB:CC:00:00:01";

    private Band() {
    }

    /** Clears what Robolectric keeps between tests (statics, the last test's service timers) and gives the phone Bluetooth LE, switched on. */
    static Application phone() {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothService old = com.fensavel.modellingstyle.App.bluetoothService;
        // The application is shared across tests, while the previous test's service can still hold
        // running timers. Cancelling them keeps old tasks from acting on this test's state.
        if (old != null) {
            old.heartSyncTimer.cancel();
            old.pollTimer.cancel();
            old.syncTimer.cancel();
        }
        BleCommandSender.context = null;
        BleCommandSender.instance = null;
        BluetoothService.connected = false;
        BluetoothService.servicesDiscovered = false;
        StatusFlags.lowPriorityAlert = false;
        StatusFlags.highPriorityAlert = false;
        BleScanner.getInstance().stopLeScan();
        BleManager ble = BleManager.getInstance();
        // BleManager is a singleton, so its context, adapter and controller are replaced to point
        // at this test's application and default adapter, with a newly built controller.
        ble.context = app;
        ble.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        ble.multipleBluetoothController = new MultipleBluetoothController();
        shadowOf(ble.bluetoothAdapter).setEnabled(true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        return app;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("band", Context.MODE_PRIVATE);
    }

    static BluetoothAdapter adapter() {
        return BleManager.getInstance().bluetoothAdapter;
    }

    /** The band paired and connected: the service connects it and the stand-in answers. */
    static BandStandIn connected(BluetoothService service) {
        // bandMac is stored before connect is called, matching what the add-device screen stores
        // when the band is picked.
        prefs().edit().putString("bandMac", MAC).commit();
        service.connect(MAC);
        return new BandStandIn().answer(service);
    }

    /** The body device answers the library's connection with the UART service. */
    static void answerBody(android.bluetooth.BluetoothDevice body) {
        // Each GATT the library opened to this device gets the service UUID the app looks for
        // before the connection change is simulated, so service discovery after connecting finds
        // it.
        for (android.bluetooth.BluetoothGatt gatt : shadowOf(body).getBluetoothGatts()) {
            shadowOf(gatt).addDiscoverableService(new android.bluetooth.BluetoothGattService(BluetoothService.serviceUuid,
                    android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY));
        }
        shadowOf(body).simulateGattConnectionChange(android.bluetooth.BluetoothGatt.GATT_SUCCESS,
                android.bluetooth.BluetoothProfile.STATE_CONNECTED);
    }

    /** Registers and logs in a user through the backend; its id and token go where the app keeps them. */
    static String login(String phone) throws Exception {
        return AppHarness.login(new JSONObject().put("mobile", phone).put("password", "pw123456").put("username", "u" + phone))
                .getJSONObject("sysUser").getString("id");
    }

    /** The addresses the backend holds bound to this key ("ring:" or "bodyage:" + user id); it serves no path to read them. */
    @SuppressWarnings("unchecked")
    static java.util.Set<String> bound(String key) {
        try {
            java.lang.reflect.Field field = backend.BackendServer.class.getDeclaredField("devices");
            field.setAccessible(true);
            // The server is locked while its map is read, and a copy of the set is returned, so a
            // caller's waitFor compares a snapshot. A missing key gives an empty set.
            synchronized (AppHarness.server) {
                return new java.util.HashSet<>(((java.util.Map<String, java.util.Set<String>>) field.get(AppHarness.server))
                        .getOrDefault(key, new java.util.HashSet<>()));
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A frame the band sends in answer, split back out of the packets the app wrote (20 bytes, then index + 19). */
    static List<Integer> joined(List<byte[]> packets) {
        List<Integer> out = new ArrayList<>();
        for (int p = 0; p < packets.size(); p++) {
            // The first packet is copied whole; each later packet starts with an index byte that
            // is skipped. For example, packets of 20 and 8 bytes give 20 + 7 = 27 values.
            for (int i = p == 0 ? 0 : 1; i < packets.get(p).length; i++) {
                out.add(packets.get(p)[i] & 0xFF);
            }
        }
        return out;
    }

    /** The text a 0x72 frame written to the band carries (from byte 8). */
    static String text(BandStandIn band) {
        StringBuilder text = new StringBuilder();
        List<Integer> frame = joined(band.written);
        // Each value from position 8 on becomes one char, so only single-byte characters come back
        // unchanged.
        for (int i = 8; i < frame.size(); i++) {
            text.append((char) (int) frame.get(i));
        }
        return text.toString();
    }

    /** The band's frame header for a command: AB 00 LEN FF CMD SUB, then the payload. */
    static int[] frame(int cmd, int sub, int... payload) {
        int[] f = new int[6 + payload.length];
        f[0] = 0xAB;
        // The length byte counts what follows it: frame(0x77, 0x80, 1) is 7 values, AB 00 04 FF 77
        // 80 01, with f[1] left at 0.
        f[2] = f.length - 3;
        f[3] = 0xFF;
        f[4] = cmd;
        f[5] = sub;
        System.arraycopy(payload, 0, f, 6, payload.length);
        return f;
    }
}
