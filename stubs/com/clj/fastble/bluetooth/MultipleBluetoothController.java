// Stand-in for the BLE library's list of connected devices: keeps each live connection by address.
package com.clj.fastble.bluetooth;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import com.clj.fastble.data.BleDevice;

public class MultipleBluetoothController {

    private final LinkedHashMap<String, BleBluetooth> connected = new LinkedHashMap<>();

    /** The live connection of this device, or null. */
    public synchronized BleBluetooth a(BleDevice device) {
        return device == null ? null : connected.get(device.getMac());
    }

    synchronized void put(BleBluetooth bluetooth) {
        connected.put(bluetooth.device.getMac(), bluetooth);
    }

    synchronized void remove(BleBluetooth bluetooth) {
        if (connected.get(bluetooth.device.getMac()) == bluetooth) {
            connected.remove(bluetooth.device.getMac());
        }
    }

    public synchronized boolean has(String mac) {
        return mac != null && connected.containsKey(mac);
    }

    public synchronized List<BleDevice> devices() {
        List<BleDevice> list = new ArrayList<>();
        for (BleBluetooth bluetooth : connected.values()) {
            list.add(bluetooth.device);
        }
        return list;
    }
}
