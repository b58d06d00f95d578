/*
 * Only logs the result of BLE writes: failures with the exception text, and successes with packet
 * index, total and the written bytes as spaced hex. The constructor ignores its argument, so an
 * instance holds no state.
 */
package app.bluetooth.tasks;

import android.util.Log;

import com.fensavel.modellingstyle.service.BluetoothService;

import app.net.ByteUtils;

import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.exception.BleException;

public class WriteCallback extends BleWriteCallback {

    @Override
    public void onWriteFailure(BleException exception) {
        Log.e(BluetoothService.TAG, "onWriteFailure: " + exception.toString());
    }

    @Override
    public void onWriteSuccess(int index, int total, byte[] justWrite) {
        Log.e(BluetoothService.TAG, "onWriteSuccess: " + index + "/" + total + "/" + "data:" + ByteUtils.toSpacedHex(justWrite));
    }

    public WriteCallback(BluetoothService service) {}
}
