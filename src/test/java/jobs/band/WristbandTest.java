package jobs.band;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.AlarmClockActivity;
import com.fensavel.modellingstyle.activity.AppNotifyActivity;
import com.fensavel.modellingstyle.activity.ClockChooseActivity;
import com.fensavel.modellingstyle.activity.DrinkWaterActivity;
import com.fensavel.modellingstyle.activity.LongTimeSitDownActivity;
import com.fensavel.modellingstyle.activity.RaiseWristActivity;
import com.fensavel.modellingstyle.activity.WristbandActivity;
import com.fensavel.modellingstyle.service.BluetoothService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

import support.AppHarness;
import support.BandStandIn;

/** The wristband screen, with the band connected. */
@RunWith(RobolectricTestRunner.class)
public class WristbandTest {

    @Test
    public void wristbandScreenShowsBatterySetsSwitchesSyncsTimeAndUnbinds() {
        Application app = Band.phone();
        BluetoothService service = AppHarness.bindService();
        BandStandIn band = Band.connected(service);
        // Saved before the screen opens, so the first text shown comes from preferences and not
        // from the band.
        Band.prefs().edit().putInt("battery", 15).commit();
        WristbandActivity screen = Robolectric.buildActivity(WristbandActivity.class).setup().get();
        TextView power = screen.findViewById(R.id.tv_my_device_power);
        assertEquals("15%", power.getText().toString());
        // Opening the screen must request the battery: six bytes, whose length byte is 3.
        assertTrue(AppHarness.waitFor(() -> band.received(0xAB, 0, 3, 0xFF, 0x91, 0x80)));
        // The band's answer of 64 must replace both the shown text and the saved value.
        band.send(Band.frame(0x91, 0x80, 0, 64));
        assertTrue(AppHarness.waitFor(() -> power.getText().toString().equals("64%")));
        assertEquals(64, Band.prefs().getInt("battery", 0));

        screen.findViewById(R.id.sw_my_setting_heart_exception).performClick();
        assertTrue(Band.prefs().getBoolean("heartException", false));
        screen.findViewById(R.id.sw_my_setting_find_phone).performClick();
        assertTrue(Band.prefs().getBoolean("findPhone", false));
        screen.findViewById(R.id.sw_my_setting_do_not_disturb_mode).performClick();
        assertTrue(Band.prefs().getBoolean("doNotMode", false));
        // Turning do-not-disturb on sends this frame with 1 in the seventh byte. Turning it off
        // sends the same frame with 0.
        assertTrue(AppHarness.waitFor(() -> band.received(0xAB, 0, 8, 0xFF, 0x76, 0x80, 1, 0, 0, 23, 59)));
        screen.findViewById(R.id.sw_my_setting_do_not_disturb_mode).performClick();
        assertTrue(AppHarness.waitFor(() -> band.received(0xAB, 0, 8, 0xFF, 0x76, 0x80, 0, 0, 0, 23, 59)));

        ((RadioButton) screen.findViewById(R.id.rb_my_right_hand)).setChecked(true);
        // Choosing the right hand must store 1 as handMode.
        assertEquals(1, Band.prefs().getInt("handMode", 0));

        int year = Calendar.getInstance().get(Calendar.YEAR);
        screen.findViewById(R.id.rl_my_device_sync_time).performClick();
        // The year is split into two bytes, so 2024 gives 7 and 232, and the month is converted to
        // 1 to 12.
        assertTrue(AppHarness.waitFor(() -> band.received(0xAB, 0, 11, 0xFF, 0x93, 0x80, 0, year >> 8, year & 0xFF,
                Calendar.getInstance().get(Calendar.MONTH) + 1)));

        screen.findViewById(R.id.tv_my_setting_device_remove_binding).performClick();
        assertTrue(screen.isFinishing());
        // The default "x" tells a value cleared to empty apart from a key that was never written.
        assertEquals("", Band.prefs().getString("bandMac", "x"));
        assertFalse(BluetoothService.connected);
        assertNull(service.gatt);
        int count = band.written.size();
        screen.findViewById(R.id.rl_my_device_sync_time).performClick();
        // After unbinding, a sync click must add no write within this 100 ms pause.
        AppHarness.waitFor(() -> false, 100);
        assertEquals(count, band.written.size());
    }

    @Test
    public void callReminderDialogAndRowsOpenTheirScreens() {
        Application app = Band.phone();
        AppHarness.bindService();
        WristbandActivity screen = Robolectric.buildActivity(WristbandActivity.class).setup().get();
        screen.findViewById(R.id.rl_my_device_call_reminder).performClick();
        // Without the permissions, the click must ask for them and show no dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNotNull(shadowOf(screen).getLastRequestedPermission());

        // Granting exactly the screen's own permissions array lets the second click open the
        // dialog.
        shadowOf(app).grantPermissions(screen.permissions);
        screen.findViewById(R.id.rl_my_device_call_reminder).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.sw_my_call_reminder).performClick();
        dialog.findViewById(R.id.sw_my_call_contact).performClick();
        assertTrue(Band.prefs().getBoolean("reminder", false));
        assertTrue(Band.prefs().getBoolean("contact", false));
        TextView callMsg = screen.findViewById(R.id.tv_setting_call_msg);
        // While the dialog is open the label still reads "未开启". It must change to "已开启" only after
        // the dialog is cancelled.
        assertEquals("未开启", callMsg.getText().toString());
        dialog.cancel();
        assertTrue(AppHarness.waitFor(() -> callMsg.getText().toString().equals("已开启")));

        // Rows and screens are parallel arrays matched by index.
        int[] rows = {R.id.rl_my_device_raise_your_wrist, R.id.rl_my_device_alarm, R.id.rl_my_device_choose,
                R.id.rl_my_device_app_notify, R.id.rl_my_device_drink_water, R.id.rl_my_device_sit_down};
        Class<?>[] opens = {RaiseWristActivity.class, AlarmClockActivity.class, ClockChooseActivity.class,
                AppNotifyActivity.class, DrinkWaterActivity.class, LongTimeSitDownActivity.class};
        for (int i = 0; i < rows.length; i++) {
            screen.findViewById(rows[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each click is compared with
            // the one screen it started.
            assertEquals(opens[i].getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
