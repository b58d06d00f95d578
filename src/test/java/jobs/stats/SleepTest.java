/*
 * Tests the sleep screen. The first test uploads five segments, then reads the custom day view's
 * arrays, totals and bed times, and checks that the sleep-range preferences move the day window.
 * It then walks the week and month tabs and checks that sleep broadcasts are addressed to the
 * app's own package. The second test starts an HttpServer on a free local port and sets
 * backend.url to it. That server builds day and month replies itself and holds this month's month
 * reply on a latch. This shows that a bad row is dropped and a reply for a month no longer chosen
 * is ignored.
 */
package jobs.stats;

import static jobs.stats.Stats.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.SleepActivity;
import com.fensavel.modellingstyle.custom.CustomSleepDayView;
import com.github.mikephil.charting.charts.Chart;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class SleepTest {

    @Test
    public void sleepDayWeekMonth() throws Exception {
        login("13930000001");
        // Five segments: yesterday at 21:30 (light, 30) and 23:00 (light, 90), today at 00:30
        // (deep, 60) and 01:30 (light, 120), and two days ago at 23:30 (light, 200).
        upload("sportsleep", sleep(at(1, 21, 30), 2, 30), sleep(at(1, 23, 0), 2, 90), sleep(at(0, 0, 30), 3, 60),
                sleep(at(0, 1, 30), 2, 120), sleep(at(2, 23, 30), 2, 200));
        SleepActivity a = open(R.id.ll_home_sleep, SleepActivity.class);
        CustomSleepDayView view = a.findViewById(R.id.cs_sleep_day);
        assertTrue(AppHarness.waitFor(() -> view.values != null));
        // The default window 22:00..07:00 leaves out the 21:30 record: light 90, deep 60, light 120.
        assertEquals("[90.0, 60.0, 120.0] [2.0, 3.0, 2.0]", Arrays.toString(view.values) + " " + Arrays.toString(view.types));
        assertEquals("3小时30分", text(a, R.id.tv_sleep_day_num));
        assertEquals("深睡60分钟", text(a, R.id.tv_sleep_deep_day_num));
        assertEquals("23:00", text(a, R.id.tv_sleep_day_start));
        assertEquals("02:30", text(a, R.id.tv_sleep_day_end));
        // The day total is also stored as curSleepTime in minutes, 210 here.
        assertEquals(210, prefs().getInt("curSleepTime", 0));
        assertTrue(AppHarness.waitFor(() -> text(a, R.id.tv_sleep_sleep_time).equals("入睡：23:00")));
        assertEquals("深睡：1小时0分", text(a, R.id.tv_sleep_deep_time));
        assertEquals("浅睡：2小时30分", text(a, R.id.tv_sleep_shallow_time));
        assertFalse(drawn(view).contains("暂无数据"));
        CustomSleepDayView made = new CustomSleepDayView(a);   // made in code, it draws as the one from the layout
        made.setData(view.values, view.types);
        // Both views must draw the same text for the same arrays.
        assertEquals(drawn(view), drawn(made));

        // The sleep-range setting widens the window to 21:00..06:00.
        prefs().edit().putString("sleepStartTime", "21:00").putString("sleepEndTime", "06:00").apply();
        // Steps back a day and waits for that load. Stepping forward then reloads today under the
        // widened window.
        Object shown = view.values;
        click(a, R.id.ll_sleep_day_left_jump);
        assertTrue(AppHarness.waitFor(() -> view.values != shown));   // one load at a time
        click(a, R.id.ll_sleep_day_right_jump);
        // The 21:30 segment now falls inside the window, so the start moves earlier.
        assertTrue(AppHarness.waitFor(() -> text(a, R.id.tv_sleep_day_start).equals("21:30")));
        // Removes the keys so the later tabs use the default window again.
        prefs().edit().remove("sleepStartTime").remove("sleepEndTime").apply();

        boolean monday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY;
        // Monday-first index, Monday = 0.
        int weekday = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        click(a, R.id.tv_sleep_week);
        Chart week = a.findViewById(R.id.bc_sleep_week);
        assertTrue(newData(week, null));
        // Each stack is two values. On a Monday the week holds only today, 210+60 = 270 minutes
        // (4h30). Otherwise it also holds the segment from two days ago, and the two days average
        // (200+0 + 210+60) / 2 = 235 minutes (3h55).
        assertEquals(monday ? Arrays.asList("0=210+60") : Arrays.asList((weekday - 1) + "=200+0", weekday + "=210+60"), entries(week));
        assertEquals(monday ? "4小时30分" : "3小时55分", text(a, R.id.tv_sleep_week_num));
        // The mean of the 23:00 and 23:30 bedtimes is 23:15.
        assertTrue(AppHarness.waitFor(() -> text(a, R.id.tv_sleep_day_sleep).equals(monday ? "23:00" : "23:15")));
        assertEquals("0小时30分", text(a, R.id.tv_sleep_day_deep));

        int d = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        click(a, R.id.tv_sleep_month);
        Chart month = a.findViewById(R.id.bc_sleep_month);
        assertTrue(newData(month, null));
        // The same split applies to the month: the earlier night falls in the previous month when
        // today is the 1st.
        assertEquals(d == 1 ? Arrays.asList("1=210+60") : Arrays.asList((d - 1) + "=200+0", d + "=210+60"), entries(month));
        assertEquals(d == 1 ? "4小时30分" : "3小时55分", text(a, R.id.tv_sleep_month_num));
        // List.copyOf takes a snapshot of the broadcast list before it is read.
        for (Intent i : List.copyOf(shadowOf(a.getApplication()).getBroadcastIntents()))   // the figures stay in the app
            if ("com.fensavel.data.sleep".equals(i.getAction())) assertEquals(a.getPackageName(), i.getPackage());
        click(a, R.id.ll_sleep_back);
        assertTrue(a.isFinishing());
    }

    /**
     * From a server standing in for the backend: a day record with no bedtime is skipped, and a night across a
     * month end is drawn in order; a month's reply that comes after another month was chosen is not shown.
     */
    @Test
    public void badRecordAndLateMonthReply() throws Exception {
        login("13930000002");
        // The "yyyy-MM-" prefix of the current month, used to spot month queries for this month.
        String thisMonth = new SimpleDateFormat("yyyy-MM-", Locale.CHINA).format(new Date());
        // release holds back this month's month reply, and sent marks that the reply has been
        // written.
        CountDownLatch release = new CountDownLatch(1), sent = new CountDownLatch(1);
        // Port 0 picks a free port. The cached pool lets other requests be answered while one
        // handler waits on the latch.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", ex -> {
            try {
                String date = new JSONObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getString("date");
                // Day queries go to a path ending in getDayList. late marks a month query for the
                // current month.
                boolean day = ex.getRequestURI().getPath().endsWith("getDayList"), late = !day && date.startsWith(thisMonth);
                JSONArray rows = new JSONArray();
                if (day) {
                    // The first row has an empty goSleep and must be skipped. The other two
                    // straddle a month end, so their order has to come from the full timestamp.
                    rows.put(new JSONObject().put("status", 2).put("totalSleepAvg", "1:00").put("goSleep", ""))
                            .put(new JSONObject().put("status", 2).put("totalSleepAvg", "1:00").put("goSleep", "2024-01-31 23:00:00"))
                            .put(new JSONObject().put("status", 3).put("totalSleepAvg", "0:30").put("goSleep", "2024-02-01 00:30:00"));
                } else {
                    // Blocks this one reply for up to 20 s, until the test releases it.
                    if (late) release.await(20, TimeUnit.SECONDS);
                    // The row's date is day 05 of the month asked for. The late and prompt replies
                    // differ in avgTime2 and avgGoSleep, so the screen shows which one it used.
                    JSONObject row = new JSONObject().put("date", date.substring(0, 8) + "05").put("totalSleep", "1:00")
                            .put("avgTime2", late ? "1:00" : "2:00").put("avgTime3", "0:30").put("wake", "0:10")
                            .put("avgGoSleep", late ? "22:10:00" : "21:40:00");
                    rows.put(row).put(row);
                }
                byte[] out = new JSONObject().put("code", 200).put("result", rows).toString().getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
                // Counted only after the exchange is closed, so the late reply has been fully
                // sent.
                if (late) sent.countDown();
            } catch (Exception e) {
                // A handler may throw only IOException, so other failures are wrapped in one.
                throw new java.io.IOException(e);
            }
        });
        server.start();
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            // Built directly instead of from the home tile, so the first day query goes to this
            // server.
            SleepActivity a = Robolectric.buildActivity(SleepActivity.class).setup().get();
            CustomSleepDayView view = a.findViewById(R.id.cs_sleep_day);
            assertTrue(AppHarness.waitFor(() -> view.values != null));
            // The row with no bedtime leaves no trace in the view's values.
            assertEquals("[60.0, 30.0, 30.0]", Arrays.toString(view.values));
            assertEquals("1小时0分", text(a, R.id.tv_sleep_day_num));
            assertEquals("23:00", text(a, R.id.tv_sleep_day_start));

            // The month tab's query for this month is held on the latch. The left jump then asks
            // for the previous month, which is answered at once.
            click(a, R.id.tv_sleep_month);   // this month's reply is held back
            click(a, R.id.ll_sleep_month_left_jump);
            // The previous month's reply (2:00 plus 0:30) gives 2h30, and its bedtime is 21:40.
            assertTrue(AppHarness.waitFor(() -> text(a, R.id.tv_sleep_month_num).equals("2小时30分")));
            assertTrue(AppHarness.waitFor(() -> text(a, R.id.tv_sleep_day_sleep).equals("21:40")));
            release.countDown();
            assertTrue(sent.await(10, TimeUnit.SECONDS));
            // waitFor returns false when the total never changes within 3 s. That means the
            // released reply for this month was not shown.
            assertFalse(AppHarness.waitFor(() -> !text(a, R.id.tv_sleep_month_num).equals("2小时30分"), 3000));
            assertEquals("21:40", text(a, R.id.tv_sleep_day_sleep));
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            server.stop(0);
            AppHarness.backend();
        }
    }
}
