/*
 * Reports the home screen's Bluetooth connection state to the rest of the app through broadcasts,
 * and retries failed connections. A successful connection sends the device object and a true
 * status. A failure sends a false status, waits, and starts the connection again through
 * MainActivity.startConnection with the same MAC. Disconnection is not reported here.
 */
package app.event;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.util.Log;

import com.fensavel.modellingstyle.activity.MainActivity;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

/**
 * 首页连接回调
 *
 */
public class ConnectStatusCallback extends BleGattCallback {
    /**
     * Kept so each retry targets the same device.
     */
    public final MainActivity activity;
    public final String mac;

    public ConnectStatusCallback(MainActivity activity, String mac) {
        this.activity = activity;
        this.mac = mac;
    }

    @Override
    public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
        Log.e("TAG", "onConnectSuccess: ");
        // 广播已连接的设备及连接状态
        Intent bleIntent = new Intent("com.fensavel.object.bleDevice2");
        bleIntent.putExtra("bleDevice2", bleDevice);
        activity.sendBroadcast(bleIntent);
        Intent statusIntent = new Intent("com.fensavel.connect.status.body");
        statusIntent.putExtra("deviceStatus2", true);
        activity.sendBroadcast(statusIntent);
    }

    @Override
    public void onConnectFail(BleDevice bleDevice, BleException exception) {
        // 连接失败后不断尝试连接，直到连接成功
        Log.e("TAG", "onConnectFail: ");
        Intent statusIntent = new Intent("com.fensavel.connect.status.body");
        statusIntent.putExtra("deviceStatus2", false);
        activity.sendBroadcast(statusIntent);
        // The 500 ms sleep blocks whichever thread delivers the callback, and it spaces out the
        // retries. There is no retry limit.
        try {
            Thread.sleep(500);
        } catch (InterruptedException interruptedException) {
            interruptedException.printStackTrace();
        }
        // Calls back into the connect path, which creates a new callback, so the retries go on
        // until a connect succeeds.
        MainActivity.startConnection(activity, mac);
    }

    @Override
    public void onDisConnected(boolean z, BleDevice bleDevice, BluetoothGatt bluetoothGatt, int i) {
    }

    @Override
    public void onStartConnect() {
        Log.e("TAG", "onStartConnect: ");
    }
}
