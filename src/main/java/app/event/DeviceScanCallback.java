/*
 * Fills the add-device list from BLE scan results. Each scan start clears the shared device list.
 * Each result that passes the filter is added, and the adapter is then created on first use or
 * re-sorted and refreshed.
 */
package app.event;

import com.fensavel.modellingstyle.activity.MyAddDeviceActivity;

import util.Utils;

import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import app.adapter.DeviceListAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 设备扫描回调
 */
public class DeviceScanCallback extends BleScanCallback {
    public final MyAddDeviceActivity activity;

    public DeviceScanCallback(MyAddDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanFinished(List<BleDevice> list) {
    }

    @Override
    public void onScanStarted(boolean z) {
        // The list is cleared only when the scan actually started, so a failed start keeps the
        // previous results on screen.
        if (z) {
            activity.devices.clear();
        }
    }

    @Override
    public void onScanning(BleDevice bleDevice) {
        // 过滤无效设备
        if (bleDevice.mRssi != 0 && !"NULL".equalsIgnoreCase(bleDevice.getName()) && !Utils.isEmpty(bleDevice.getName())) {
            activity.devices.add(bleDevice);
        }
        if (activity.devices != null) {
            // The adapter is created lazily on the first callback. That first pass shows the list
            // unsorted.
            if (activity.scanner == null) {
                activity.scanner = new DeviceListAdapter(activity.devices, activity);
                activity.deviceList.setAdapter(activity.scanner);
            } else {
                // Strongest signal first: for RSSI -40 and -70, -70 - (-40) = -30, so the -40
                // device is placed ahead.
                Collections.sort(activity.devices, new Comparator<BleDevice>() {
                    @Override
                    public int compare(BleDevice lhs, BleDevice rhs) {
                        // Subtraction cannot overflow for RSSI values, which are small negative
                        // dBm numbers.
                        return rhs.mRssi - lhs.mRssi;
                    }
                });
                activity.scanner.notifyDataSetChanged();
            }
        }
    }
}
