/*
 * Covers how the steps, heart and sleep screens behave at the ends of the session and data range.
 * First, a valid session leaves each screen in place. After the stored token is replaced, every
 * tab tap on each screen must start LoginActivity. Second, a user with no uploaded records gets
 * charts with data objects but no entries, the no-data text, and zero summaries.
 */
package jobs.stats;

import static jobs.stats.Stats.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.HeartActivity;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.SleepActivity;
import com.fensavel.modellingstyle.activity.StepsActivity;
import com.github.mikephil.charting.charts.Chart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * getNextStartedActivity removes the intent it returns. Polling therefore drains the queue
     * until a LoginActivity intent appears, and intents for other screens are passed over.
     */
    static boolean opensLogin(Activity a) {
        return AppHarness.waitFor(() -> {
            Intent next = shadowOf(a).getNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        });
    }

    /** Each of the nine charts whose query fails on an expired session checks the token and opens the login screen. */
    @Test
    public void expiredSessionOpensLogin() throws Exception {
        login("13950000001");
        StepsActivity st = open(R.id.ll_home_steps, StepsActivity.class);
        HeartActivity h = open(R.id.ll_home_heart, HeartActivity.class);
        SleepActivity s = open(R.id.ll_home_sleep, SleepActivity.class);
        // The condition is never true, so this simply waits the full 1500 ms while the first loads
        // finish under the valid token.
        AppHarness.waitFor(() -> false, 1500);
        assertNull(shadowOf(st).getNextStartedActivity());   // a valid session stays
        // Every query after this point is expected to send the replaced token.
        prefs().edit().putString("wxToken", "expired").apply();
        // Each row ends with the day tab, so the day query runs again after switching away from
        // it. That covers all nine tab queries.
        int[][] tabs = {{R.id.tv_steps_week, R.id.tv_steps_month, R.id.tv_steps_day},
                {R.id.tv_heart_week, R.id.tv_heart_month, R.id.tv_heart_day},
                {R.id.tv_sleep_week, R.id.tv_sleep_month, R.id.tv_sleep_day}};
        Activity[] screens = {st, h, s};
        for (int i = 0; i < 3; i++) {
            for (int tab : tabs[i]) {
                click(screens[i], tab);
                // The message names the screen and the tab id that failed to open the login
                // screen.
                assertTrue(screens[i].getClass().getSimpleName() + " " + tab, opensLogin(screens[i]));
            }
        }
    }

    /** With no records the charts stay empty and show their no-data text, and the summaries read zero. */
    @Test
    public void emptyAnswerLeavesChartsEmpty() throws Exception {
        login("13950000002");
        StepsActivity st = open(R.id.ll_home_steps, StepsActivity.class);
        Chart day = st.findViewById(R.id.bc_steps_day);
        // Even with no records, the chart gets a data object, just one without entries.
        assertTrue(newData(day, null));
        assertTrue(entries(day).isEmpty());
        assertTrue(drawn(day).contains("暂无数据"));
        assertEquals("总0步", text(st, R.id.tv_steps_steps_all));
        assertEquals("0", text(st, R.id.tv_steps_day_num));
        click(st, R.id.tv_steps_month);
        Chart month = st.findViewById(R.id.lc_steps_month);
        assertTrue(newData(month, null));
        // With no data, the month chart draws only the no-data text and none of its max/min
        // labels.
        assertEquals("[暂无数据]", drawn(month).toString());
        assertEquals("日均0步", text(st, R.id.tv_steps_steps_all));

        HeartActivity h = open(R.id.ll_home_heart, HeartActivity.class);
        Chart heart = h.findViewById(R.id.lc_heart_day);
        assertTrue(newData(heart, null));
        assertTrue(drawn(heart).contains("暂无数据"));
        assertTrue(AppHarness.waitFor(() -> text(h, R.id.tv_heart_today_average).equals("0次/分")));

        SleepActivity s = open(R.id.ll_home_sleep, SleepActivity.class);
        assertTrue(AppHarness.waitFor(() -> text(s, R.id.tv_sleep_day_num).equals("0小时0分")));
        assertEquals("深睡0分钟", text(s, R.id.tv_sleep_deep_day_num));
        // The custom sleep day view draws the same no-data text as the charts.
        assertTrue(drawn(s.findViewById(R.id.cs_sleep_day)).contains("暂无数据"));
        click(s, R.id.tv_sleep_week);
        Chart week = s.findViewById(R.id.bc_sleep_week);
        assertTrue(newData(week, null));
        assertTrue(entries(week).isEmpty());
        assertEquals("0小时0分", text(s, R.id.tv_sleep_week_num));
        // The week's deep-sleep figure uses two-digit hours and minutes, unlike the day total.
        assertTrue(AppHarness.waitFor(() -> text(s, R.id.tv_sleep_day_deep).equals("00小时00分")));
    }
}
