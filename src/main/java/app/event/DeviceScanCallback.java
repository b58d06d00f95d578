package app.event;

import com.fensavel.modellingstyle.activity.MyAddDeviceActivity;

import util.Utils;

import f.e.a.c.i_2;
import f.e.a.d.b;
import app.adapter.DeviceListAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备扫描回调
 */
public class DeviceScanCallback extends i_2 {
    public final MyAddDeviceActivity activity;

    public DeviceScanCallback(MyAddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void c(List<b> list) {
    }

    @Override
    public void b(boolean z) {
        if (z) {
            activity.devices.clear();
        }
    }

    @Override
    public void a(b bleDevice) {
        // 过滤无效设备
        if (bleDevice.d != 0 && !"NULL".equalsIgnoreCase(bleDevice.c()) && !Utils.isEmpty(bleDevice.c())) {
            activity.devices.add(bleDevice);
        }
        if (activity.devices != null) {
            if (activity.scanner == null) {
                activity.scanner = new DeviceListAdapter(activity.devices, activity);
                activity.deviceList.setAdapter(activity.scanner);
            } else {
                Collections.sort(activity.devices, new Comparator<b>() {
                    @Override
                    public int compare(b lhs, b rhs) {
                        return rhs.d - lhs.d;
                    }
                });
                activity.scanner.notifyDataSetChanged();
            }
        }
    }
}
