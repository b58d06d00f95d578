package jobs.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.AlarmClockActivity;
import com.fensavel.modellingstyle.bean.AlarmClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import support.BandStandIn;

@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {
    /**
     * Check-box ids in Monday..Sunday order. A day index passed to `add` picks its box here, so
     * index 0 is Monday, 2 is Wednesday and 4 is Friday, as the stored week strings show.
     */
    static final int[] DAYS = {R.id.cb_alarm_clock_day, R.id.cb_alarm_clock_one, R.id.cb_alarm_clock_two, R.id.cb_alarm_clock_three,
            R.id.cb_alarm_clock_four, R.id.cb_alarm_clock_five, R.id.cb_alarm_clock_six};

    /** Adds an alarm through the add dialog; days are indexes into Monday..Sunday, none for a one-off. */
    static void add(AlarmClockActivity screen, int hour, int minute, int... days) {
        // Opens the add dialog, which must be the newest dialog for the lookups below to find its
        // views.
        screen.findViewById(R.id.tv_alarm_clock_add).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The custom-days choice is clicked only when days are given, so a call with no days
        // leaves the dialog's default and stores an empty week string.
        if (days.length > 0) {
            dialog.findViewById(R.id.rb_alarm_clock_custom).performClick();
        }
        for (int day : days) {
            ((CheckBox) dialog.findViewById(DAYS[day])).setChecked(true);
        }
        // Uses the alarm dialog's own wheel and confirm ids, not the sleep-picker ids of the
        // two-argument overload.
        Band.pickTime(R.id.wv_alarm_hour, R.id.wv_alarm_minute, R.id.tv_my_alarm_confirm, hour, minute);
        // Drains the main looper so that work posted by the confirm has run before the next `add`
        // or any check.
        ShadowLooper.idleMainLooper();
    }

    /**
     * A row comes out as e.g. "07:30 周一、周三 1"; a one-off has an empty week, giving two spaces, as
     * in "22:05  1".
     */
    static List<String> stored() {
        List<String> out = new ArrayList<>();
        for (Object o : ((App) RuntimeEnvironment.getApplication()).daoSession.alarmClockDao.loadAll()) {
            AlarmClock a = (AlarmClock) o;
            out.add(a.time + " " + a.week + " " + a.status);
        }
        return out;
    }

    @Test
    public void alarmsAreAddedSwitchedAndSentWithTheirRepeatDays() {
        BandStandIn band = Band.connect();
        AlarmClockActivity screen = Band.open(Band.wristband(), R.id.rl_my_device_alarm);
        // With no alarms yet, the edit button starts disabled.
        assertFalse(screen.findViewById(R.id.tv_alarm_clock_edit).isEnabled());
        add(screen, 7, 30, 0, 2);
        add(screen, 6, 0, 0, 1, 2, 3, 4, 5, 6);
        add(screen, 22, 5);
        // The table keeps insertion order (07:30 first), unlike the list on screen, which is
        // sorted by time.
        assertEquals(List.of("07:30 周一、周三 1", "06:00 每天 1", "22:05  1"), stored());
        // The list is laid out only after the adds, so its rows reflect all three alarms.
        ListView list = Band.rows(screen, R.id.lv_alarm_clock);
        assertEquals("06:00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_alarm_clock_time)).getText().toString());
        // Slot = row after sorting by time; Monday+Wednesday is 0x50, every day 0x7F, a one-off 0x80.
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x73, 0x80, 0, 1, 6, 0, 0x7F));
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x73, 0x80, 1, 1, 7, 30, 0x50));
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x73, 0x80, 2, 1, 22, 5, 0x80));

        // Row 1 on screen is the 07:30 alarm after sorting. Its switch sends slot 1 with the
        // status byte 0 and stores status 0 on what is table row 0.
        list.getChildAt(1).findViewById(R.id.sw_alarm_clock).performClick();
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x73, 0x80, 1, 0, 7, 30, 0x50));
        assertEquals("07:30 周一、周三 0", stored().get(0));
        // Drawing the list again re-sends each alarm as stored: the switched-off one stays off.
        band.written.clear();
        Band.rows(Band.open(Band.wristband(), R.id.rl_my_device_alarm), R.id.lv_alarm_clock);
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x73, 0x80, 1, 0, 7, 30, 0x50));
        // Checks that no frame turning slot 1 back on was sent during the redraw.
        assertFalse(band.received(0xAB, 0, 8, 0xFF, 0x73, 0x80, 1, 1));
        // The summary on the wristband screen counts only the two alarms still on.
        assertEquals("已开启2个闹钟", ((TextView) Band.wristband().findViewById(R.id.tv_setting_alarm_msg)).getText().toString());
    }

    @Test
    public void editKeepsEveryDayAndDeleteClearsTheSlot() {
        BandStandIn band = Band.connect();
        AlarmClockActivity screen = Band.open(Band.wristband(), R.id.rl_my_device_alarm);
        // Adds an every-day alarm and a Friday one (index 4, stored as 周五, mask 0x04).
        add(screen, 6, 0, 0, 1, 2, 3, 4, 5, 6);
        add(screen, 8, 0, 4);
        // In edit mode the button reads 完成 and row clicks open the edit dialog instead of
        // toggling.
        screen.findViewById(R.id.tv_alarm_clock_edit).performClick();
        assertEquals("完成", ((TextView) screen.findViewById(R.id.tv_alarm_clock_edit)).getText().toString());
        ListView list = Band.rows(screen, R.id.lv_alarm_clock);
        list.getChildAt(0).findViewById(R.id.ll_alarm_clock_item).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Editing the every-day alarm starts with all seven day boxes checked, so confirming keeps
        // mask 0x7F.
        for (int day : DAYS) {
            assertTrue(((CheckBox) dialog.findViewById(day)).isChecked());
        }
        Band.pickTime(R.id.wv_alarm_hour, R.id.wv_alarm_minute, R.id.tv_my_alarm_confirm, 6, 15);
        ShadowLooper.idleMainLooper();
        // The edit is sent to the same slot 0 with the new time 06:15 and the unchanged mask.
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x73, 0x80, 0, 1, 6, 15, 0x7F));
        // The edited alarm keeps its table position, so the row is changed in place, not appended.
        assertEquals(List.of("06:15 每天 1", "08:00 周五 1"), stored());

        // The list is laid out again so that its rows match the data after the edit.
        list = Band.rows(screen, R.id.lv_alarm_clock);
        // Deleting the first row frees the last slot; the remaining alarm moves up to slot 0.
        list.getChildAt(0).findViewById(R.id.iv_alarm_clock_delete).performClick();
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x73, 0x80, 1, 0, 6, 15, 0x7F));
        assertTrue(Band.got(band, 0xAB, 0, 8, 0xFF, 0x73, 0x80, 0, 1, 8, 0, 0x04));
        assertEquals(List.of("08:00 周五 1"), stored());
    }

    @Test
    public void addIsRefusedInEditModeAndPastFiveAlarms() {
        Band.connect();
        AlarmClockActivity screen = Band.open(Band.wristband(), R.id.rl_my_device_alarm);
        // Five one-off alarms, 09:00 to 13:00, reach the limit.
        for (int i = 0; i < 5; i++) {
            add(screen, 9 + i, 0);
        }
        // Clears the dialog record, so a null from `getLatestAlertDialog` afterwards proves no
        // dialog opened.
        ShadowAlertDialog.reset();
        screen.findViewById(R.id.tv_alarm_clock_add).performClick();
        // The sixth add only shows the "at most 5 alarms" toast.
        assertEquals("最多添加5个闹钟！", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        screen.findViewById(R.id.tv_alarm_clock_edit).performClick();
        // Deleting one alarm drops the count to four, below the limit, yet the add below still
        // opens nothing, because edit mode is on.
        Band.rows(screen, R.id.lv_alarm_clock).getChildAt(0).findViewById(R.id.iv_alarm_clock_delete).performClick();
        screen.findViewById(R.id.tv_alarm_clock_add).performClick();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(4, stored().size());
    }
}
