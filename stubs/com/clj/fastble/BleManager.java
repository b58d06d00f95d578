// Stand-in for the BLE scan/connect library's manager: scans and connects through Android's Bluetooth LE classes.
package com.clj.fastble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import com.clj.fastble.bluetooth.BleBluetooth;
import com.clj.fastble.bluetooth.MultipleBluetoothController;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.scan.BleScanner;
import com.clj.fastble.utils.BleLog;

public class BleManager {

    /** Holds the one shared manager. */
    public static class a_2 {
        public static final BleManager a = new BleManager();
    }

    public Context a_3;
    /** The rule that h() scans with. */
    public BleScanRuleConfig b_3 = new BleScanRuleConfig();
    public BluetoothAdapter c_3;
    /** The devices connected through this manager. */
    public MultipleBluetoothController d;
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
    public List<BleDevice> d() {
        return d == null ? new ArrayList<>() : d.devices();
    }

    /** Connects to the device with this address and reports to the callback on the main thread. */
    public BluetoothGatt b(String mac, BleGattCallback callback) {
        if (c_3 == null) {
            BleLog.c("Bluetooth not supported!");
            return null;
        }
        BluetoothDevice device = c_3.getRemoteDevice(mac);
        BleBluetooth bluetooth = new BleBluetooth(new BleDevice(device, 0, null), d);
        if (!e()) {
            callback.f();
            bluetooth.fail(new OtherException("Bluetooth not enable!"));
            return null;
        }
        return bluetooth.connect(a_3, callback);
    }

    /** Scans with rule b_3 and reports to the callback on the main thread. */
    public void h(BleScanCallback callback) {
        BleScanner.b.a.scan(c_3, b_3 == null ? new BleScanRuleConfig() : b_3, callback);
    }
}
