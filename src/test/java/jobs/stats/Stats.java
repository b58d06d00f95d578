/*
 * Shared static helpers for the statistics tests. login registers a user and stores its id and
 * token in static fields, and upload later attaches them to every row. That means login has to run
 * before any upload in a test. at, step, heart and sleep build timestamps and rows for the
 * backend. open goes through MainActivity's home tab, exactly as a user would. click, text,
 * newData, entries and drawn let tests act on a screen and read back what it shows.
 */
package jobs.stats;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.fensavel.modellingstyle.activity.MainActivity;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.net.HttpUtil;
import support.AppHarness;

/** A logged-in user whose band records sit in the backend replacement, and the statistics screens opened from the home tab. */
final class Stats {
    /**
     * The base for upload's posts, which go to API + path + "/add".
     */
    static final String API = "http://203.0.113.10:8388/jeecg-boot/";
    /**
     * Set by login and read by upload. The last login in a test wins.
     */
    static String id, token;

    private Stats() {
    }

    /** Registers and logs in a user through the backend's own paths and keeps the session as LoginActivity does. */
    static void login(String phone) throws Exception {
        AppHarness.bindService();
        JSONObject obj = AppHarness.login(new JSONObject().put("mobile", phone).put("username", "u" + phone)
                .put("password", "pw").put("tall", "170"));
        id = obj.getJSONObject("sysUser").getString("id");
        token = obj.getString("token");
        // Marks the user as logged in and turns off tips in the "band" preferences that the
        // screens share.
        prefs().edit().putBoolean("isLogin", true).putBoolean("tips", false).apply();
    }

    static android.content.SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("band", Context.MODE_PRIVATE);
    }

    /** Millis of today (days = 0) or days ago, at the hour and minute. */
    static long at(int daysAgo, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Calendar.add rolls across month ends. For example, at(1, ...) on the 1st gives the last
        // day of the previous month.
        c.add(Calendar.DAY_OF_MONTH, -daysAgo);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and millis are zeroed, so equal arguments always give equal millis.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Uploads rows as BluetoothService's sync does (sportstepstatistics, sportheartrate, sportsleep /add). */
    static void upload(String path, JSONObject... rows) throws Exception {
        JSONArray list = new JSONArray();
        // Each row object is changed in place to carry sportId.
        for (JSONObject r : rows) list.put(r.put("sportId", id));
        JSONObject res = HttpUtil.postJson(API + path + "/add", list.toString(), token);
        // A missing or non-200 answer fails the test at the upload itself instead of later at an
        // empty chart.
        if (res == null || res.optInt("code") != 200) throw new AssertionError("upload " + path + ": " + res);
    }

    /** An hourly step record: the day's steps so far at that time. */
    static JSONObject step(long time, int stepsSoFar, int calories) throws Exception {
        // Both step fields hold the running total. StepsTest expects the day chart to show hourly
        // differences, for example 1700 - 500 = 1200.
        return new JSONObject().put("createTime", String.valueOf(time)).put("currentStep", String.valueOf(stepsSoFar))
                .put("todayTotalStep", stepsSoFar).put("calories", calories);
    }

    static JSONObject heart(long time, int rate) throws Exception {
        return new JSONObject().put("measurementsTime", String.valueOf(time)).put("measurements", String.valueOf(rate));
    }

    /** A sleep segment: status 2 light, 3 deep, lasting minutes. */
    static JSONObject sleep(long start, int status, int minutes) throws Exception {
        // Minutes become "h:m:00" without zero padding: 90 gives "1:30:00" and 120 gives "2:0:00".
        return new JSONObject().put("goSleep", String.valueOf(start)).put("status", status)
                .put("totalSleep", minutes / 60 + ":" + minutes % 60 + ":00");
    }

    /** Opens the home tab and taps the tile with the id; returns the screen it starts. */
    static <T extends Activity> T open(int tileId, Class<T> screen) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The wait's result is ignored. A tile that never appears fails at performClick with a
        // NullPointerException.
        AppHarness.waitFor(() -> main.findViewById(tileId) != null);
        main.findViewById(tileId).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next == null || !screen.getName().equals(next.getComponent().getClassName())) throw new AssertionError("opened " + next);
        // The screen is built from the started intent itself, so it receives whatever extras the
        // tile added.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static String text(Activity a, int id) {
        return ((android.widget.TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the main-thread tasks that the click posted before returning.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }

    /** Waits until the chart holds data for the new request (data object replaced). */
    static boolean newData(Chart chart, Object old) {
        // Compares by identity, so only a new data object counts, even when its content is the
        // same.
        return AppHarness.waitFor(() -> chart.getData() != null && chart.getData() != old);
    }

    /** The chart's entries as "x=y" (stacks as "x=a+b"). */
    static List<String> entries(Chart chart) {
        List<String> out = new ArrayList<>();
        if (chart.getData() == null) return out;
        for (DataSet<?> set : chart.getData().getDataSets()) {
            for (Entry e : set.getValues()) {
                // Stacked bar entries print their first two stack values. All other entries print
                // y truncated to an int.
                String y = e instanceof BarEntry && ((BarEntry) e).getYVals() != null
                        ? (int) ((BarEntry) e).getYVals()[0] + "+" + (int) ((BarEntry) e).getYVals()[1] : String.valueOf((int) e.getY());
                out.add((int) e.getX() + "=" + y);
            }
        }
        return out;
    }

    /** The texts a view draws (its max/min labels, its no-data text). */
    static List<String> drawn(View view) {
        List<String> out = new ArrayList<>();
        // A fixed 700x400 size gives even an unattached view room to lay out and draw.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 400);
        // Only this drawText overload is captured, so text drawn through other overloads is not
        // listed.
        view.draw(new Canvas(Bitmap.createBitmap(700, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }
        });
        return out;
    }

    static FragmentActivity host(View v) {
        // Throws ClassCastException when the view's context is not a FragmentActivity.
        return (FragmentActivity) v.getContext();
    }
}
