package jobs.cycle;

import android.content.Context;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import app.net.HttpUtil;
import support.AppHarness;

/** A user registered and logged in through the backend replacement's own paths, kept as the login screen keeps it. */
public final class User {
    private static int next;

    private User() {
    }

    /** Registers a new phone with this sex, logs in and stores id, token and sex in the "band" prefs. Returns the id. */
    public static String login(int sex) throws Exception {
        AppHarness.backend();
        String phone = "139" + String.format("%08d", (System.nanoTime() / 1000 + next++) % 100000000);
        String base = "http://203.0.113.10:8388/jeecg-boot/";
        HttpUtil.postJson(base + "sys/phoneRegister", new JSONObject().put("mobile", phone)
                .put("password", "pw").put("username", "u" + phone).put("sex", sex).toString());
        JSONObject obj = HttpUtil.postJson(base + "sys/getPhoneLogin",
                new JSONObject().put("phone", phone).put("password", "pw").toString()).getJSONObject("obj");
        String id = obj.getJSONObject("sysUser").getString("id");
        RuntimeEnvironment.getApplication().getSharedPreferences("band", Context.MODE_PRIVATE).edit()
                .putString("wxId", id).putString("wxToken", obj.getString("token"))
                .putInt("wxSex", sex).putBoolean("isLogin", true).commit();
        return id;
    }
}
