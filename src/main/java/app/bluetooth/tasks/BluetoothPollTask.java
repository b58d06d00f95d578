package app.bluetooth.tasks;

import com.fensavel.modellingstyle.service.BluetoothService;

import java.util.TimerTask;

/**
 * Each timer run uploads the heart, sleep and step data. An exception from an
 * earlier step skips the later ones.
 */
public class BluetoothPollTask extends TimerTask {
    public final BluetoothService service;

    public BluetoothPollTask(BluetoothService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.updateDays();
        service.syncHeartData();
        service.syncSleepData();
        service.syncStepData();
    }
}
