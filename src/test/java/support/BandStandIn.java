/*
 * Plays the peripheral end of a BLE link for tests. The constructor builds a GATT service under
 * BluetoothService's UUIDs: rx takes writes, and tx notifies and carries a CCCD descriptor.
 * answer() has to be called after the service has opened its gatt, because drop(), send() and
 * received() use the gatt and app callback captured there. The app's writes reach the test through
 * a wrapping callback, while notifications are pushed by calling the app's own callback directly.
 * advertise() stands apart and only seeds scan results on an adapter's LE scanner.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import com.fensavel.modellingstyle.service.BluetoothService;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A plain stand-in playing the band over Robolectric's Bluetooth classes: it answers the service's
 * connect with the UART service, keeps the frames the app writes to it, and sends the notification
 * frames a run gives it. It does not model the band.
 */
public final class BandStandIn {
    /**
     * Copy-on-write lets received() iterate while callbacks append frames, without a
     * ConcurrentModificationException.
     */
    public final List<byte[]> written = new CopyOnWriteArrayList<>();
    private final BluetoothGattCharacteristic tx;
    private final BluetoothGattService uart;
    private BluetoothGatt gatt;
    /**
     * The callback the service registered when it connected; the wrapper forwards every event to
     * it.
     */
    private BluetoothGattCallback app;

    public BandStandIn() {
        uart = new BluetoothGattService(BluetoothService.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(BluetoothService.rxUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(BluetoothService.txUuid, BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_READ);
        // The CCCD descriptor gives the app something to write when it enables tx notifications.
        tx.addDescriptor(new BluetoothGattDescriptor(BluetoothService.cccdUuid,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        uart.addCharacteristic(rx);
        uart.addCharacteristic(tx);
    }

    /** Answers the connection the service has just opened (service.connect(mac)) and lets it discover the UART service. */
    public BandStandIn answer(BluetoothService service) {
        gatt = service.gatt;
        // This must be read before setGattCallback below replaces it on the shadow.
        app = shadowOf(gatt).getGattCallback();
        // The service is added before the connected event, so the discovery the app starts can
        // find it.
        shadowOf(gatt).addDiscoverableService(uart);
        // Robolectric now reports discovery and write results through this wrapper, which records
        // writes and forwards everything else unchanged.
        shadowOf(gatt).setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The clone keeps the recorded frame unchanged if the characteristic's array is
                // later altered or reused.
                written.add(c.getValue().clone());
                app.onCharacteristicWrite(g, c, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }
        });
        // Reporting the connection directly to the app callback prompts its discovery. If
        // servicesDiscovered never turns true, answer returns after 3 s anyway.
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        AppHarness.waitFor(() -> service.servicesDiscovered, 3000);
        return this;
    }

    /** The band drops the connection. */
    public void drop() {
        // GATT_SUCCESS with STATE_DISCONNECTED reports a clean disconnect rather than a failed
        // one.
        app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
    }

    /** The band sends one notification frame. */
    public void send(int... bytes) {
        byte[] frame = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so callers can write 0xAB and the frame holds -85.
            frame[i] = (byte) bytes[i];
        }
        // The notification is delivered synchronously on the caller's thread, straight into the
        // app's callback.
        tx.setValue(frame);
        app.onCharacteristicChanged(gatt, tx);
    }

    /** A device at this address advertises this name with this signal strength to the scans started after it. */
    public static void advertise(BluetoothAdapter adapter, String mac, String name, int rssi) {
        byte[] text = name.getBytes(StandardCharsets.UTF_8);
        byte[] record = new byte[text.length + 2];
        // This is one advertising data structure: a length covering the type byte plus the name,
        // then type 0x09 (Complete Local Name). For example, "Band" gives {5, 0x09, 'B', 'a', 'n',
        // 'd'}. A name over 254 bytes would overflow the length byte.
        record[0] = (byte) (text.length + 1);
        record[1] = 0x09;
        System.arraycopy(text, 0, record, 2, text.length);
        // getRemoteDevice rejects a malformed MAC with IllegalArgumentException. The timestamp is
        // fixed at 0.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(adapter.getRemoteDevice(mac),
                ScanRecord.parseFromBytes(record), rssi, 0));
    }

    /** Whether a frame written to the band starts with these bytes. */
    public boolean received(int... prefix) {
        for (byte[] frame : written) {
            // Frames shorter than the prefix are skipped. An empty prefix matches any frame, but
            // false comes back when nothing was written.
            if (frame.length >= prefix.length) {
                boolean same = true;
                for (int i = 0; i < prefix.length && same; i++) {
                    // Masking with 0xFF turns the signed byte into 0..255, the same range send()
                    // and callers use.
                    same = (frame[i] & 0xFF) == prefix[i];
                }
                if (same) {
                    return true;
                }
            }
        }
        return false;
    }
}
