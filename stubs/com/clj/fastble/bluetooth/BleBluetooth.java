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
import com.clj.fastble.exception.BleException;
import com.clj.fastble.exception.OtherException;

public class BleBluetooth {

    /** Notify callbacks by characteristic UUID. */
    public final HashMap<String, BleNotifyCallback> d = new HashMap<>();
    final HashMap<String, BleWriteCallback> writeCallbacks = new HashMap<>();
    public final BleDevice device;
    public BluetoothGatt gatt;
    private final MultipleBluetoothController controller;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BleGattCallback callback;
    private boolean connected;

    public BleBluetooth(BleDevice device, MultipleBluetoothController controller) {
        this.device = device;
        this.controller = controller;
    }

    public BluetoothGatt connect(Context context, BleGattCallback callback) {
        this.callback = callback;
        callback.onStartConnect();
        gatt = device.getDevice().connectGatt(context, false, gattCallback);
        if (gatt == null) {
            fail(new OtherException("Gatt connect fail!"));
        }
        return gatt;
    }

    public void fail(final BleException exception) {
        final BleGattCallback cb = callback;
        if (cb != null) {
            main.post(() -> cb.onConnectFail(device, exception));
        }
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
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
                        controller.remove(BleBluetooth.this);
                    }
                    main.post(() -> callback.onDisConnected(false, device, gatt, status));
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
                    controller.put(BleBluetooth.this);
                }
                main.post(() -> callback.onConnectSuccess(device, gatt, status));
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
                cb = writeCallbacks.remove(characteristic.getUuid().toString());
            }
            if (cb == null) {
                return;
            }
            final byte[] value = characteristic.getValue();
            main.post(() -> {
                if (status == BluetoothGatt.GATT_SUCCESS) {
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
                cb = d.get(descriptor.getCharacteristic().getUuid().toString());
            }
            if (cb != null && cb.b != null) {
                cb.b.removeMessages(17);
            }
        }
    };
}
