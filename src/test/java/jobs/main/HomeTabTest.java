/*
 * Robolectric tests for the home tab of the main screen: showing band values from prefs and
 * broadcasts, the one-key measurement countdown, pull-to-refresh, the body-device keep-alive, and
 * the settings upload. The tests pretend a band is connected by setting BluetoothService's static
 * flags and a bound MAC in prefs, then starting a fresh MainActivity. Frames meant for the band
 * are read back from the app's recorded broadcasts. Asynchronous results are awaited with
 * AppHarness.waitFor or by advancing the main looper's clock.
 */
package jobs.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.HeartActivity;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.MainActivity;
import com.fensavel.modellingstyle.activity.SleepActivity;
import com.fensavel.modellingstyle.activity.StepsActivity;
import com.fensavel.modellingstyle.service.BluetoothService;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.band.ble.model.OneButtonRecord;
import app.band.ble.model.SleepSegment;
import app.band.ui.BandDeviceHolder;
import app.event.ConnectStatusCallback;
import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * The connected flags are static and set by several tests; clearing them after each test means
     * a later test does not start with a band it never bound.
     */
    @After
    public void bandGone() {
        BluetoothService.connected = false;
        BluetoothService.servicesDiscovered = false;
    }

    /**
     * setup() drives the activity through create, start and resume; idling the main looper then
     * runs anything the screen posted, so the asserts see the settled views.
     */
    private static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The frames handed to the band so far. */
    private static List<byte[]> frames() {
        // Every broadcast the app has sent is scanned in order and only the send-to-band action is
        // kept, so the last element is always the most recent frame. The list is copied first so
        // sending while iterating cannot disturb the loop.
        List<byte[]> out = new ArrayList<>();
        for (Intent i : List.copyOf(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            if ("com.fensavel.ACTION_SEND_DATA_TO_BLE".equals(i.getAction())) {
                out.add(i.getByteArrayExtra("com.fensavel.EXTRA_SEND_DATA_TO_BLE"));
            }
        }
        return out;
    }

    /**
     * The one-key measurement frame differs between its start and its end only in the last byte: 1
     * when the countdown starts and 0 when it finishes, as the one-key test below checks.
     */
    private static byte[] measure(int on) {
        return new byte[]{(byte) 0xab, 0, 4, (byte) 0xff, 0x32, (byte) 0x80, (byte) on};
    }

    @Test
    public void showsTheBandsValuesAsTheyArrive() throws Exception {
        Session.login("13800008101", "home01");
        MainActivity activity = start();
        // A fresh login has no stored values, so both rows start at zero with their units.
        assertEquals("0步", text(activity, R.id.tv_home_steps));
        assertEquals("0次/分", text(activity, R.id.tv_home_heart_rate));

        // What BluetoothService does with the band's current-data frame: stores, then broadcasts.
        Session.prefs().edit().putString("curSteps", "3456").putString("curCalories", "78").commit();
        // The segment is empty, yet the tab shows 3456 and 78, so the values shown come from the
        // prefs written just before the broadcast.
        activity.sendBroadcast(new Intent("com.fensavel.GET_CUR_DATA").putExtra("curData", new SleepSegment()));
        ShadowLooper.idleMainLooper();
        assertEquals("3456步", text(activity, R.id.tv_home_steps));
        assertEquals("78kcal", text(activity, R.id.tv_home_calories));

        // The one-key measurement's result.
        OneButtonRecord record = new OneButtonRecord();
        // Each field lands in its own row with its unit; the two values are also written to prefs
        // with their units.
        record.heartRate = 72;
        record.bloodOxygen = 98;
        record.systolic = 121;
        record.diastolic = 79;
        activity.sendBroadcast(new Intent("com.fensavel.ONE_KEY").putExtra("oneKey", record));
        ShadowLooper.idleMainLooper();
        assertEquals("72次/分", text(activity, R.id.tv_home_heart_rate));
        assertEquals("98SPO2H", text(activity, R.id.tv_home_blood_oxygen));
        assertEquals("121/79mmHg", text(activity, R.id.tv_home_blood_pressure));
        assertEquals("72次/分", Session.prefs().getString("heartRate", ""));
        assertEquals("98SPO2H", Session.prefs().getString("bloodOxygen", ""));
    }

    @Test
    public void oneKeyCountsDownThenAsksTheBandToMeasure() throws Exception {
        Session.login("13800008102", "home02");
        MainActivity activity = start();
        // Index 0 of the activity's fragments is the home tab, whose timer fields the test
        // inspects directly.
        BandDeviceHolder home = (BandDeviceHolder) activity.fragments[0];
        Button button = activity.findViewById(R.id.btn_home_one_key);
        // No band bound: refused.
        button.performClick();
        // The toast is posted, so the looper must run before it can be read.
        ShadowLooper.idleMainLooper();
        assertEquals("手环未连接", ShadowToast.getTextOfLatestToast());
        // A refused press starts no countdown timer.
        assertNull(home.countdownTimer);

        // Binding a MAC and setting both flags makes the band look connected. A new activity is
        // then started so the home tab is built with the band bound.
        Session.prefs().edit().putString("bandMac", "C0:11:22:33:44:55").commit();
        BluetoothService.connected = true;
        BluetoothService.servicesDiscovered = true;
        activity = start();
        home = (BandDeviceHolder) activity.fragments[0];
        Button oneKey = activity.findViewById(R.id.btn_home_one_key);
        // Shortening the countdown to 3 keeps the test fast. The first tick shows 2, and the
        // button is disabled while it counts.
        home.countdown = 3;
        oneKey.performClick();
        // The start frame is sent at the moment of the click, before any tick.
        assertArrayEquals(measure(1), frames().get(frames().size() - 1));
        assertTrue(AppHarness.waitFor(() -> "2".contentEquals(oneKey.getText()) && !oneKey.isEnabled()));
        // home is reassigned above, so the lambda needs this unchanging copy.
        BandDeviceHolder counting = home;
        // The timer is cleared when the countdown ends; up to 5000 ms is allowed for three
        // one-second ticks.
        assertTrue(AppHarness.waitFor(() -> counting.countdownTimer == null, 5000));
        assertEquals("一键测量", oneKey.getText().toString());
        assertTrue(oneKey.isEnabled());
        // The countdown is restored to its full length, so the next press counts from
        // MEASURE_SECONDS again.
        assertEquals(BandDeviceHolder.MEASURE_SECONDS, home.countdown);
        assertArrayEquals(measure(0), frames().get(frames().size() - 1));
    }

    @Test
    public void pullToRefreshAsksTheBandAndShowsTheValuesAgain() throws Exception {
        Session.login("13800008103", "home03");
        Session.prefs().edit().putString("bandMac", "C0:11:22:33:44:56").commit();
        BluetoothService.connected = true;
        BluetoothService.servicesDiscovered = true;
        MainActivity activity = start();
        View pull = activity.findViewById(R.id.srl_home);
        // The drag goes from y=100 to y=600 over 150 ms, far enough that the refresh layout
        // triggers its refresh when the finger lifts.
        long t = SystemClock.uptimeMillis();
        int before = frames().size();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 100, 600, 0));
        ShadowLooper.idleMainLooper();
        List<byte[]> sent = frames();
        // A refresh sends exactly one frame to the band.
        assertEquals(before + 1, sent.size());
        // Index 4 of that frame holds 0x51, and index 6 holds a two-digit year.
        assertEquals(0x51, sent.get(before)[4]);
        // The year is taken from now minus 86400000 ms, one day, so on the first day of a year the
        // frame carries the previous year's digits. The byte and the formatted "yy" text are
        // compared as decimal strings.
        assertEquals(new SimpleDateFormat("yy", Locale.CHINA).format(new Date(System.currentTimeMillis() - 86400000)),
                String.valueOf(sent.get(before)[6]));
        // The band's data lands meanwhile; ten seconds later the tab shows it.
        Session.prefs().edit().putString("curSteps", "901").commit();
        // After 6 seconds the refresh has finished, but the tab has not reread prefs, so it still
        // shows 0.
        ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS);
        assertFalse(((SmartRefreshLayout) pull).isRefreshing());
        assertEquals("0步", text(activity, R.id.tv_home_steps));
        // Five more seconds passes the ten-second mark, and the tab now shows the 901 stored
        // meanwhile.
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("901步", text(activity, R.id.tv_home_steps));
    }

    @Test
    public void keepAliveGoesToTheBodyDeviceWhileItIsConnected() throws Exception {
        Session.login("13800008104", "home04");
        String mac = "D0:11:22:33:44:57";
        Session.prefs().edit().putString("bodyMac", mac).commit();
        // Bluetooth is switched on before the start so the screen can look for the body device.
        BleManager.getInstance().enableBluetooth();
        MainActivity activity = start();
        // The scan found the device; connect it as MainActivity.startConnection does.
        BluetoothGatt gatt = BleManager.getInstance().connect(mac, new ConnectStatusCallback(activity, mac));
        // The connected device must offer the service with a writable rx characteristic; otherwise
        // the keep-alive has nothing to write to.
        BluetoothGattService service = new BluetoothGattService(BluetoothService.serviceUuid, 0);
        service.addCharacteristic(new BluetoothGattCharacteristic(BluetoothService.rxUuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).notifyConnection(mac);
        // The service writes each keep-alive to the body device.
        assertTrue(AppHarness.waitFor(() -> shadowOf(gatt).getLatestWrittenBytes() != null));
        // The keep-alive payload is compared byte for byte with the string's default-charset
        // bytes.
        assertArrayEquals("XXB-SS#".getBytes(), shadowOf(gatt).getLatestWrittenBytes());
        BandDeviceHolder home = (BandDeviceHolder) activity.fragments[0];
        // While the device is connected, the home tab holds a running keep-alive timer.
        assertTrue(home.keepAliveTimer != null);
        // The device drops: the next keep-alive finds it gone and stops.
        shadowOf(gatt).notifyDisconnection(mac);
        // The timer stops only when the next keep-alive fires and finds the device gone, hence the
        // longer 7000 ms wait.
        assertTrue(AppHarness.waitFor(() -> home.keepAliveTimer == null, 7000));
    }

    @SuppressWarnings("unchecked")
    private static JSONObject setting(String userId) throws Exception {
        Field f = AppHarness.server.getClass().getDeclaredField("settings");
        f.setAccessible(true);
        synchronized (AppHarness.server) {
            return ((Map<String, JSONObject>) f.get(AppHarness.server)).get(userId);
        }
    }

    @Test
    public void uploadsTheSportSettingsAndOpensTheStatisticsScreens() throws Exception {
        JSONObject user = Session.login("13800008105", "home05");
        // The values are stored with their units, as the app stores them, and the upload reformats
        // them.
        Session.prefs().edit().putString("targetSteps", "8000步").putString("sleepTime", "07小时30分")
                .putString("curCalories", "120").putString("heartRate", "66次/分").commit();
        // The hour is read before the start because the uploaded calories depend on the hour at
        // upload time.
        int hour = Integer.parseInt(new SimpleDateFormat("HH", Locale.CHINA).format(new Date()));
        MainActivity activity = start();
        assertTrue(AppHarness.waitFor(() -> {
            try {
                return setting(user.getString("id")) != null;
            } catch (Exception e) {
                return false;
            }
        }));
        JSONObject s = setting(user.getString("id"));
        // The upload adds a label to each target and drops the step unit: "8000步" becomes
        // "目标步数：8000".
        assertEquals("目标步数：8000", s.getString("targetsteps"));
        assertEquals("目标睡眠：07小时30分", s.getString("targetsleep"));
        assertEquals("66次/分", s.getString("heartRate"));
        // No blood oxygen was stored, so the upload sends zero with the unit.
        assertEquals("0SPO2H", s.getString("bloodOxygen"));
        String burn = s.getString("burncalories");
        // Burn is the stored calories plus 60 per hour of the day; at hour 9, for example, 120 +
        // 540 gives "660kcal". The second form covers the hour changing between the read and the
        // upload, and % 24 wraps hour 23 to 0.
        assertTrue(burn, burn.equals((120 + hour * 60) + "kcal") || burn.equals((120 + (hour + 1) % 24 * 60) + "kcal"));

        Class<?>[] screens = {StepsActivity.class, SleepActivity.class, HeartActivity.class};
        int[] rows = {R.id.ll_home_steps, R.id.ll_home_sleep, R.id.ll_home_heart};
        // Rows and screens are matched by index; each click must start its own screen next.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }

        // A token the server no longer knows: the upload is refused and the login screen opens.
        Session.prefs().edit().putString("wxToken", "expired").commit();
        // The new activity uploads again with the expired token. peek leaves the started intent
        // queued while the test waits for the login screen.
        MainActivity again = start();
        assertTrue(AppHarness.waitFor(() -> {
            Intent next = shadowOf(again).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }));
    }
}
