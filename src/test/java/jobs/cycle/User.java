/*
 * Creates a fresh test user through the harness login, marks the app as logged in with that sex in
 * the "band" prefs, and returns the server-assigned id, so cycle tests can start as a real
 * logged-in user.
 */
package jobs.cycle;

import android.content.Context;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import support.AppHarness;

/** A user registered and logged in through the backend replacement's own paths, kept as the login screen keeps it. */
public final class User {
    private static int next;

    private User() {
    }

    /** Registers a new phone with this sex, logs in and stores id, token and sex in the "band" prefs. Returns the id. */
    public static String login(int sex) throws Exception {
        // Phone numbers are "139" plus eight digits from the clock in microseconds, with the
        // counter added so two calls in the same microsecond still differ; the modulo keeps the
        // suffix to eight digits.
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + next++) % 100000000);
        JSONObject obj = AppHarness.login(new JSONObject().put("mobile", phone)
                .put("password", "pw").put("username", "u" + phone).put("sex", sex));
        RuntimeEnvironment.getApplication().getSharedPreferences("band", Context.MODE_PRIVATE).edit()
                .putInt("wxSex", sex).putBoolean("isLogin", true).commit();
        return obj.getJSONObject("sysUser").getString("id");
    }
}
