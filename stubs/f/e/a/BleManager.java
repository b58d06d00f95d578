// Stand-in for the BLE scan/connect library's manager (f.e.a.a is the same class): scans and connects through Android's Bluetooth LE classes.
package f.e.a;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import f.e.a.b.BleBluetooth;
import f.e.a.e.OtherException;
import f.e.a.f.d_2;
import f.e.a.f.f_2;

public class BleManager {

    /** Holds the one shared manager. */
    public static class a_2 {
        public static final a a = new a();
    }

    public Context a_3;
    /** The rule that h() scans with. */
    public d_2 b_3 = new d_2();
    public BluetoothAdapter c_3;
    /** The devices connected through this manager. */
    public f.e.a.b.c d;
    public BluetoothManager e;
    /** Time-out in ms for notify set-up. */
    public int g = 10000;
    /** Packet size of a split write. */
    public int j = 20;

    /** Whether the phone has Bluetooth LE. */
    public boolean g() {
        return a_3 != null && a_3.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Whether Bluetooth is switched on. */
    public boolean e() {
        return c_3 != null && c_3.isEnabled();
    }

    /** Switches Bluetooth on. */
    public void c() {
        if (c_3 != null) {
            c_3.enable();
        }
    }

    /** Whether the device with this address is connected through this manager. */
    public boolean f(String mac) {
        return d != null && d.has(mac);
    }

    /** The devices connected through this manager. */
    public List<f.e.a.d.b> d() {
        return d == null ? new ArrayList<>() : d.devices();
    }

    /** Connects to the device with this address and reports to the callback on the main thread. */
    public BluetoothGatt b(String mac, f.e.a.c.b callback) {
        if (c_3 == null) {
            f.e.a.g.BleLog.c("Bluetooth not supported!");
            return null;
        }
        BluetoothDevice device = c_3.getRemoteDevice(mac);
        BleBluetooth bluetooth = new BleBluetooth(new f.e.a.d.b(device, 0, null), d);
        if (!e()) {
            callback.f();
            bluetooth.fail(new OtherException("Bluetooth not enable!"));
            return null;
        }
        return bluetooth.connect(a_3, callback);
    }

    /** Scans with rule b_3 and reports to the callback on the main thread. */
    public void h(f.e.a.c.i_2 callback) {
        f_2.b.a.scan(c_3, b_3 == null ? new d_2() : b_3, callback);
    }
}
