/*
 * Drives the heart-rate screen under Robolectric. Each test logs in a new user, uploads heart
 * readings through the shared Stats helpers and opens the screen from its home tile. It then
 * switches between the day, week and month tabs and checks the chart entries, the list rows and
 * the average text. The first test also writes the same readings into the local DAO with store.
 * The second test puts readings on the first and last day of the previous month and checks that
 * the month chart reaches that last day.
 */
package jobs.stats;

import static jobs.stats.Stats.*;
import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.HeartActivity;
import com.fensavel.modellingstyle.bean.HeartRateItem;
import com.github.mikephil.charting.charts.Chart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class HeartTest {

    /** Stores a heart record as BluetoothService does for the band's hourly data. */
    static void store(long time, int rate) {
        // The date and time both come from one formatted string. The pattern's date part is six
        // characters long (two digits, 月, two digits, 日). For example, 08:00 on 5 March formats as
        // "03月05日08:00", which splits into "03月05日" and "08:00".
        HeartRateItem item = new HeartRateItem();
        String s = new SimpleDateFormat("MM月dd日HH:mm", Locale.CHINA).format(time);
        item.heartDate = s.substring(0, 6);
        item.heartTime = s.substring(6);
        item.heartResult = String.valueOf(rate);
        // The time is kept as raw millis in text form. insertOrReplace overwrites a row that has
        // the same key instead of adding a second one.
        item.createTime = String.valueOf(time);
        ((App) RuntimeEnvironment.getApplication()).daoSession.heartRateItemDao.insertOrReplace(item);
    }

    @Test
    public void heartListAndCharts() throws Exception {
        login("13920000001");
        // Two readings are from today and one from yesterday. The day chart's x value is minutes
        // since midnight: 8:00 gives 480 and 9:30 gives 570.
        upload("sportheartrate", heart(at(0, 8, 0), 70), heart(at(0, 9, 30), 80), heart(at(1, 9, 0), 60));
        store(at(0, 8, 0), 70);
        store(at(0, 9, 30), 80);
        store(at(1, 9, 0), 60);
        HeartActivity a = open(R.id.ll_home_heart, HeartActivity.class);
        Chart day = a.findViewById(R.id.lc_heart_day);
        assertTrue(newData(day, null));
        assertEquals(Arrays.asList("480=70", "570=80"), entries(day));
        // The list adapter is set after the day data arrives, so it needs its own wait.
        assertTrue(AppHarness.waitFor(() -> a.adapter != null));
        ListView list = a.findViewById(R.id.lv_heart);
        assertEquals(2, list.getAdapter().getCount());
        // The mean of today's 70 and 80.
        assertEquals("75次/分", text(a, R.id.tv_heart_today_average));
        // Row 1 is the 9:30 reading, so the rows follow time order.
        TextView count = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_heart_count);
        assertEquals("80", count.getText().toString());

        click(a, R.id.tv_heart_week);
        Chart week = a.findViewById(R.id.lc_heart_week);
        assertTrue(newData(week, null));
        // Turns Calendar's Sunday=1..Saturday=7 into a Monday-first index: Monday (2) gives 0 and
        // Sunday (1) gives 6.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertTrue(entries(week).contains(today + "=75"));
        // On a Monday only today's readings are in the week, giving 75. On other days yesterday's
        // 60 joins 70 and 80, and the mean of the three readings is 70.
        assertTrue(AppHarness.waitFor(() -> text(a, R.id.tv_heart_today_average).equals(today == 0 ? "75次/分" : "70次/分")));

        click(a, R.id.tv_heart_month);
        Chart month = a.findViewById(R.id.lc_heart_month);
        assertTrue(newData(month, null));
        int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertTrue(entries(month).contains(d + "=75"));
        // Yesterday's reading falls in the previous month when today is the 1st, which leaves two
        // rows instead of three.
        assertTrue(AppHarness.waitFor(() -> list.getAdapter().getCount() == (d == 1 ? 2 : 3)));
        click(a, R.id.ll_heart_back);
        assertTrue(a.isFinishing());
    }

    /** The month chart plots every day of the month, the last one too, and labels it with that month's date. */
    @Test
    public void heartMonthPlotsTheLastDay() throws Exception {
        login("13920000002");
        // Going to day 1 and then back one day lands on the last day of the previous month. Noon
        // keeps the time clear of the day boundary.
        Calendar last = Calendar.getInstance();
        last.set(Calendar.DAY_OF_MONTH, 1);
        last.add(Calendar.DAY_OF_MONTH, -1);
        last.set(Calendar.HOUR_OF_DAY, 12);
        Calendar first = (Calendar) last.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        upload("sportheartrate", heart(first.getTimeInMillis(), 60), heart(last.getTimeInMillis(), 90));
        HeartActivity a = open(R.id.ll_home_heart, HeartActivity.class);
        click(a, R.id.tv_heart_month);
        Chart month = a.findViewById(R.id.lc_heart_month);
        assertTrue(newData(month, null));
        // Keeps the current month's data object so the next wait can tell when the previous
        // month's data has replaced it.
        Object old = month.getData();
        click(a, R.id.ll_heart_month_left_jump);
        assertTrue(newData(month, old));
        int n = last.get(Calendar.DAY_OF_MONTH);
        // n is that month's length, for example 30 or 31, so both ends of the month are plotted.
        assertEquals(Arrays.asList("1=60", n + "=90"), entries(month));
        assertEquals(n, month.getXAxis().getAxisMaximum(), 0);
        assertTrue(drawn(month).contains(new SimpleDateFormat("MM.dd", Locale.CHINA).format(last.getTime())));
    }
}
