/*
 * When the band is connected and its services are discovered, sets the band's raise-wrist mode
 * from a stored time window, then asks the band to sync data. Each time is turned into minutes
 * past midnight, so the window test is a plain integer comparison.
 */
package app.bluetooth.tasks;

import com.fensavel.modellingstyle.service.BluetoothService;

import java.util.Date;
import java.util.Objects;
import java.util.TimerTask;

public class RaiseWristTask extends TimerTask {
    public final BluetoothService service;

    public RaiseWristTask(BluetoothService service) {
        this.service = service;
    }

    @Override
    public void run() {
        if (service.connected && service.servicesDiscovered) {
            if (service.prefs.getBoolean("raiseWrist", false)) {
                String startTime = service.prefs.getString("raiseWristStartTime", "00:00");
                String endTime = service.prefs.getString("raiseWristEndTime", "00:00");
                String nowTime = service.timeFormat.format(new Date());

                // A stored time without a colon, or with a part that is not a number, throws here
                // or in the parsing below, so that run sends neither a mode nor a sync.
                String[] startParts = Objects.requireNonNull(startTime).split(":");
                String[] endParts = Objects.requireNonNull(endTime).split(":");
                String[] nowParts = nowTime.split(":");

                // Example: 22:00 gives 1320 and 06:00 gives 360. At 23:30, z is 1410, which is at
                // least x, so mode 1 is sent. At 12:00, z is 720, on neither side, so mode 0 is
                // sent.
                int x = Integer.parseInt(startParts[0]) * 60 + Integer.parseInt(startParts[1]);
                int y = Integer.parseInt(endParts[0]) * 60 + Integer.parseInt(endParts[1]);
                int z = Integer.parseInt(nowParts[0]) * 60 + Integer.parseInt(nowParts[1]);

                // Both ends of the window are inclusive. With both defaults, only minute 0
                // matches. A start after the end (22:00~06:00) spans midnight.
                if (x <= y ? z >= x && z <= y : z >= x || z <= y) {
                    service.bandController.sendMode(1);
                } else {
                    service.bandController.sendMode(0);
                }
            }
            // This runs on every connected run, whether or not raise-wrist is enabled; the
            // argument is the current time minus 86,400,000 ms, which is 24 hours earlier.
            service.bandController.syncData(System.currentTimeMillis() - 86400000);
        }
    }
}
