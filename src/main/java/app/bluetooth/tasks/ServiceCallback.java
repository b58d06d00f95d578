/*
 * Keeps a reference to the service for a notify callback, with no handler overrides of its own.
 */
package app.bluetooth.tasks;

import com.clj.fastble.callback.BleNotifyCallback;
import com.fensavel.modellingstyle.service.BluetoothService;

public class ServiceCallback extends BleNotifyCallback {
    public final BluetoothService service;

    public ServiceCallback(BluetoothService service) {
        this.service = service;
    }
}
