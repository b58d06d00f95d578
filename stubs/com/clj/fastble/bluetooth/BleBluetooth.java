// Stand-in for the BLE library's single connection: opens a GATT connection and hands its events on to the code's callbacks on the main thread.
package com.clj.fastble.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.data.BleMsg;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;

public class BleBluetooth {

    /** Notify callbacks by characteristic UUID. */
    public final HashMap<String, BleNotifyCallback> bleNotifyCallbackHashMap = new HashMap<>();
    final HashMap<String, BleWriteCallback> bleWriteCallbackHashMap = new HashMap<>();
    public final BleDevice bleDevice;
    public BluetoothGatt bluetoothGatt;
    private final MultipleBluetoothController controller;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BleGattCallback bleGattCallback;
    private boolean connected;

    public BleBluetooth(BleDevice bleDevice, MultipleBluetoothController controller) {
        this.bleDevice = bleDevice;
        this.controller = controller;
    }

    public BluetoothGatt connect(Context context, BleGattCallback callback) {
        this.bleGattCallback = callback;
        callback.onStartConnect();
        bluetoothGatt = bleDevice.getDevice().connectGatt(context, false, coreGattCallback);
        if (bluetoothGatt == null) {
            fail(new OtherException("Gatt connect fail!"));
        }
        return bluetoothGatt;
    }

    public void fail(final BleException exception) {
        final BleGattCallback cb = bleGattCallback;
        if (cb != null) {
            mainHandler.post(() -> cb.onConnectFail(bleDevice, exception));
        }
    }

    /**
     * onCharacteristicChanged is not handled here, so notify callbacks never get data, while the
     * library hands each notification to the matching BleNotifyCallback.
     */
    private final BluetoothGattCallback coreGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                if (!gatt.discoverServices()) {
                    gatt.disconnect();
                    gatt.close();
                    fail(new OtherException("GATT discover services exception occurred!"));
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                gatt.close();
                if (connected) {
                    connected = false;
                    if (controller != null) {
                        controller.removeBleBluetooth(BleBluetooth.this);
                    }
                    // isActiveDisConnected is always false here, while the library passes true
                    // when the drop follows its own disconnect call.
                    mainHandler.post(() -> bleGattCallback.onDisConnected(false, bleDevice, gatt, status));
                } else {
                    fail(new OtherException("Gatt connect fail, status " + status));
                }
            }
        }

        @Override
        public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                connected = true;
                if (controller != null) {
                    controller.addBleBluetooth(BleBluetooth.this);
                }
                mainHandler.post(() -> bleGattCallback.onConnectSuccess(bleDevice, gatt, status));
            } else {
                gatt.disconnect();
                gatt.close();
                fail(new OtherException("GATT discover services fail, status " + status));
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, final int status) {
            final BleWriteCallback cb;
            synchronized (BleBluetooth.this) {
                cb = bleWriteCallbackHashMap.remove(characteristic.getUuid().toString());
            }
            if (cb == null) {
                return;
            }
            final byte[] value = characteristic.getValue();
            mainHandler.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Every write is reported as packet 1 of 1, and its callback is removed after
                    // the first answer, while the library counts packets across a split write.
                    cb.onWriteSuccess(1, 1, value);
                } else {
                    cb.onWriteFailure(new OtherException("Gatt write fail, status " + status));
                }
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // The notify set-up is answered: its time-out no longer applies.
            BleNotifyCallback cb;
            synchronized (BleBluetooth.this) {
                cb = bleNotifyCallbackHashMap.get(descriptor.getCharacteristic().getUuid().toString());
            }
            // Only the time-out is cancelled here, while the library also reports onNotifySuccess
            // or onNotifyFailure from this answer.
            if (cb != null && cb.handler != null) {
                cb.handler.removeMessages(BleMsg.MSG_CHA_NOTIFY_START);
            }
        }
    };
}
