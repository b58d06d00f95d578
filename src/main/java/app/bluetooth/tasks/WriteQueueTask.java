/*
 * Each run writes the head of the service's send queue and moves a tick counter that wraps after
 * tickLimit.
 */
package app.bluetooth.tasks;

import com.fensavel.modellingstyle.service.BluetoothService;

import java.util.TimerTask;

/**
 *   蓝牙写入队列
 */

public class WriteQueueTask extends TimerTask {

    public final BluetoothService service;

    @Override
    public void run() {
        if (service.sendQueue.size() != 0) {
            service.queueActive = true;
            // This task never removes the head, so the same item is written again on each run
            // while it stays first.
            service.writeData(service.sendQueue.get(0), true);
        }
        if (service.tick < service.tickLimit) {
            service.tick++;
        } else {
            // Example: with tickLimit 3, tick goes 0, 1, 2, 3; the next run sets it back to 0 and
            // clears retryCount.
            service.retryCount=0;
            service.tick = 0;
        }
    }

    public WriteQueueTask(BluetoothService bluetoothService) {
        this.service = bluetoothService;
    }
}
