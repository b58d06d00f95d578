/*
 * Tests the physiological cycle screen for a logged-in user, with the cycle stored through the
 * backend's edit endpoint before the screen loads it. open waits until calendarView is set, which
 * the tests treat as the end of the load. Helpers read each day's scheme colour by a yyyyMMdd key,
 * read the year-month header, and fetch the stored record back from the backend. Edits made in the
 * wheel dialogs are saved when the screen is destroyed. Sending the colour to the band depends on
 * static connection flags, which reset() clears after every test.
 */
package jobs.cycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.MainActivity;
import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;
import com.fensavel.modellingstyle.custom.CustomMonthView;
import com.fensavel.modellingstyle.service.BluetoothService;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import app.net.HttpUtil;
import support.AppHarness;

/** The physiological cycle screen, opened from the "my" tab of a logged-in user against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class PhysiologicalCycleTest {
    /**
     * The endpoints that seed and read back cycles are all built on this base.
     */
    static final String BASE = "http://203.0.113.10:8388/jeecg-boot/";
    /**
     * These are the scheme colours for period and fertile days. mark returns 0 for a day with no
     * scheme.
     */
    static final int PERIOD = 0xFFD4B3B2, FERTILE = 0xFF8B8B8C;

    BluetoothService service;
    SharedPreferences prefs;
    String id;

    @Before
    public void login() throws Exception {
        // The service is bound before logging in so that the screens opened later find it.
        service = AppHarness.bindService();
        // Login saves the token under "wxToken" in the "band" preferences, which seed and stored
        // then send.
        id = User.login(2);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("band", Context.MODE_PRIVATE);
    }

    @After
    public void reset() {
        AppHarness.backend();
        // These connection flags are static and outlive a test, so they are cleared for the next
        // one. The send timer is cancelled for the same reason.
        BluetoothService.connected = false;
        BluetoothService.servicesDiscovered = false;
        if (service.sendTimer != null) {
            service.sendTimer.cancel();
        }
    }

    /** Stores a cycle for the user through the backend's own edit path. */
    void seed(int days, int cycle, String last) throws Exception {
        // The date is parsed in the default time zone and sent as epoch milliseconds.
        long ms = new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).parse(last).getTime();
        HttpUtil.postJsonWithToken(BASE + "sportphysiologicalcycle/edit", new JSONObject().put("sportId", id)
                .put("daysOfMenstruation", days).put("menstrualCycle", cycle).put("mostRecentMenstruation", ms).toString(),
                prefs.getString("wxToken", ""));
    }

    /** Opens the screen as a user does: main screen, "my" tab, the physiological cycle row. */
    static Intent fromMyTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioButton) ((RadioGroup) main.findViewById(R.id.rg_main)).getChildAt(2)).performClick();
        // The third button of the main radio group is the "my" tab. Idling the main looper lets
        // its row appear before it is clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.rl_my_physiological_cycle).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Opens the screen with the intent the "my" tab uses (no extras) and waits for the load. */
    ActivityController<PhysiologicalCycleActivity> open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), PhysiologicalCycleActivity.class));
    }

    ActivityController<PhysiologicalCycleActivity> open(Intent intent) {
        assertEquals(PhysiologicalCycleActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PhysiologicalCycleActivity> controller = Robolectric.buildActivity(PhysiologicalCycleActivity.class, intent).setup();
        // The test fails if calendarView is still unset when the harness stops waiting.
        assertTrue(AppHarness.waitFor(() -> controller.get().calendarView != null));
        return controller;
    }

    static int mark(PhysiologicalCycleActivity a, String day) {
        // Days are keyed as yyyyMMdd, for example "20240310".
        com.haibin.calendarview.Calendar scheme = a.calendarView.schemes.get(day);
        return scheme == null ? 0 : scheme.schemeColor;
    }

    static String shown(PhysiologicalCycleActivity a) {
        return a.yearText.getText() + "" + a.monthText.getText();
    }

    static void pick(WheelView wheel, int index) {
        wheel.setCurrentItem(index);
        // The selection listener, when present, is called with the same index, so the dialog sees
        // the choice as if the wheel had been scrolled.
        if (wheel.listener != null) {
            wheel.listener.onItemSelected(index);
        }
    }

    static JSONObject stored(String id, String token) {
        JSONObject r = HttpUtil.getJsonWithToken(BASE + "sportphysiologicalcycle/getListByUser?sportId=" + id, token);
        // Gives null when the request fails or the answer has no "obj".
        return r == null ? null : r.optJSONObject("obj");
    }

    @Test
    public void storedCycleIsShownMarkedAndBrowsed() throws Exception {
        seed(5, 28, "2024.03.10");
        PhysiologicalCycleActivity a = open(fromMyTab()).get();
        assertEquals(Arrays.asList("5天", "28天", "2024.03.10", "2024年3月"), Arrays.asList(a.durationText.getText().toString(),
                a.cycleText.getText().toString(), a.lastText.getText().toString(), shown(a)));
        // period 10-14, fertile window 19-28 around ovulation on the 24th, next period from 7 April
        assertEquals(PERIOD, mark(a, "20240310"));
        // Five days from 10 March mark the 10th to the 14th, and the 15th stays unmarked.
        assertEquals(PERIOD, mark(a, "20240314"));
        assertEquals(0, mark(a, "20240315"));
        assertEquals(FERTILE, mark(a, "20240319"));
        assertEquals(FERTILE, mark(a, "20240328"));
        // 10 March plus 28 days is 7 April, and the next period again lasts five days, to the
        // 11th.
        assertEquals(PERIOD, mark(a, "20240407"));
        assertEquals(PERIOD, mark(a, "20240411"));

        a.findViewById(R.id.ll_my_right_jump).performClick();
        assertEquals("2024年4月", shown(a));
        // Nine more clicks after April land on January 2025, crossing the year.
        for (int i = 0; i < 9; i++) {
            a.findViewById(R.id.ll_my_right_jump).performClick();
        }
        assertEquals("2025年1月", shown(a));
        a.findViewById(R.id.ll_my_left_jump).performClick();
        assertEquals("2024年12月", shown(a));
    }

    @Test
    public void editedLengthsAndDateAreSavedWhenTheScreenCloses() throws Exception {
        seed(5, 28, "2024.03.10");
        ActivityController<PhysiologicalCycleActivity> controller = open();
        PhysiologicalCycleActivity a = controller.get();

        a.findViewById(R.id.ll_my_physiological_cycle_duration).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WheelView wheel = dialog.findViewById(R.id.wv_my_setting_common);
        assertEquals("5", wheel.getAdapter().getItem(wheel.getCurrentItem()));
        // Index 4 of the duration wheel gives 7 days, so the period now runs 10 to 16 March.
        pick(wheel, 4);
        dialog.findViewById(R.id.tv_my_setting_height_confirm).performClick();
        assertEquals("7天", a.durationText.getText().toString());
        assertEquals(PERIOD, mark(a, "20240316"));

        a.findViewById(R.id.ll_my_physiological_cycle_cycle).performClick();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        wheel = dialog.findViewById(R.id.wv_my_setting_common);
        assertEquals("28", wheel.getAdapter().getItem(wheel.getCurrentItem()));
        // Index 6 of the cycle wheel gives 30 days.
        pick(wheel, 6);
        dialog.findViewById(R.id.tv_my_setting_height_confirm).performClick();
        assertEquals("30天", a.cycleText.getText().toString());

        a.findViewById(R.id.ll_my_physiological_cycle_last).performClick();
        View picker = a.lastDateDialog.getWindow().getDecorView();
        // The year wheel's index is the year minus 1900. Month index 1 is February, and day index
        // 19 is the 20th.
        pick(picker.findViewById(R.id.year), 2024 - 1900);
        pick(picker.findViewById(R.id.month), 1);
        pick(picker.findViewById(R.id.day), 19);
        picker.findViewById(R.id.tv_my_cycle_confirm).performClick();
        assertEquals("2024.02.20", a.lastText.getText().toString());
        assertEquals("2024.02.20", prefs.getString("selectTime", ""));
        // Seven days from 20 February end on the 26th. Adding 30 days in 2024, whose February has
        // 29 days, gives 21 March.
        assertEquals(PERIOD, mark(a, "20240226"));
        assertEquals(PERIOD, mark(a, "20240321"));

        a.findViewById(R.id.ll_physiological_cycle_back).performClick();
        assertTrue(a.isFinishing());
        // Saving happens as the screen is destroyed. The wait polls the backend until all three
        // values arrive, with the date stored as a "yyyy-MM-dd" string.
        controller.pause().stop().destroy();
        String token = prefs.getString("wxToken", "");
        assertTrue(AppHarness.waitFor(() -> {
            JSONObject c = stored(id, token);
            return c != null && c.optInt("daysOfMenstruation") == 7 && c.optInt("menstrualCycle") == 30
                    && c.optString("mostRecentMenstruation").startsWith("2024-02-20");
        }));
    }

    @Test
    public void cycleColourIsSentToTheBandWhenConnected() throws Exception {
        // Seeding with today's date puts today inside the period.
        seed(5, 28, new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date()));
        prefs.edit().putString("bandMac", "AA:BB:CC:DD:EE:FF").commit();
        ActivityController<PhysiologicalCycleActivity> first = open();
        View root = first.get().getWindow().getDecorView();
        // Measuring, laying out and drawing at 720 by 1280 makes the month view draw, which is
        // where cycleColor gets stored.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        root.draw(new Canvas(Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)));
        // today lies in the period, so the calendar keeps the pink colour for the band
        assertEquals("pink", prefs.getString("cycleColor", ""));
        first.pause().stop().destroy();

        // band not connected: nothing is sent
        open().pause().stop().destroy();
        // The flags are still false here, so opening and closing the screen must leave the send
        // queue empty.
        ShadowLooper.idleMainLooper();
        assertTrue(service.sendQueue.isEmpty());

        BluetoothService.connected = true;
        BluetoothService.servicesDiscovered = true;
        open();
        ShadowLooper.idleMainLooper();
        // The expected first queued frame is 8 bytes long, so its length byte is 8 − 3 = 5.
        byte[] frame = {(byte) 0xAB, 0x00, 0x05, (byte) 0xFF, 0x24, (byte) 0x80, 0x01, 0x00};
        assertTrue(AppHarness.waitFor(() -> !service.sendQueue.isEmpty()));
        assertTrue(Arrays.equals(frame, service.sendQueue.get(0)));
    }

    @Test
    public void periodsInTheNextMonthKeepTheirLengthAndDecemberMarksJanuaryOfTheNextYear() throws Exception {
        seed(6, 30, "2024.12.20");
        PhysiologicalCycleActivity a = open().get();
        assertEquals("2024年12月", shown(a));
        // Six days from 20 December mark the 20th to the 25th. Adding 30 days gives 19 January
        // 2025.
        assertEquals(PERIOD, mark(a, "20241225"));
        // next period 30 days later: 19-24 January 2025
        assertEquals(PERIOD, mark(a, "20250119"));
        assertEquals(PERIOD, mark(a, "20250124"));
        // No key may carry month 13 of 2024: days after December must move into January of the
        // next year.
        for (String key : a.calendarView.schemes.keySet()) {
            assertFalse(key, key.startsWith("202413"));
        }
        CustomMonthView view = new CustomMonthView(a);
        // After December, the preview hook must set nextMonth to 1.
        view.onPreviewHook();
        assertEquals(1, view.nextMonth);

        // next periods 3-5 and 27-29 November, not to the month's end
        seed(3, 24, "2026.10.10");
        // Counting 24 days from 10 October gives 3 November, and 24 more gives 27 November. Each
        // period lasts three days, so the 30th stays unmarked.
        a = open().get();
        assertEquals(PERIOD, mark(a, "20261127"));
        assertEquals(PERIOD, mark(a, "20261129"));
        assertEquals(0, mark(a, "20261130"));
    }

    @Test
    public void beforeAnyCycleIsStoredTheCurrentMonthIsCircled() {
        // With no "month" preference, the view must circle the current month, counted 1 to 12.
        prefs.edit().remove("month").commit();
        CustomMonthView view = new CustomMonthView(RuntimeEnvironment.getApplication());
        view.onPreviewHook();
        assertEquals(java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1, view.currentMonth);
    }

    @Test
    public void failedLoadShowsDefaultsAndPickersStillWork() {
        // Nothing answers on port 1 of the loopback address, so the load fails.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        ActivityController<PhysiologicalCycleActivity> controller = open();
        PhysiologicalCycleActivity a = controller.get();
        // After the failed load, the screen must fall back to 5 days, 28 days and today's date.
        assertEquals("5天", a.durationText.getText().toString());
        assertEquals("28天", a.cycleText.getText().toString());
        assertEquals(new SimpleDateFormat("yyyy.MM.dd", Locale.CHINA).format(new Date()), a.lastText.getText().toString());
        a.findViewById(R.id.ll_my_physiological_cycle_cycle).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        WheelView wheel = dialog.findViewById(R.id.wv_my_setting_common);
        assertEquals("28", wheel.getAdapter().getItem(wheel.getCurrentItem()));
        // Cancelling must close the dialog without changing the cycle.
        dialog.findViewById(R.id.tv_my_setting_height_cancel).performClick();
        String before = shown(a);
        a.findViewById(R.id.ll_my_right_jump).performClick();
        assertFalse(before.equals(shown(a)));
    }

    @Test
    public void arrowsAndLastDateBeforeTheLoadAnswersDoNotCrash() {
        PhysiologicalCycleActivity a;
        // The arrow and the date confirm are clicked inside a block synchronized on
        // AppHarness.server.
        synchronized (AppHarness.server) {
            a = Robolectric.buildActivity(PhysiologicalCycleActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PhysiologicalCycleActivity.class)).setup().get();
            a.findViewById(R.id.ll_my_right_jump).performClick();
            a.findViewById(R.id.ll_my_physiological_cycle_last).performClick();
            a.lastDateDialog.getWindow().getDecorView().findViewById(R.id.tv_my_cycle_confirm).performClick();
        }
        PhysiologicalCycleActivity loaded = a;
        assertTrue(AppHarness.waitFor(() -> loaded.calendarView != null));
        // Once the load completes, the saved selectTime must match the last date shown.
        assertEquals(loaded.lastText.getText().toString(), prefs.getString("selectTime", ""));
    }

    @Test
    public void expiredTokenOnSaveOpensLogin() throws Exception {
        seed(5, 28, "2024.03.10");
        // The token is replaced only after seeding, so the cycle is stored first. The screen still
        // loads and shows 5 days.
        prefs.edit().putString("wxToken", "expired").commit();
        ActivityController<PhysiologicalCycleActivity> controller = open();
        PhysiologicalCycleActivity a = controller.get();
        assertEquals("5天", a.durationText.getText().toString());
        // Destroying the screen saves with the expired token, which must open LoginActivity and
        // finish the screen. peekNextStartedActivity leaves the intent in place while polling.
        controller.pause().stop().destroy();
        assertTrue(AppHarness.waitFor(() -> {
            Intent next = shadowOf(a).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        assertTrue(a.isFinishing());
    }
}
