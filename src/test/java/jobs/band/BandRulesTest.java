/*
 * Checks the rules BluetoothService applies to band frames and the error handling on the write
 * path. It covers which frames are stored or skipped, which day hourly records are kept under, how
 * often a high heart rate frame is written, sleep counting across a month end, frames queued
 * before the band connects, and retrying a failed write. Each test resets shared state with
 * Band.phone(), binds the service, and usually connects the band with Band.connected.
 */
package jobs.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.fensavel.modellingstyle.bean.HourlyMeasureDataBean;
import com.fensavel.modellingstyle.bean.SleepData;
import com.fensavel.modellingstyle.service.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.bluetooth.tasks.WriteQueueTask;
import app.net.BleCommandSender;
import support.AppHarness;
import support.BandStandIn;

/** The rules and error paths the band's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class BandRulesTest {

    @Test
    public void framesWithoutAReadingAndHistoryOfAFilteredDeviceAreSkipped() {
        Band.phone();
        BluetoothService service = AppHarness.bindService();
        BandStandIn band = Band.connected(service);
        // After a 0x92 frame ending in 12, the hourly record that follows is not stored and
        // curSteps stays empty; the same frame ending in 11 lets the next hourly record through.
        band.send(Band.frame(0x31, 0x41, 0));
        band.send(Band.frame(0x31, 0x81, 0, 5));
        band.send(Band.frame(0x92, 0x80, 1, 25, 90, 0, 0, 0, 0, 0, 0, 0, 12));
        band.send(BandServiceTest.hourly(8, 1200, 60, 72));
        band.send(Band.frame(0x51, 0x08, 0, 0, 99, 0, 0, 9, 1, 0, 2, 0, 1));
        assertTrue(service.hourlyDao.loadAll().isEmpty());
        assertEquals("", Band.prefs().getString("curSteps", ""));

        band.send(Band.frame(0x92, 0x80, 1, 25, 90, 0, 0, 0, 0, 0, 0, 0, 11));
        band.send(BandServiceTest.hourly(8, 1200, 60, 72));
        assertEquals(1, service.hourlyDao.loadAll().size());
    }

    @Test
    public void hourlyRecordsAreKeptForTheDayTheyArriveOnAndHighHeartRatesFindTheBand() {
        Band.phone();
        BluetoothService service = AppHarness.bindService();
        BandStandIn band = Band.connected(service);
        // The service has been running since yesterday.
        SimpleDateFormat day = new SimpleDateFormat("MM月dd日", Locale.CHINA);
        // today is set to yesterday in the same date pattern, yet the record is stored under
        // today's date, so the day comes from when the record arrives.
        service.today = day.format(new Date(System.currentTimeMillis() - 86400000L));
        band.send(BandServiceTest.hourly(8, 1200, 60, 72));
        List<HourlyMeasureDataBean> hours = service.hourlyDao.loadAll();
        assertEquals(1, hours.size());
        assertEquals(day.format(new Date()), hours.get(0).createTime);
        // The first record, sent before heartException is set, makes no AB 00 03 FF 71 80 frame
        // get written.
        assertFalse(band.received(0xAB, 0, 3, 0xFF, 0x71, 0x80));

        // With heartException set, the two records ending in 120 and 121 produce only one such
        // frame, while all three records reach heartDao.
        Band.prefs().edit().putBoolean("heartException", true).commit();
        band.send(BandServiceTest.hourly(9, 1500, 70, 120));
        band.send(BandServiceTest.hourly(10, 1900, 80, 121));
        assertTrue(AppHarness.waitFor(() -> band.received(0xAB, 0, 3, 0xFF, 0x71, 0x80)));
        assertEquals(1, band.written.size());
        assertEquals(3, service.heartDao.loadAll().size());
    }

    static SleepData sleep(String time, int type, int minutes) throws Exception {
        // The time is parsed in the default time zone and stored as epoch milliseconds in a
        // string.
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        return new SleepData(null, type, minutes, "", String.valueOf(at));
    }

    @Test
    public void aNightAcrossAMonthEndCountsAsAcrossAnyOtherMidnight() throws Exception {
        Band.phone();
        BluetoothService service = AppHarness.bindService();
        // A one-minute type 1 record at 23:58 and a one-minute type 2 record at midnight count 3
        // minutes. The same pair spanning 31 January to 1 February must count the same.
        int midMonth = service.calculateSleepMinutes(new ArrayList<>(List.of(
                sleep("2024-01-30 23:58", 1, 1), sleep("2024-01-31 00:00", 2, 1))));
        assertEquals(3, midMonth);
        assertEquals(midMonth, service.calculateSleepMinutes(new ArrayList<>(List.of(
                sleep("2024-01-31 23:58", 1, 1), sleep("2024-02-01 00:00", 2, 1)))));
    }

    @Test
    public void framesSentBeforeTheBandConnectsOrWhileOthersWaitAllReachIt() {
        Application app = Band.phone();
        // The sender exists before the service is bound, so the first sendMode(1) is issued before
        // the band has connected.
        BleCommandSender.getInstance(app);
        BluetoothService service = AppHarness.bindService();
        Band.prefs().edit().putString("bandMac", Band.MAC).commit();
        service.connect(Band.MAC);
        BleCommandSender.getInstance(app).sendMode(1);
        AppHarness.waitFor(() -> service.sendTimer != null);
        // Hold the queue's timer so that its next run comes after the band connects.
        service.sendTimer.cancel();
        BandStandIn band = new BandStandIn().answer(service);
        // sendMode(0) is queued after the band answers. The wait's result is not asserted; running
        // WriteQueueTask once by hand must deliver both mode frames.
        BleCommandSender.getInstance(app).sendMode(0);
        AppHarness.waitFor(() -> band.received(0xAB, 0, 4, 0xFF, 0x77, 0x80, 1));
        new WriteQueueTask(service).run();
        assertTrue(band.received(0xAB, 0, 4, 0xFF, 0x77, 0x80, 1));
        assertTrue(band.received(0xAB, 0, 4, 0xFF, 0x77, 0x80, 0));
    }

    @Test
    public void aFailedFirstOrOnlyPacketIsRetriedAndTheNextPacketKeepsIndexZero() throws Exception {
        Application app = Band.phone();
        BluetoothService service = AppHarness.bindService();
        BandStandIn band = Band.connected(service);
        // Blocks until the log shows the first failed write, then sets the GATT's write result to
        // 0 so the retries succeed. Result 1 is what makes the first write fail here.
        Runnable failOnce = () -> {
            while (ShadowLog.getLogs().stream().noneMatch(l -> l.msg.startsWith("write TXchar - status=false"))) {
                Thread.yield();
            }
            shadowOf(service.gatt).setWriteCharacteristicResult(0);
        };
        shadowOf(service.gatt).setWriteCharacteristicResult(1);
        Thread recover = new Thread(failOnce);
        recover.start();
        // The text needs two packets. The second keeps index byte 0 even though the first was
        // retried, and Band.text rebuilds the whole string from them.
        BleCommandSender.getInstance(app).sendText(1, 2, "13900000000 and more text");
        AppHarness.waitFor(() -> band.written.size() >= 2);
        recover.join(1000);
        assertEquals(2, band.written.size());
        assertEquals(0, band.written.get(1)[0]);
        assertEquals("13900000000 and more text", Band.text(band));

        // A one-packet frame whose write fails is retried too.
        ShadowLog.clear();
        shadowOf(service.gatt).setWriteCharacteristicResult(1);
        recover = new Thread(failOnce);
        recover.start();
        BleCommandSender.getInstance(app).sendMode(1);
        assertTrue(AppHarness.waitFor(() -> band.received(0xAB, 0, 4, 0xFF, 0x77, 0x80, 1)));
        recover.join(1000);
    }
}
