// Stand-in for the BLE library's connect callback: start, failure, success and disconnection of a connection.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    public abstract void f();

    public abstract void c(BleDevice device, BleException exception);

    public abstract void d(BleDevice device, BluetoothGatt gatt, int status);

    public abstract void e(boolean active, BleDevice device, BluetoothGatt gatt, int status);
}
