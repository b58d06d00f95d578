/*
 * Gives the account tests one set of helpers. Each test starts the harness, makes fresh numbers
 * with newPhone, registers users straight on the backend with seedUser, then drives screens. It
 * then polls for the screen, toast or text that should follow, since the app answers on worker
 * threads. stopTimers runs after tests so code countdowns cannot tick into the next one.
 */
package jobs.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.fensavel.modellingstyle.activity.BaseActivity;
import com.fensavel.modellingstyle.activity.ForgetPasswordActivity;
import com.fensavel.modellingstyle.activity.MySettingModifyPhoneActivity;
import com.fensavel.modellingstyle.activity.RegisterActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import app.net.HttpUtil;
import util.Utils;
import support.AppHarness;

/** Shared steps of the account tests: fresh phone numbers, users made through the backend's own paths, what a screen opened. */
final class Accounts {
    /**
     * Base of every backend path the helpers post to, such as sys/phoneRegister.
     */
    static final String API = HttpUtil.HOST + "/jeecg-boot/";
    /**
     * Seeded from the clock so separate runs start from different numbers; atomic and shared, so
     * each newPhone call gets its own value.
     */
    private static final AtomicInteger next = new AtomicInteger((int) (System.nanoTime() % 10000000));

    private Accounts() {
    }

    /** The host's part of a run: the backend replacement and the bound BluetoothService. */
    static void start() {
        AppHarness.backend();
        AppHarness.bindService();
    }

    /** Stops the code countdowns still running, as leaving those screens does, so none ticks into the next test. */
    static void stopTimers() {
        // Walks a copy of the open-activity list, taking the timer field each code screen keeps;
        // any other activity gives null and is skipped.
        for (Activity a : new ArrayList<>(BaseActivity.activities)) {
            Timer timer = a instanceof RegisterActivity ? ((RegisterActivity) a).countDownTimer
                    : a instanceof ForgetPasswordActivity ? ((ForgetPasswordActivity) a).countdownTimer
                    : a instanceof MySettingModifyPhoneActivity ? ((MySettingModifyPhoneActivity) a).codeTimer : null;
            if (timer != null) {
                timer.cancel();
            }
        }
    }

    /** A phone number no other test uses. */
    static String newPhone() {
        // Keeps the last eight digits and pads them: a counter of 1234568 gives 13901234568,
        // always eleven digits starting 139.
        return "139" + String.format("%08d", next.incrementAndGet() % 100000000);
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("band", 0);
    }

    /** Signs a user up through the backend's path, as the register screen does. */
    static void seedUser(String phone, String pwd, String name) throws Exception {
        AppHarness.backend();
        // The password goes as its MD5, the same form the login flow stores in wxPwd.
        JSONObject body = new JSONObject().put("username", name).put("password", Utils.md5(pwd))
                .put("mobile", phone).put("sex", "1").put("tall", "170").put("weight", "60").put("birthday", "1990-01-01");
        // optInt gives 0 when code is missing, so a missing code fails too.
        if (HttpUtil.postJson(API + "sys/phoneRegister", body.toString()).optInt("code") != 200) {
            throw new IllegalStateException("seed failed");
        }
    }

    /** The screen the activity opened next (waits for worker threads), or null. */
    static Intent nextStarted(Activity activity) {
        AppHarness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        // peek only looks; this call takes the intent off the queue, and gives null when the wait
        // timed out.
        return shadowOf(activity).getNextStartedActivity();
    }

    static String opened(Activity activity) {
        Intent intent = nextStarted(activity);
        // Drops everything up to the last dot: .activity.MainActivity becomes MainActivity.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    static boolean toastShows(String text) {
        return AppHarness.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** The user moves on from the field, as a tap elsewhere does. */
    static void leave(View field) {
        // Calls the field's focus listener directly with hasFocus false; a field with no listener
        // throws here.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
