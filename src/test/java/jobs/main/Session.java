/*
 * Test helper that creates a logged-in user on the backend replacement and copies that user into
 * the "band" preferences. login registers and signs in through AppHarness, then commits the
 * profile keys so that an activity built afterwards reads them. user signs in again over HTTP to
 * read what the server holds now, so tests can compare it with the preferences. picture writes a
 * solid-colour JPEG for the image-picking tests.
 */
package jobs.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.net.HttpUtil;
import support.AppHarness;

/** A user signed up and logged in through the backend replacement's own paths, stored as the login screens store it. */
final class Session {
    static final String BASE = "http://203.0.113.10:8388/jeecg-boot/";

    private Session() {
    }

    /**
     * All of the tests read and write the session through this one private "band" file.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("band", Context.MODE_PRIVATE);
    }

    /** Writes a one-colour JPEG picture of the given size to the file. */
    static File picture(File file, int width, int height, int color) throws Exception {
        // ARGB_8888 plus eraseColor gives every pixel the same colour, and JPEG quality 90 then
        // encodes it. Try-with-resources closes the stream even if compress throws.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Registers name/phone, logs in and fills the "band" preferences; returns the login's sysUser. */
    static JSONObject login(String phone, String name) throws Exception {
        AppHarness.bindService();
        JSONObject user = AppHarness.login(new JSONObject().put("username", name).put("password", "pw")
                .put("birthday", "1990-01-02").put("sex", "1").put("tall", "170").put("weight", "60").put("mobile", phone))
                .getJSONObject("sysUser");
        // commit, not apply, so the values are stored before the caller builds an activity. Sex,
        // height and weight are copied from the server's sysUser, so the screen sees the server's
        // own form of them, e.g. tall "170".
        prefs().edit().putBoolean("isAgree", true).putBoolean("isLogin", true)
                .putString("wxPhone", phone).putString("wxNickname", name)
                .putInt("wxSex", user.optInt("sex")).putString("wxHeight", user.optString("tall"))
                .putString("wxWeight", user.optString("weight")).commit();
        return user;
    }

    /** The user as the backend holds it now (through a fresh login). */
    static JSONObject user(String phone) throws Exception {
        // Uses "pw", the password that login registers every user with.
        return user(phone, "pw");
    }

    static JSONObject user(String phone, String password) throws Exception {
        // Throws if the reply lacks obj or obj.sysUser, so a failed login surfaces as an
        // exception, which pollers catch and count as not yet done.
        return HttpUtil.postJson(BASE + "sys/getPhoneLogin", new JSONObject().put("phone", phone).put("password", password).toString())
                .getJSONObject("obj").getJSONObject("sysUser");
    }
}
