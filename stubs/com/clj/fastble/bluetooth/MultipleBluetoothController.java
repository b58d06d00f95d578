// Stand-in for the BLE library's list of connected devices: keeps each live connection by address.
package com.clj.fastble.bluetooth;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.clj.fastble.data.BleDevice;

public class MultipleBluetoothController {

    /**
     * Connections are keyed by MAC address alone, with no size limit. The library keys them by the
     * device's key and evicts the oldest past its maximum count.
     */
    private final LinkedHashMap<String, BleBluetooth> connected = new LinkedHashMap<>();

    /** The live connection of this device, or null. */
    public synchronized BleBluetooth getBleBluetooth(BleDevice bleDevice) {
        return bleDevice == null ? null : connected.get(bleDevice.getMac());
    }

    synchronized void addBleBluetooth(BleBluetooth bleBluetooth) {
        connected.put(bleBluetooth.bleDevice.getMac(), bleBluetooth);
    }

    synchronized void removeBleBluetooth(BleBluetooth bleBluetooth) {
        if (connected.get(bleBluetooth.bleDevice.getMac()) == bleBluetooth) {
            connected.remove(bleBluetooth.bleDevice.getMac());
        }
    }

    public synchronized boolean isContainDevice(String mac) {
        return mac != null && connected.containsKey(mac);
    }

    public synchronized List<BleDevice> getDeviceList() {
        List<BleDevice> list = new ArrayList<>();
        for (BleBluetooth bleBluetooth : connected.values()) {
            list.add(bleBluetooth.bleDevice);
        }
        return list;
    }
}
