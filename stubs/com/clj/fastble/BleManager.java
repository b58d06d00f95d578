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

    public static BleManager getInstance() {
        return BleManagerHolder.sBleManager;
    }

    /** Holds the one shared manager. */
    private static class BleManagerHolder {
        private static final BleManager sBleManager = new BleManager();
    }

    /**
     * There is no init() here, so context, bluetoothAdapter, bluetoothManager and
     * multipleBluetoothController stay null until they are set directly; the library's init fills
     * them in.
     */
    public Context context;
    /** The rule that scan() scans with. */
    public BleScanRuleConfig bleScanRuleConfig = new BleScanRuleConfig();
    public BluetoothAdapter bluetoothAdapter;
    /** The devices connected through this manager. */
    public MultipleBluetoothController multipleBluetoothController;
    public BluetoothManager bluetoothManager;
    /** Time-out in ms for notify set-up. */
    public int operateTimeout = 10000;
    /** Packet size of a split write. */
    public int splitWriteNum = 20;

    /** Whether the phone has Bluetooth LE. */
    public boolean isSupportBle() {
        return context != null && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /** Whether Bluetooth is switched on. */
    public boolean isBlueEnable() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    /** Switches Bluetooth on. */
    public void enableBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    /** Whether the device with this address is connected through this manager. */
    public boolean isConnected(String mac) {
        return multipleBluetoothController != null && multipleBluetoothController.isContainDevice(mac);
    }

    /** The devices connected through this manager. */
    public List<BleDevice> getAllConnectedDevice() {
        return multipleBluetoothController == null ? new ArrayList<>() : multipleBluetoothController.getDeviceList();
    }

    /** Connects to the device with this address and reports to the callback on the main thread. */
    public BluetoothGatt connect(String mac, BleGattCallback callback) {
        if (bluetoothAdapter == null) {
            BleLog.w("Bluetooth not supported!");
            return null;
        }
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(mac);
        // This stub does not check for a null callback, while the library throws
        // IllegalArgumentException for one.
        BleBluetooth bleBluetooth = new BleBluetooth(new BleDevice(device, 0, null), multipleBluetoothController);
        if (!isBlueEnable()) {
            callback.onStartConnect();
            bleBluetooth.fail(new OtherException("Bluetooth not enable!"));
            return null;
        }
        return bleBluetooth.connect(context, callback);
    }

    /** Scans with rule bleScanRuleConfig and reports to the callback on the main thread. */
    public void scan(BleScanCallback callback) {
        BleScanner.getInstance().scan(bluetoothAdapter, bleScanRuleConfig == null ? new BleScanRuleConfig() : bleScanRuleConfig, callback);
    }
}
