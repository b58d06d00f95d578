package jobs.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.DrinkWaterActivity;
import com.fensavel.modellingstyle.activity.LongTimeSitDownActivity;
import com.fensavel.modellingstyle.activity.RaiseWristActivity;
import com.fensavel.modellingstyle.activity.SleepRangeActivity;
import com.fensavel.modellingstyle.activity.WristbandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

import app.band.ui.MyFragment;
import app.bluetooth.tasks.RaiseWristTask;
import support.AppHarness;
import support.BandStandIn;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    /**
     * Reads a `TextView`'s text as a String.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void drinkWaterWindowIsStoredAndSentWithMiddayRest() {
        BandStandIn band = Band.connect();
        WristbandActivity wristband = Band.wristband();
        DrinkWaterActivity screen = Band.open(wristband, R.id.rl_my_device_drink_water);
        screen.findViewById(R.id.rl_my_drink_water_start_time).performClick();
        // The start time is picked first; the two-argument `pickTime` uses the shared picker ids.
        Band.pickTime(9, 0);
        // An end before the start is taken as the start.
        screen.findViewById(R.id.rl_my_drink_water_end_time).performClick();
        Band.pickTime(8, 0);
        assertEquals("09:00", text(screen, R.id.tv_drink_water_end_time));
        screen.findViewById(R.id.rl_my_drink_water_end_time).performClick();
        Band.pickTime(18, 30);
        screen.findViewById(R.id.sw_my_drink_water).performClick();
        screen.findViewById(R.id.sw_my_drink_water_midday_rest).performClick();
        // After 0x80 comes the on flag, then the start and end hour and minute: 1, 9:00, 18:30.
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x53, 0x80, 1, 9, 0, 18, 30));
        // Switching on midday rest sends the window 12:00 to 14:00, though no such time was picked
        // here.
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x76, 0x80, 1, 12, 0, 14, 0));
        assertEquals("18:30", Band.prefs().getString("drinkWaterEndTime", ""));
        assertTrue(Band.prefs().getBoolean("swDrinkWaterMiddayRest", false));
        assertEquals("已开启", text(Band.wristband(), R.id.tv_setting_drink_water_msg));
        // A new time turns the reminder off until it is switched on again.
        screen.findViewById(R.id.rl_my_drink_water_start_time).performClick();
        Band.pickTime(10, 0);
        assertFalse(((Switch) screen.findViewById(R.id.sw_my_drink_water)).isChecked());
        // Both the switch and its stored preference are off after the start time changes.
        assertFalse(Band.prefs().getBoolean("swDrinkWater", true));
    }

    @Test
    public void sedentaryWindowIsSentOnlyWhileTheBandIsConnected() {
        BandStandIn band = Band.connect();
        LongTimeSitDownActivity screen = Band.open(Band.wristband(), R.id.rl_my_device_sit_down);
        screen.findViewById(R.id.rl_my_sit_down_start_time).performClick();
        Band.pickTime(10, 0);
        screen.findViewById(R.id.rl_my_sit_down_end_time).performClick();
        Band.pickTime(17, 45);
        screen.findViewById(R.id.sw_my_sit_down).performClick();
        screen.findViewById(R.id.sw_my_midday_rest).performClick();
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x75, 0x80, 1, 10, 0, 17, 45));
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x76, 0x80, 1, 12, 0, 14, 0));
        assertTrue(Band.prefs().getBoolean("swSitDown", false));
        assertEquals("已开启", text(Band.wristband(), R.id.tv_setting_sit_down_msg));

        band.drop();
        band.written.clear();
        // The clicks while the band is unconnected leave both stored switches on and the
        // drink-water switch off.
        screen.findViewById(R.id.sw_my_sit_down).performClick();
        screen.findViewById(R.id.sw_my_midday_rest).performClick();
        DrinkWaterActivity drink = Band.open(Band.wristband(), R.id.rl_my_device_drink_water);
        drink.findViewById(R.id.sw_my_drink_water).performClick();
        // A plain 300 ms wait for any write to arrive.
        AppHarness.waitFor(() -> false, 300);
        assertTrue(Band.prefs().getBoolean("swSitDown", false));
        assertTrue(Band.prefs().getBoolean("swMiddayRest", false));
        assertFalse(Band.prefs().getBoolean("swDrinkWater", false));
        // No 8-byte-length frame of the kinds above was sent.
        assertFalse(band.received(0xAB, 0, 8, 0xFF));
    }

    @Test
    public void raiseWristIsSentAndItsWindowKeptByTheTask() {
        BandStandIn band = Band.connect();
        RaiseWristActivity screen = Band.open(Band.wristband(), R.id.rl_my_device_raise_your_wrist);
        // The hour comes from the service's own format (its first two characters), so the window
        // below is chosen around the time the service sees.
        String now = Band.service.timeFormat.format(new Date());
        boolean morning = Integer.parseInt(now.substring(0, 2)) < 12;
        // A window that holds the present time.
        screen.findViewById(R.id.rl_my_raise_wrist_start_time).performClick();
        // Picks 00:00~11:59 before noon or 12:00~23:59 after, either of which holds the present
        // time.
        Band.pickTime(morning ? 0 : 12, 0);
        screen.findViewById(R.id.rl_my_raise_wrist_end_time).performClick();
        Band.pickTime(morning ? 11 : 23, 59);
        screen.findViewById(R.id.sw_my_raise_wrist).performClick();
        assertTrue(Band.got(band, 0xAB, 0, 4, 0xFF, 0x77, 0x80, 1));
        assertEquals(morning ? "00:00~11:59" : "12:00~23:59", text(Band.wristband(), R.id.tv_setting_raise_your_wrist_msg));
        band.written.clear();
        // The task runs on the test thread; inside the window it re-sends the on frame and also
        // sends a 0x51 request.
        new RaiseWristTask(Band.service).run();
        assertTrue(Band.got(band, 0xAB, 0, 4, 0xFF, 0x77, 0x80, 1));
        assertTrue(Band.got(band, 0xAB, 0, 9, 0xFF, 0x51, 0x80));
        // A start picked after the end spans midnight: 12:00~11:59 holds every time.
        screen.findViewById(R.id.rl_my_raise_wrist_start_time).performClick();
        Band.pickTime(0, 0);
        screen.findViewById(R.id.rl_my_raise_wrist_end_time).performClick();
        Band.pickTime(11, 59);
        screen.findViewById(R.id.rl_my_raise_wrist_start_time).performClick();
        Band.pickTime(12, 0);
        band.written.clear();
        new RaiseWristTask(Band.service).run();
        assertTrue(Band.got(band, 0xAB, 0, 4, 0xFF, 0x77, 0x80, 1));
        // Outside the window the task turns it off; an end before the start is taken as the start.
        screen.findViewById(R.id.rl_my_raise_wrist_start_time).performClick();
        // Before noon: start 12:00, then an end of 11:00 comes before it and is stored as 12:00, a
        // window that leaves out the morning. After noon: 00:00 to 00:00, which leaves out the
        // afternoon.
        Band.pickTime(morning ? 12 : 0, 0);
        screen.findViewById(R.id.rl_my_raise_wrist_end_time).performClick();
        Band.pickTime(morning ? 11 : 0, 0);
        assertEquals(morning ? "12:00" : "00:00", Band.prefs().getString("raiseWristEndTime", ""));
        band.written.clear();
        new RaiseWristTask(Band.service).run();
        assertTrue(Band.got(band, 0xAB, 0, 4, 0xFF, 0x77, 0x80, 0));
        // Switched off, the task only asks for the last day's data.
        screen.findViewById(R.id.sw_my_raise_wrist).performClick();
        assertTrue(Band.got(band, 0xAB, 0, 4, 0xFF, 0x77, 0x80, 0));
        band.written.clear();
        // Yesterday, 86 400 000 ms (one day) before now.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(System.currentTimeMillis() - 86400000);
        new RaiseWristTask(Band.service).run();
        // The day asked for goes from byte 6 on: year from 2000, month, day.
        assertTrue(Band.got(band, 0xAB, 0, 9, 0xFF, 0x51, 0x80, day.get(Calendar.YEAR) - 2000,
                day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)));
        // While switched off, the task sends no 0x77 frame.
        assertFalse(band.received(0xAB, 0, 4, 0xFF, 0x77));
    }

    @Test
    public void sleepRangeIsStoredAndSentFromTheMyTab() {
        BandStandIn band = Band.connect();
        // A plain host activity, with the My tab fragment committed at once so that its views
        // exist before the click.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyFragment()).commitNow();
        SleepRangeActivity screen = Band.open(host, R.id.rl_my_sleep_range);
        // Before any choice, the falling-asleep time shows 22:00.
        assertEquals("22:00", text(screen, R.id.tv_my_falling_asleep_time));
        screen.findViewById(R.id.rl_my_falling_asleep_time).performClick();
        Band.pickTime(23, 15);
        screen.findViewById(R.id.rl_my_wake_up_time).performClick();
        Band.pickTime(6, 40);
        screen.findViewById(R.id.tv_set_sleep_range).performClick();
        // The frame holds falling-asleep and wake-up hour and minute: 23:15, 06:40.
        assertTrue(Band.got(band, 0xAB, 0, 7, 0xFF, 0x74, 0x80, 23, 15, 6, 40));
        // The toast reads 设置成功, and the wake-up time is stored.
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("06:40", Band.prefs().getString("sleepEndTime", ""));

        band.drop();
        band.written.clear();
        screen.findViewById(R.id.tv_set_sleep_range).performClick();
        // Lets the main-thread work from the click run before the toast is read.
        ShadowLooper.idleMainLooper();
        // Without a connection the screen shows the 设备未连接，设置失败！ toast and sends no sleep frame.
        assertEquals("设备未连接，设置失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(band.received(0xAB, 0, 7, 0xFF, 0x74));
    }
}
