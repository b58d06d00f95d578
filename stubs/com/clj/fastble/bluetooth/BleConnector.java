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
import com.clj.fastble.data.BleMsg;
import com.clj.fastble.exception.OtherException;
import com.clj.fastble.utils.BleLog;

/**
 * Unlike the library's class, the time-out handler below does nothing but log.
 */
public class BleConnector {

    public BluetoothGatt mBluetoothGatt;
    public BluetoothGattCharacteristic mCharacteristic;
    public BleBluetooth mBleBluetooth;
    /** Runs the time-out of a notify set-up. */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A notify time-out here only logs a warning. The library instead reports it to the
            // notify callback as a failure.
            if (msg.what == BleMsg.MSG_CHA_NOTIFY_START) {
                BleLog.w("Timeout Exception Occurred!");
            }
        }
    };

    public BleConnector(BleBluetooth bleBluetooth) {
        mBleBluetooth = bleBluetooth;
        mBluetoothGatt = bleBluetooth.bluetoothGatt;
    }

    /** Picks the characteristic to work on. */
    public BleConnector withUUIDString(String serviceUUID, String characteristicUUID) {
        BluetoothGattService service = mBluetoothGatt == null ? null : mBluetoothGatt.getService(formUUID(serviceUUID));
        mCharacteristic = service == null ? null : service.getCharacteristic(formUUID(characteristicUUID));
        return this;
    }

    /** Writes the data to the characteristic; the callback hears the outcome. */
    public void writeCharacteristic(byte[] data, BleWriteCallback callback, String uuid_write) {
        // The callback is used without a null check, so a null callback throws here. The library
        // skips the report when the callback is null.
        if (data == null || data.length <= 0) {
            callback.onWriteFailure(new OtherException("the data to be written is empty"));
            return;
        }
        if (mCharacteristic == null || (mCharacteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) == 0) {
            callback.onWriteFailure(new OtherException("this characteristic not support write!"));
            return;
        }
        if (!mCharacteristic.setValue(data)) {
            callback.onWriteFailure(new OtherException("Updates the locally stored value of this characteristic fail"));
            return;
        }
        synchronized (mBleBluetooth) {
            mBleBluetooth.bleWriteCallbackHashMap.put(uuid_write, callback);
        }
        if (!mBluetoothGatt.writeCharacteristic(mCharacteristic)) {
            synchronized (mBleBluetooth) {
                mBleBluetooth.bleWriteCallbackHashMap.remove(uuid_write);
            }
            callback.onWriteFailure(new OtherException("gatt writeCharacteristic fail"));
        }
    }

    /** Drops a pending notify time-out. */
    public void notifyMsgInit() {
        mHandler.removeMessages(BleMsg.MSG_CHA_NOTIFY_START);
    }

    public UUID formUUID(String uuid) {
        return UUID.fromString(uuid);
    }
}
