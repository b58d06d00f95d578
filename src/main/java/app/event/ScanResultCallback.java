package app.event;

import com.fensavel.modellingstyle.activity.MainActivity;

import f.e.a.c.i_2;
import f.e.a.d.b;

import java.util.List;

/**
 * 扫描结果回调
 */
public class ScanResultCallback extends i_2 {
    public final MainActivity activity;

    public ScanResultCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(List<b> list) {
    }

    @Override
    public void b(boolean z) {
    }

    @Override
    public void a(b bleDevice) {
        // 发现设备后直接连接
        MainActivity.startConnection(activity, bleDevice.b());
    }
}
