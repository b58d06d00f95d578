package jobs.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.MainActivity;
import com.fensavel.modellingstyle.bean.HeartRateItem;
import com.fensavel.modellingstyle.bean.HourlyMeasureDataBean;
import com.fensavel.modellingstyle.bean.SleepData;
import com.fensavel.modellingstyle.service.BluetoothService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

import app.band.ble.model.OneButtonRecord;
import app.bluetooth.tasks.BluetoothPollTask;
import app.bluetooth.tasks.ScanTask;
import app.net.BleCommandSender;
import app.net.HttpUtil;
import app.net.StatusFlags;
import support.AppHarness;
import support.BandStandIn;
import util.FindPhoneRing;

/** The band's service: start, connection, commands, received data, call reminder and the periodic upload. */
@RunWith(RobolectricTestRunner.class)
public class BandServiceTest {

    /**
     * Read once when the class loads, so every record builder and the poll query share one date
     * even if the clock moves on during a run.
     */
    static final Calendar NOW = Calendar.getInstance();

    /** An hourly record of today (hour h) as the band sends it: steps, calories, heart rate, oxygen, pressure. */
    static int[] hourly(int h, int steps, int calories, int heart) {
        // The year goes out as an offset from 2000, so 2024 gives 24, and the month as 1 to 12
        // because Calendar months start at 0. Steps take two bytes, high then low, so 1200 becomes
        // 4 and 176. The last three values are the same for every record.
        return Band.frame(0x51, 0x20, NOW.get(Calendar.YEAR) - 2000, NOW.get(Calendar.MONTH) + 1,
                NOW.get(Calendar.DAY_OF_MONTH), h, 0, steps >> 8, steps & 0xFF, 0, 0, calories, heart, 97, 120, 80);
    }

    /** A sleep record of today at h:m: type (1 or 2) and minutes. */
    static int[] sleep(int h, int m, int type, int minutes) {
        // Minutes are split into high and low bytes like steps, so 90 becomes 0 and 90, with the
        // type placed just before them.
        return Band.frame(0x52, 0x00, NOW.get(Calendar.YEAR) - 2000, NOW.get(Calendar.MONTH) + 1,
                NOW.get(Calendar.DAY_OF_MONTH), h, m, type, minutes >> 8, minutes & 0xFF);
    }

    @Test
    public void serviceStartsInTheForegroundWithItsReceiversTimersAndAdapter() {
        Application app = Band.phone();
        BluetoothService service = AppHarness.bindService();
        // Binding a service does not call onStartCommand, so it is invoked by hand to reach the
        // start path that the assertions below check.
        service.onStartCommand(new Intent(app, BluetoothService.class), 0, 1);

        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("示例应用正在运行", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(service.heartSyncTimer);
        assertNotNull(service.pollTimer);
        assertNotNull(service.syncTimer);
        assertNotNull(service.bluetoothAdapter);
        // The service must have put itself in the static App.bluetoothService, and each of the two
        // actions below must reach at least one registered receiver.
        assertTrue(App.bluetoothService == service);
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.fensavel.ACTION_SEND_DATA_TO_BLE")).isEmpty());
        assertFalse(shadowOf(app).getReceiversForIntent(new Intent("com.fensavel.object.bleDevice2")).isEmpty());
    }

    @Test
    public void scanFindsTheSavedBandWhichConnectsAndShowsOnlineThenOffline() {
        Band.phone();
        // The unknown device advertises with the stronger signal (-50 against -60), so a scan that
        // chose by signal alone would pick the wrong band.
        BandStandIn.advertise(Band.adapter(), "AA:BB:CC:00:00:09", "Other", -50);
        BandStandIn.advertise(Band.adapter(), Band.MAC, "Smart Watch", -60);
        BluetoothService service = AppHarness.bindService();
        new ScanTask(service).run();
        // With no saved MAC the scan must connect to neither device. This wait gives up after 300
        // ms and returns false.
        assertFalse(AppHarness.waitFor(() -> service.gatt != null, 300));
        // The band was paired earlier; the timer's next run finds it.
        Band.prefs().edit().putString("bandMac", Band.MAC).putBoolean("tips", false).commit();
        new ScanTask(service).run();
        assertTrue(AppHarness.waitFor(() -> service.gatt != null));
        assertEquals(Band.MAC, service.gatt.getDevice().getAddress());
        BandStandIn band = new BandStandIn().answer(service);
        BluetoothGattDescriptor cccd = service.txCharacteristic.getDescriptor(BluetoothService.cccdUuid);
        assertEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE[0], cccd.getValue()[0]);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) main.findViewById(R.id.rb_main_my)).setChecked(true);
        // The status view is looked up only after waiting for it to appear under the "my" tab.
        AppHarness.waitFor(() -> main.findViewById(R.id.tv_setting_smart_bracelet) != null);
        TextView status = main.findViewById(R.id.tv_setting_smart_bracelet);
        assertEquals("在线", status.getText().toString());
        band.drop();
        // Checked before the main looper runs again: the saved band still advertises, and the service's scan timer reconnects it.
        assertFalse(BluetoothService.connected);
        assertTrue(AppHarness.waitFor(() -> "离线".equals(status.getText().toString())));
    }

    @Test
    public void commandsReachTheBandIn20BytePackets() {
        Application app = Band.phone();
        BandStandIn band = Band.connected(AppHarness.bindService());
        BleCommandSender.getInstance(app).sendText(9, 2, "Title:a message longer than twenty bytes");
        AppHarness.waitFor(() -> band.written.size() >= 3);
        // The first packet is a full 20 bytes. The packets after it begin with a running index
        // that starts at 0.
        assertEquals(20, band.written.get(0).length);
        assertEquals(0, band.written.get(1)[0]);
        assertEquals(1, band.written.get(2)[0]);
        assertEquals("Title:a message longer than twenty bytes", Band.text(band));
        List<Integer> frame = Band.joined(band.written);
        // In the rebuilt frame, the third byte counts the bytes after the first three. For
        // example, the six-byte battery request in WristbandTest carries 3.
        assertEquals(frame.size() - 3, (int) frame.get(2));
        // The fifth byte is the same 0x72 that the call reminder frame carries.
        assertEquals(0x72, (int) frame.get(4));
    }

    @Test
    public void receivedStepsHourlyAndSleepRecordsAreStored() {
        Band.phone();
        BluetoothService service = AppHarness.bindService();
        BandStandIn band = Band.connected(service);
        // Steps come as two bytes, so 0x12 and 0x34 combine into 4660 saved as curSteps, and 150
        // is saved as curCalories.
        band.send(Band.frame(0x51, 0x08, 0, 0x12, 0x34, 0, 0, 150, 1, 30, 3, 0, 1));
        band.send(hourly(8, 1200, 60, 72));
        band.send(hourly(9, 2500, 110, 80));
        // Records repeated with the same hour or the same time must not add rows; the counts of
        // two below hold only if repeats are dropped or replaced.
        band.send(hourly(9, 2500, 110, 80));
        band.send(sleep(1, 10, 1, 90));
        band.send(sleep(2, 40, 2, 45));
        band.send(sleep(2, 40, 2, 45));

        assertEquals(String.valueOf(0x1234), Band.prefs().getString("curSteps", ""));
        assertEquals("150", Band.prefs().getString("curCalories", ""));
        List<HourlyMeasureDataBean> hours = service.hourlyDao.loadAll();
        assertEquals(2, hours.size());
        assertEquals(2500, hours.get(1).steps);
        assertEquals(110, hours.get(1).calory);
        List<HeartRateItem> hearts = service.heartDao.loadAll();
        assertEquals(2, hearts.size());
        // The hour-8 record's heart rate is stored under the time "09:00". Each heart row is dated
        // with the service's today string.
        assertEquals("72", hearts.get(0).heartResult);
        assertEquals("09:00", hearts.get(0).heartTime);
        assertEquals(service.today, hearts.get(1).heartDate);
        List<SleepData> sleeps = service.sleepDao.loadAll();
        assertEquals(2, sleeps.size());
        assertEquals(90, sleeps.get(0).sleepTime);
        // The second sleep record's type, 2, ends up in sleepId.
        assertEquals(2, sleeps.get(1).sleepId);
    }

    @Test
    public void receivedMeasurementFindPhoneCameraAndTypeFramesReachTheirReceivers() {
        Application app = Band.phone();
        BluetoothService service = AppHarness.bindService();
        BandStandIn band = Band.connected(service);
        // A measurement answer must turn into an ONE_KEY broadcast carrying a OneButtonRecord,
        // with 75 as the heart rate and 121 as the systolic value.
        band.send(Band.frame(0x32, 0x80, 75, 98, 121, 79));
        Intent oneKey = List.copyOf(shadowOf(app).getBroadcastIntents()).stream()
                .filter(i -> "com.fensavel.ONE_KEY".equals(i.getAction())).findFirst().get();
        OneButtonRecord record = (OneButtonRecord) oneKey.getSerializableExtra("oneKey");
        assertEquals(75, record.heartRate);
        assertEquals(121, record.systolic);

        // Robolectric's MediaPlayer can only prepare sources it has media info for. The default
        // ringtone is given 1000 ms of length and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // This request arrives while the findPhone preference is still off, so the phone must stay
        // silent.
        band.send(Band.frame(0x7D, 0x80, 1));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        Band.prefs().edit().putBoolean("findPhone", true).commit();
        band.send(Band.frame(0x7D, 0x80, 1));
        assertTrue(shadowOf(vibrator).isVibrating());
        assertTrue(FindPhoneRing.player.isPlaying());
        // A second request within the 15 seconds stops the first ring.
        MediaPlayer first = FindPhoneRing.player;
        band.send(Band.frame(0x7D, 0x80, 1));
        // END is the state Robolectric gives a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        // A request whose value is 0 ends the vibration.
        band.send(Band.frame(0x7D, 0x80, 0));
        assertFalse(shadowOf(vibrator).isVibrating());

        // The camera frame must become the take-picture broadcast.
        band.send(Band.frame(0x79, 0x80, 1));
        assertTrue(List.copyOf(shadowOf(app).getBroadcastIntents()).stream()
                .anyMatch(i -> "com.fensavel.connect.status.take.picture".equals(i.getAction())));
        // This frame must set the static StatusFlags.highPriorityAlert.
        band.send(Band.frame(0x92, 0x80, 1, 25, 90, 0, 0, 0, 0, 0, 0, 0, 12));
        assertTrue(StatusFlags.highPriorityAlert);
    }

    /** Contacts as the phone holds them: one person under the number with spaces. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The lookup reads args[1], so the query needs at least two selection arguments. A
            // match on "138 1234 5678" means the service must try the spaced form of 13812345678
            // to find "Li".
            if (args[1].equals("138 1234 5678")) {
                cursor.addRow(new Object[]{"Li"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void incomingCallSendsTheCallerToTheBandWhileTheReminderIsOn() {
        Application app = Band.phone();
        // Both phone permissions are granted up front, so the first ringing call below is skipped
        // only because the reminder preference is off.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE", "android.permission.READ_CALL_LOG");
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new Contacts());
        BluetoothService service = AppHarness.bindService();
        BandStandIn band = Band.connected(service);
        TelephonyManager phone = (TelephonyManager) service.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        // The condition never holds, so this only waits 100 ms, giving background work time to
        // write before the check that nothing was sent.
        AppHarness.waitFor(() -> false, 100);
        assertTrue(band.written.isEmpty());

        Band.prefs().edit().putBoolean("reminder", true).commit();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13900000000");
        assertTrue(AppHarness.waitFor(() -> Band.text(band).equals("13900000000")));
        // The length byte 16 counts the bytes after the first three, and 0x72 matches the command
        // byte of the text frames.
        assertTrue(band.received(0xAB, 0, 16, 0xFF, 0x72, 0x80, 1, 2));
        band.written.clear();
        Band.prefs().edit().putBoolean("contact", true).commit();
        // With contact lookup on, a caller found in Contacts is sent as name, colon, number.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "13812345678");
        assertTrue(AppHarness.waitFor(() -> Band.text(band).equals("Li:13812345678")));
    }

    @Test
    public void pollUploadsHeartSleepAndStepsWhichTheStatisticsReturn() throws Exception {
        Band.phone();
        // The returned user id is what the day queries below ask for.
        String id = Band.login("13700009001");
        BluetoothService service = AppHarness.bindService();
        BandStandIn band = Band.connected(service);
        band.send(hourly(8, 1200, 60, 72));
        band.send(hourly(9, 2500, 110, 80));
        band.send(sleep(1, 10, 1, 90));
        band.send(sleep(2, 40, 2, 45));

        // The poll task is run directly rather than waiting for the service's poll timer.
        new BluetoothPollTask(service).run();

        String token = Band.prefs().getString("wxToken", "");
        // The backend takes the day as midnight in "yyyy-MM-dd HH:mm:ss" form, built from the same
        // NOW the records used.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(NOW.getTime()) + " 00:00:00";
        String query = new JSONObject().put("id", id).put("date", date).toString();
        JSONArray hearts = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportheartrate/getDayList", query, token)
                .getJSONArray("result");
        assertEquals(2, hearts.length());
        // Entries follow hour order, so the second heart entry is the hour-9 value, 80.
        assertEquals(80, hearts.getJSONObject(1).getInt("measurements"));
        JSONArray steps = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportstepstatistics/getDayStep", query, token)
                .getJSONArray("result");
        assertEquals(2, steps.length());
        assertEquals(2500, steps.getJSONObject(1).getInt("currentStep"));
        JSONArray sleeps = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportsleep/getDayList", query, token)
                .getJSONArray("result");
        assertEquals(2, sleeps.length());
        // Total sleep adds both records, 90 + 45 = 135 minutes, shown as hours and minutes:
        // "2:15".
        assertEquals("2:15", sleeps.getJSONObject(0).getString("totalSleep"));
    }
}
