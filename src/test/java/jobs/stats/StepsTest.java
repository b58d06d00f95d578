/*
 * Tests the steps screen. seed uploads running totals for today and yesterday. The tests check the
 * summary texts for each tab and the chart entries. They tap a chart and read its marker text, and
 * check the date labels as the day, week and month views step back and forward. The last test
 * holds the backend's monitor while tapping back and forward quickly. It then checks that the late
 * answer for last week neither replaces this week's chart nor adds a second week broadcast.
 */
package jobs.stats;

import static jobs.stats.Stats.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.StepsActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.YAxis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.band.ui.StepsDayFragment;
import app.band.ui.WeekStepsFragment;
import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class StepsTest {

    static void seed(String phone) throws Exception {
        login(phone);
        // Running totals: today 0 at midnight, 500 at 8:00 and 1700 at 9:00, then 3000 yesterday
        // at 10:00.
        upload("sportstepstatistics", step(at(0, 0, 0), 0, 0), step(at(0, 8, 0), 500, 20), step(at(0, 9, 0), 1700, 60),
                step(at(1, 10, 0), 3000, 90));
    }

    static String dayOfWeek(int daysAgo) {
        Calendar c = Calendar.getInstance();
        // setFirstDayOfWeek does not change the DAY_OF_WEEK numbers, so (x + 5) % 7 still gives
        // Monday = 0 and Sunday = 6.
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return String.valueOf((c.get(Calendar.DAY_OF_WEEK) + 5) % 7);
    }

    /** Taps the chart at the entry's x and draws it; returns the marker text. */
    static String tap(Chart chart, float x) {
        // Drawing first gives the chart a size, and notifyDataSetChanged refreshes its transform,
        // so the value-to-pixel mapping is valid.
        drawn(chart);
        chart.notifyDataSetChanged();
        float px = (float) chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(x, 0).x;
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a tap. y = 200 is halfway down the
        // 400-pixel drawing height.
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, 200, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, px, 200, 0));
        drawn(chart);
        // The day chart and the week chart use different marker classes. Any other marker fails
        // this cast.
        return chart.getMarker() instanceof StepsDayFragment.StepsMarkView
                ? ((StepsDayFragment.StepsMarkView) chart.getMarker()).stepsText.getText().toString()
                : ((WeekStepsFragment.WeekMarkerView) chart.getMarker()).markText.getText().toString();
    }

    @Test
    public void stepsScreenTabsAndSummaries() throws Exception {
        seed("13910000001");
        StepsActivity a = open(R.id.ll_home_steps, StepsActivity.class);
        assertTrue(AppHarness.waitFor(() -> text(a, R.id.tv_steps_steps_all).equals("总1700步")));
        assertEquals("消耗60kcal", text(a, R.id.tv_steps_calories_all));
        // Distance comes from steps times stride. Here 0.45 × 1.70 m gives 0.765 m, so 1700 steps
        // cover about 1.3 km.
        assertEquals("1.3公里", text(a, R.id.tv_steps_kilometer_all));   // 1700 steps of 0.45 * 1.70 m
        click(a, R.id.tv_steps_week);
        boolean twoDays = !dayOfWeek(0).equals("0");   // yesterday is in this week unless today is Monday
        // When yesterday is in the week, the days average (1700 + 3000) / 2 = 2350 steps and (60 +
        // 90) / 2 = 75 kcal.
        assertTrue(AppHarness.waitFor(() -> text(a, R.id.tv_steps_steps_all).equals(twoDays ? "日均2350步" : "日均1700步")));
        assertEquals(twoDays ? "日均消耗75kcal" : "日均消耗60kcal", text(a, R.id.tv_steps_calories_all));
        click(a, R.id.tv_steps_month);
        assertTrue(AppHarness.waitFor(() -> a.findViewById(R.id.lc_steps_month) != null
                && ((Chart) a.findViewById(R.id.lc_steps_month)).getData() != null));
        click(a, R.id.tv_steps_day);
        assertTrue(AppHarness.waitFor(() -> text(a, R.id.tv_steps_steps_all).equals("总1700步")));
        click(a, R.id.ll_steps_back);
        assertTrue(a.isFinishing());
    }

    @Test
    public void dayWeekMonthCharts() throws Exception {
        seed("13910000002");
        StepsActivity a = open(R.id.ll_home_steps, StepsActivity.class);
        Chart day = a.findViewById(R.id.bc_steps_day);
        assertTrue(newData(day, null));
        // Hourly increments of the running totals: 0, 500, then 1700 - 500 = 1200.
        assertEquals(Arrays.asList("0=0", "8=500", "9=1200"), entries(day));
        assertEquals("1700", text(a, R.id.tv_steps_day_num));
        assertEquals("1200", tap(day, 9));
        Object old = day.getData();
        click(a, R.id.ll_steps_day_left_jump);
        // The date label changes at the click, before the new data arrives.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(at(1, 0, 0)), text(a, R.id.tv_steps_day_choose));
        assertTrue(newData(day, old));
        assertEquals(Arrays.asList("10=3000"), entries(day));
        click(a, R.id.ll_steps_day_right_jump);
        assertEquals("今日", text(a, R.id.tv_steps_day_choose));

        click(a, R.id.tv_steps_week);
        Chart week = a.findViewById(R.id.bc_steps_week);
        assertTrue(newData(week, null));
        assertTrue(entries(week).contains(dayOfWeek(0) + "=1700"));
        assertEquals("1700", tap(week, Float.parseFloat(dayOfWeek(0))));
        old = week.getData();
        click(a, R.id.ll_steps_week_left_jump);
        SimpleDateFormat md = new SimpleDateFormat("MM.dd", Locale.CHINA);
        Calendar mon = Calendar.getInstance();
        mon.setFirstDayOfWeek(Calendar.MONDAY);
        // Seven days back and then Monday of that week gives last week's Monday. Adding six days
        // gives its Sunday.
        mon.add(Calendar.DAY_OF_MONTH, -7);
        mon.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        String first = md.format(mon.getTime());
        mon.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals(first + "~" + md.format(mon.getTime()), text(a, R.id.tv_steps_week_choose));
        assertEquals(first, text(a, R.id.tv_steps_monday));
        assertTrue(newData(week, old));
        // Yesterday's 3000 is in last week only when today is Monday, where it sits at Sunday's
        // index, 6.
        assertEquals(dayOfWeek(0).equals("0") ? Arrays.asList("6=3000") : Arrays.asList(), entries(week));
        click(a, R.id.ll_steps_week_right_jump);
        assertEquals("本周", text(a, R.id.tv_steps_week_choose));

        click(a, R.id.tv_steps_month);
        Chart month = a.findViewById(R.id.lc_steps_month);
        assertTrue(newData(month, null));
        Calendar today = Calendar.getInstance();
        int d = today.get(Calendar.DAY_OF_MONTH);
        assertTrue(entries(month).contains(d + "=1700"));
        String mm = new SimpleDateFormat("MM", Locale.CHINA).format(today.getTime());
        // The max/min label is MM.dd with a zero-padded day.
        assertTrue(drawn(month).contains(mm + "." + String.format("%02d", d)));   // the max/min labels
        old = month.getData();
        click(a, R.id.ll_steps_month_left_jump);
        today.add(Calendar.MONTH, -1);
        assertEquals((today.get(Calendar.MONTH) + 1) + "月", text(a, R.id.tv_steps_month_choose));
        assertEquals(new SimpleDateFormat("MM", Locale.CHINA).format(today.getTime()) + ".01", text(a, R.id.tv_steps_start));
        assertTrue(newData(month, old));
        // Yesterday's record lands in the previous month only when today is the 1st. Its x is then
        // that month's last day.
        assertEquals(d == 1 ? Arrays.asList(today.getActualMaximum(Calendar.DAY_OF_MONTH) + "=3000") : Arrays.asList(), entries(month));
        click(a, R.id.ll_steps_month_right_jump);
        assertEquals("本月", text(a, R.id.tv_steps_month_choose));
    }

    static long weekBroadcasts() {
        // Counts the steps broadcasts that carry stepsFlag 1, the week ones in this test. The
        // snapshot avoids reading a list that may still be changing.
        return List.copyOf(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()).stream()
                .filter(i -> "com.fensavel.data.steps".equals(i.getAction()) && i.getIntExtra("stepsFlag", 0) == 1).count();
    }

    /** An answer for last week that comes after the tap back to this week is not shown as this week. */
    @Test
    public void weekShowsOnlyTheChosenWeeksAnswer() throws Exception {
        seed("13910000003");
        upload("sportstepstatistics", step(at(7, 10, 0), 4000, 100));
        StepsActivity a = open(R.id.ll_home_steps, StepsActivity.class);
        click(a, R.id.tv_steps_week);
        Chart week = a.findViewById(R.id.bc_steps_week);
        assertTrue(newData(week, null));
        List<String> shown = entries(week);
        long sent = weekBroadcasts();
        // Threads that exist before the taps, so the loads they start can be told apart.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        synchronized (AppHarness.server) {   // the backend answers neither week before both taps
            // Clicked without idling, so both loads are in flight together.
            a.findViewById(R.id.ll_steps_week_left_jump).performClick();
            a.findViewById(R.id.ll_steps_week_right_jump).performClick();
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Joins each new thread named "Thread-" for up to 10 s, so both answers have been
            // posted to the main looper.
            if (!before.contains(t) && t.getName().startsWith("Thread-")) t.join(10000);   // both loads have posted
        }
        ShadowLooper.idleMainLooper();
        // The chart still holds this week's entries, and only one week broadcast was sent for the
        // two loads.
        assertEquals(shown, entries(week));
        assertEquals(1, weekBroadcasts() - sent);
    }
}
