package app.bluetooth.tasks;

import android.util.Log;

import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;

import f.e.a.a;
import f.e.a.c.i_2;
import f.e.a.d.b;

import java.util.List;
import java.util.TimerTask;

public class ScanTask extends TimerTask {

    public final BluetoothService service;

    public ScanTask(BluetoothService service) {
        this.service = service;
    }

    @Override
    public void run() {
//        扫描时，判断之前是否绑定过
        service.bandMac = service.prefs.getString("bandMac","");
        // Returns early when Utils.isEmpty accepts the stored MAC.
        if (Utils.isEmpty(service.bandMac)) return;
        // Returns early while a band is already connected or bound.
        if (BluetoothService.connected || BluetoothService.servicesDiscovered) return;
        Log.e(BluetoothService.TAG, "run: --------------" );
        f.e.a.f.d_2 scanConfig = new f.e.a.f.d_2();
        scanConfig.a = null;
        scanConfig.b = null;
        scanConfig.c = null;
        scanConfig.d = false;
        scanConfig.e = false;
        scanConfig.f = 3000;
//        开始扫描
        a.a_2.a.b_3 = scanConfig;
        a.a_2.a.h(new i_2() {
            @Override
            public void a(b device) {
                Log.e(BluetoothService.TAG, "onScanning: " + device.c() + "-" + device.b());
                // An exact, case-sensitive match on the stored MAC. Other devices are only logged.
                if (device.b().equals(service.bandMac)) {
                    boolean connected = service.connect(service.bandMac);
                    Log.e(BluetoothService.TAG, "run: " + connected );
                    if (connected) {
                        ((f.e.a.f.f_2.b) null).a.a();
                    }
                }
            }

            // Scan-state and result-list callbacks are ignored.
            @Override
            public void b(boolean isActive) {

            }

            @Override
            public void c(List<b> list) {

            }
        });

    }
}
