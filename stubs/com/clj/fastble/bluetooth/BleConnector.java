// Stand-in for the BLE library's characteristic operations on one connection: finds the characteristic and writes to it.
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.UUID;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.utils.BleLog;

public class BleConnector {

    public BluetoothGatt a_3;
    public BluetoothGattCharacteristic c;
    public BleBluetooth d;
    /** Message 17 is the time-out of a notify set-up. */
    public Handler e = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 17) {
                BleLog.c("Timeout Exception Occurred!");
            }
        }
    };

    public BleConnector(BleBluetooth bluetooth) {
        d = bluetooth;
        a_3 = bluetooth.gatt;
    }

    /** Picks the characteristic to work on. */
    public BleConnector c(String serviceUuid, String characteristicUuid) {
        BluetoothGattService service = a_3 == null ? null : a_3.getService(a(serviceUuid));
        c = service == null ? null : service.getCharacteristic(a(characteristicUuid));
        return this;
    }

    /** Writes the data to the characteristic; the callback hears the outcome. */
    public void d(byte[] data, BleWriteCallback callback, String uuid) {
        if (data == null || data.length <= 0) {
            callback.onWriteFailure(new OtherException("the data to be written is empty"));
            return;
        }
        if (c == null || (c.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        if (!c.setValue(data)) {
            callback.onWriteFailure(new OtherException("Updates the locally stored value of this characteristic fail"));
            return;
        }
        synchronized (d) {
            d.writeCallbacks.put(uuid, callback);
        }
        if (!a_3.writeCharacteristic(c)) {
            synchronized (d) {
                d.writeCallbacks.remove(uuid);
            }
            callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
        }
    }

    /** Drops a pending notify time-out. */
    public void b() {
        e.removeMessages(17);
    }

    public UUID a(String uuid) {
        return UUID.fromString(uuid);
    }
}
