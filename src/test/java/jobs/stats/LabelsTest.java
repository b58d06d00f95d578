/*
 * Checks that the day and month screens of the steps, heart and sleep activities compare the whole
 * date rather than just the day or month number. The first test steps each day screen back to the
 * nearest earlier day with today's day of month. It expects the full date on all three screens and
 * that day's sleep total, not today's. The second test steps each month screen back twelve months
 * and expects the month name instead of the current-month label.
 */
package jobs.stats;

import static jobs.stats.Stats.*;
import static org.junit.Assert.*;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.HeartActivity;
import com.fensavel.modellingstyle.activity.SleepActivity;
import com.fensavel.modellingstyle.activity.StepsActivity;
import com.github.mikephil.charting.charts.Chart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class LabelsTest {

    /** A day a month back has today's day of month: it is shown by its date, and its sleep is not today's. */
    @Test
    public void dayScreensCompareTheWholeDate() throws Exception {
        login("13940000001");
        // Counts the days back to the nearest earlier date with today's day of month. For example,
        // on 15 March in a non-leap year the loop stops at 15 February with back = 28.
        int back = 1;
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.DAY_OF_MONTH);
        for (c.add(Calendar.DAY_OF_MONTH, -1); c.get(Calendar.DAY_OF_MONTH) != today; c.add(Calendar.DAY_OF_MONTH, -1)) back++;
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
        // One 100-minute light segment at 00:30 on that earlier date.
        upload("sportsleep", sleep(at(back, 0, 30), 2, 100));
        SleepActivity s = open(R.id.ll_home_sleep, SleepActivity.class);
        HeartActivity h = open(R.id.ll_home_heart, HeartActivity.class);
        StepsActivity st = open(R.id.ll_home_steps, StepsActivity.class);
        // Today has no sleep, because the only segment is on the earlier date.
        assertTrue(AppHarness.waitFor(() -> text(s, R.id.tv_sleep_day_num).equals("0小时0分")));
        com.fensavel.modellingstyle.custom.CustomSleepDayView view = s.findViewById(R.id.cs_sleep_day);
        for (int i = 0; i < back; i++) {
            Object shown = view.values;   // one load at a time, so the last answer is the last shown
            click(s, R.id.ll_sleep_day_left_jump);
            // Only the sleep screen is waited on. The heart and steps taps just move their chosen
            // day.
            assertTrue(AppHarness.waitFor(() -> view.values != shown));
            click(h, R.id.ll_heart_day_left_jump);
            click(st, R.id.ll_steps_day_left_jump);
        }
        assertEquals(date, text(s, R.id.tv_sleep_day_choose));
        assertEquals(date, text(h, R.id.tv_heart_day_choose));
        assertEquals(date, text(st, R.id.tv_steps_day_choose));
        // The 100 minutes show as 1 hour 40.
        assertTrue(AppHarness.waitFor(() -> text(s, R.id.tv_sleep_day_num).equals("1小时40分")));
        // Viewing an earlier date leaves the stored curSleepTime at zero.
        assertEquals(0, prefs().getInt("curSleepTime", 0));
    }

    /** The same month a year back is shown as "N月", not "本月"; the chart's labels change with its data. */
    @Test
    public void monthScreensCompareTheYear() throws Exception {
        login("13940000002");
        upload("sportstepstatistics", step(at(0, 9, 0), 900, 10));
        StepsActivity st = open(R.id.ll_home_steps, StepsActivity.class);
        HeartActivity h = open(R.id.ll_home_heart, HeartActivity.class);
        SleepActivity s = open(R.id.ll_home_sleep, SleepActivity.class);
        click(st, R.id.tv_steps_month);
        click(h, R.id.tv_heart_month);
        click(s, R.id.tv_sleep_month);
        Chart month = st.findViewById(R.id.lc_steps_month);
        assertTrue(newData(month, null));
        // The month chart's max/min label for today's record, in MM.dd form.
        String label = new SimpleDateFormat("MM.dd", Locale.CHINA).format(at(0, 0, 0));
        assertTrue(drawn(month).contains(label));
        // Clicked without idling the looper, so the new month's load has not posted yet.
        st.findViewById(R.id.ll_steps_month_left_jump).performClick();
        assertTrue(drawn(month).contains(label));   // the old data keeps its labels until the new data comes
        // Together with the click above, this makes twelve steps back for the steps screen. The
        // heart and sleep screens get their twelve in the loop below.
        for (int i = 0; i < 11; i++) click(st, R.id.ll_steps_month_left_jump);
        for (int i = 0; i < 12; i++) {
            click(h, R.id.ll_heart_month_left_jump);
            click(s, R.id.ll_sleep_month_left_jump);
        }
        // Twelve months back has the same month number, for example "3月" in March.
        String name = (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月";
        assertEquals(name, text(st, R.id.tv_steps_month_choose));
        assertEquals(name, text(h, R.id.tv_heart_month_choose));
        assertEquals(name, text(s, R.id.tv_sleep_month_choose));
    }
}
