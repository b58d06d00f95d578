package app.bluetooth.tasks;

import com.fensavel.modellingstyle.service.BluetoothService;

/**
 * Holds the service for later callbacks and adds no behaviour of its own.
 */
public class ServiceCallback extends f.e.a.c.e_2 {
    public final BluetoothService service;

    public ServiceCallback(BluetoothService service) {
        this.service = service;
    }
}
