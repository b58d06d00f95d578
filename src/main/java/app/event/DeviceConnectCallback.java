/*
 * Handles the connection result on the add-device screen. On success it stores the MAC, broadcasts
 * the device, starts a server bind in a background thread, closes the waiting dialog and shows a
 * toast. On failure it waits and reconnects without a limit.
 */
package app.event;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.util.Log;

import com.fensavel.modellingstyle.activity.MyAddDeviceActivity;
import com.fensavel.modellingstyle.service.BluetoothService;

import util.ToastUtils;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * 设备连接回调
 */
public class DeviceConnectCallback extends BleGattCallback {
    /**
     * Passed on to BindDeviceTask to choose the bind endpoint, and to each reconnect so retries
     * keep the same type.
     */
    public final int deviceType;
    public final MyAddDeviceActivity activity;

    public DeviceConnectCallback(MyAddDeviceActivity activity, int type) {
        this.activity = activity;
        deviceType = type;
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
        // The MAC is staged in the editor here and saved only by the apply() further down.
        activity.editor.putString("bodyMac", bleDevice.getMac());
        // 广播已连接的设备
        Intent bleDeviceIntent = new Intent("com.fensavel.object.bleDevice2");
        bleDeviceIntent.putExtra("bleDevice2", bleDevice);
        activity.sendBroadcast(bleDeviceIntent);
        // The network bind runs on its own thread, so the callback is not blocked. A failed bind
        // has no effect on the local connection state.
        new Thread(new BindDeviceTask(activity, bleDevice.getMac(), deviceType)).start();
        activity.editor.apply();
        // 关闭对话框
        if (activity.dialog != null) {
            activity.dialog.dismiss();
        }
        ToastUtils.showShort("连接成功");
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException e) {
        // 连接失败后，尝试重连（无限次数）
        Log.e("TAG", "onConnectFail: " + e.toString());
        // Waits 500 ms on the callback thread before each retry, which paces an endless reconnect
        // loop.
        try {
            Thread.sleep(500);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        // Retries with the same device and type through the activity's connect entry point.
        MyAddDeviceActivity.connect(activity, bleDevice, deviceType);
    }

    @Override
    public void onDisConnected(boolean z, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
    }

    @Override
    public void onStartConnect() {
        Log.e("TAG", "onStartConnect: ");
    }
}
