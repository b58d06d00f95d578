/*
 * Exercises the add-device screen end to end: the checks made before a scan (BLE support,
 * Bluetooth on, permissions, GPS, the wait between scans), the scan dialog's list, picking the
 * band or the body device, the main screen reconnecting a saved body device, and scanning a QR
 * code. Devices are advertised with BandStandIn on the adapter that Band.phone() sets up, and a
 * BluetoothService is bound through AppHarness. The backend's stored bindings are read back with
 * Band.bound. Each test resets shared state itself by calling Band.phone() first.
 */
package jobs.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.MainActivity;
import com.fensavel.modellingstyle.activity.MyAddDeviceActivity;
import com.fensavel.modellingstyle.activity.ScanCodeActivity;
import com.fensavel.modellingstyle.service.BluetoothService;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import support.AppHarness;
import support.BandStandIn;

/** The add-device screen: its checks, the scan dialog, picking the band or the body device, and the QR scan. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * These permissions must be granted before a scan dialog can show, as checksBeforeScanning
     * demonstrates.
     */
    static final String[] PERMISSIONS = {"android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN"};

    /**
     * Returns the application with Bluetooth LE on, these permissions granted and the GPS provider
     * enabled, so a tap on a device kind goes straight to scanning.
     */
    static Application ready() {
        Application app = Band.phone();
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return app;
    }

    /** Opens the screen, taps a kind of device and returns the scan dialog's list. */
    static ListView scan(MyAddDeviceActivity activity, int kind) {
        activity.findViewById(kind).performClick();
        // Waits for at least two rows. The result is not checked, so a scan that finds fewer rows
        // still returns the list and the test's own asserts then fail.
        AppHarness.waitFor(() -> activity.deviceList.getAdapter() != null && activity.deviceList.getAdapter().getCount() >= 2);
        ListView list = activity.deviceList;
        // A ListView creates its row views only during layout, so measuring it and laying it out
        // at 500 by 2000 pixels is what lets getChildAt return rows.
        list.measure(0, 0);
        list.layout(0, 0, 500, 2000);
        return list;
    }

    @Test
    public void pickingTheBandInTheScanListConnectsStoresAndBindsIt() throws Exception {
        Application app = ready();
        String id = Band.login("13700009101");
        BandStandIn.advertise(Band.adapter(), "AA:BB:CC:00:00:21", "Fitness Moni", -75);
        BandStandIn.advertise(Band.adapter(), Band.MAC, "Smart Watch", -40);
        BandStandIn.advertise(Band.adapter(), "AA:BB:CC:00:00:22", "Speaker", -90);
        BandStandIn.advertise(Band.adapter(), "AA:BB:CC:00:00:23", "NULL", -30);
        BluetoothService service = AppHarness.bindService();
        ActivityController<MyAddDeviceActivity> screen = Robolectric.buildActivity(MyAddDeviceActivity.class).setup();
        MyAddDeviceActivity activity = screen.get();
        ListView list = scan(activity, R.id.tv_my_smart_bracelet);

        // Only three rows show. The device named "NULL" is left out despite having the strongest
        // signal, and the rest are ordered by signal: -40, then -75, then -90.
        assertEquals(3, list.getAdapter().getCount());
        String[] names = {"Smart Watch", "Fitness Moni", "Speaker"};
        for (int i = 0; i < 3; i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(R.id.tv_device_name)).getText().toString());
        }
        // For the band kind, "Fitness Moni" is rejected with a toast and no address is saved; only
        // "Smart Watch" in row 0 connects.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("不支持的设备！", ShadowToast.getTextOfLatestToast());
        assertEquals("", Band.prefs().getString("bandMac", ""));

        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Band.MAC, Band.prefs().getString("bandMac", ""));
        // BandStandIn answers on the service's connection, after which the backend should list the
        // MAC under "ring:" plus the user id.
        BandStandIn band = new BandStandIn().answer(service);
        assertTrue(AppHarness.waitFor(() -> Band.bound("ring:" + id).contains(Band.MAC)));

        // Destroying the screen must make the app write AB 00 04 FF 78 80 01 to the band, which is
        // the layout Band.frame(0x78, 0x80, 1) produces.
        screen.pause().stop().destroy();
        assertTrue(AppHarness.waitFor(() -> band.received(0xAB, 0, 4, 0xFF, 0x78, 0x80, 1)));
    }

    @Test
    public void pickingTheBodyDeviceConnectsItThroughTheLibraryStoresAndBindsIt() throws Exception {
        ready();
        String id = Band.login("13700009102");
        // Here TWT at -50 sorts above Smart Watch at -60, so row 1 is the band, which the body
        // kind rejects.
        BandStandIn.advertise(Band.adapter(), "AA:BB:CC:00:00:31", "TWT", -50);
        BandStandIn.advertise(Band.adapter(), "AA:BB:CC:00:00:32", "Smart Watch", -60);
        AppHarness.bindService();
        MyAddDeviceActivity activity = Robolectric.buildActivity(MyAddDeviceActivity.class).setup().get();
        ListView list = scan(activity, R.id.tv_my_age_management);
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("不支持的设备！", ShadowToast.getTextOfLatestToast());

        list.performItemClick(list.getChildAt(0), 0, 0);
        BluetoothDevice body = Band.adapter().getRemoteDevice("AA:BB:CC:00:00:31");
        // Picking the body device opens exactly one GATT connection through the BleManager
        // library; answerBody then completes it.
        assertEquals(1, shadowOf(body).getBluetoothGatts().size());
        Band.answerBody(body);
        assertTrue(AppHarness.waitFor(() -> "连接成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("AA:BB:CC:00:00:31", Band.prefs().getString("bodyMac", ""));
        assertTrue(AppHarness.waitFor(() -> Band.bound("bodyage:" + id).contains("AA:BB:CC:00:00:31")));
        // The body device is not the band: the band stays unconnected, so the service keeps looking for it.
        assertFalse(BluetoothService.connected);
        assertTrue(BleManager.getInstance().isConnected("AA:BB:CC:00:00:31"));
    }

    @Test
    public void checksBeforeScanning() {
        // Band.phone() grants no permissions and does not touch GPS, so each check can be tripped
        // in turn.
        Application app = Band.phone();
        AppHarness.bindService();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        // Without the BLE feature, the screen shows a toast and finishes during setup.
        MyAddDeviceActivity unsupported = Robolectric.buildActivity(MyAddDeviceActivity.class).setup().get();
        assertEquals("该设备不支持BLE！", ShadowToast.getTextOfLatestToast());
        assertTrue(unsupported.isFinishing());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(Band.adapter()).setEnabled(false);
        // Opening the screen with Bluetooth off turns the adapter on.
        MyAddDeviceActivity activity = Robolectric.buildActivity(MyAddDeviceActivity.class).setup().get();
        assertTrue(Band.adapter().isEnabled());
        activity.findViewById(R.id.tv_my_smart_bracelet).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Without the permissions, a tap requests them and shows no scan dialog.
        assertTrue(shadowOf(activity).getLastRequestedPermission() != null);

        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        activity.findViewById(R.id.tv_my_smart_bracelet).performClick();
        assertEquals("请开启GPS定位服务", ShadowToast.getTextOfLatestToast());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A tap 1.5 s after the earlier taps is refused with the wait toast and no dialog, while a
        // tap 7.5 s after them opens the dialog. So the required wait between scan taps lies
        // between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.findViewById(R.id.tv_my_age_management).performClick();
        assertEquals("请7秒后再点击", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        activity.findViewById(R.id.tv_my_age_management).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void mainScreenReconnectsTheSavedBodyDevice() {
        Application app = Band.phone();
        // The saved body address advertises more weakly than the other TWT device, so choosing by
        // signal strength alone would pick the wrong one.
        Band.prefs().edit().putString("bodyMac", "AA:BB:CC:00:00:41").putBoolean("tips", false).commit();
        BandStandIn.advertise(Band.adapter(), "AA:BB:CC:00:00:42", "TWT", -40);
        BandStandIn.advertise(Band.adapter(), "AA:BB:CC:00:00:41", "TWT-2", -70);
        AppHarness.bindService();
        Robolectric.buildActivity(MainActivity.class).setup();
        BluetoothDevice body = Band.adapter().getRemoteDevice("AA:BB:CC:00:00:41");
        assertTrue(AppHarness.waitFor(() -> shadowOf(body).getBluetoothGatts().size() == 1));
        // Only the saved address gets a GATT connection, even though :42 advertises more strongly.
        assertTrue(shadowOf(Band.adapter().getRemoteDevice("AA:BB:CC:00:00:42")).getBluetoothGatts().isEmpty());
        Band.answerBody(body);
        // The stream runs over a copy of the broadcast list, so broadcasts sent during the check
        // cannot change the list being read. The body status broadcast must carry deviceStatus2
        // true.
        assertTrue(AppHarness.waitFor(() -> List.copyOf(shadowOf(app).getBroadcastIntents()).stream().anyMatch(i ->
                "com.fensavel.connect.status.body".equals(i.getAction()) && i.getBooleanExtra("deviceStatus2", false))));
    }

    @Test
    public void qrCodeScannedFromTheAddDeviceScreenIsStored() throws Exception {
        ready();
        AppHarness.bindService();
        MyAddDeviceActivity activity = Robolectric.buildActivity(MyAddDeviceActivity.class).setup().get();
        activity.findViewById(R.id.iv_add_device_qrcode).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanCodeActivity.class.getName(), next.getComponent().getClassName());
        ScanCodeActivity scanner = Robolectric.buildActivity(ScanCodeActivity.class, next).setup().get();

        Camera.Size size = scanner.qrCodeView.camera.getParameters().getPreviewSize();
        // A preview frame is width times height luminance bytes plus half as many chroma bytes, as
        // in NV21. A frame with no code in it must leave the scanner open after a 300 ms wait.
        shadowOf(scanner.qrCodeView.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        AppHarness.waitFor(() -> false, 300);
        assertFalse(scanner.isFinishing());

        // The QR code is drawn into the luminance plane (0 for dark modules, 255 for light), with
        // the chroma bytes left at zero. Decoding it finishes the scanner and stores the text
        // under codeResult.
        BitMatrix code = new QRCodeWriter().encode("DEVICE-42", BarcodeFormat.QR_CODE, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(scanner.qrCodeView.camera).invokePreviewCallback(frame);
        assertTrue(AppHarness.waitFor(scanner::isFinishing));
        assertEquals("DEVICE-42", Band.prefs().getString("codeResult", ""));
        assertEquals("结果为DEVICE-42", ShadowToast.getTextOfLatestToast());
    }
}
