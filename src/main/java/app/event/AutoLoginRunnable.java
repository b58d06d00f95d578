package app.event;

import android.content.Intent;

import com.fensavel.modellingstyle.activity.GuideActivity;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.MainActivity;

import util.Utils;

import app.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导页自动登录：用上次登录保存的手机号和密码重新登录，成功进入主页，否则进入登录页
 */
public class AutoLoginRunnable implements Runnable {

    public final GuideActivity activity;

    public AutoLoginRunnable(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean success;
        String pwd = activity.prefs.getString("wxPwd", "");
        if (activity.prefs.getBoolean("isWeChat", false) && Utils.isEmpty(pwd)) {
            // 微信登录没有保存密码，检查上次的token是否仍有效
            JSONObject tokenJson = HttpUtil.getJson("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + activity.prefs.getString("wxToken", ""));
            success = tokenJson != null && "true".equals(tokenJson.optString("msg"));
        } else {
            success = login(activity.prefs.getString("wxPhone", ""), pwd);
        }
        activity.startActivity(new Intent(activity, success ? MainActivity.class : LoginActivity.class));
        activity.finish();
    }

    /**
     * 登录并像登录页一样保存用户信息
     * @param pwd 已加密的密码
     */
    public final boolean login(String phone, String pwd) {
        JSONObject params = new JSONObject();
        try {
            params.put("phone", phone);
            params.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject body = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/getPhoneLogin", params.toString());
        if (body == null || body.optInt("code") != 200) return false;
        JSONObject result = body.optJSONObject("obj");
        if (result == null) return false;
        JSONObject userInfo = result.optJSONObject("sysUser");
        if (userInfo == null) return false;

        activity.prefsEditor.putString("wxId", userInfo.optString("id"));
        activity.prefsEditor.putString("wxNickname", userInfo.optString("username"));
        activity.prefsEditor.putString("wxPhoto", userInfo.optString("avatar").replace("\\", ""));
        activity.prefsEditor.putString("wxBirthday", userInfo.optString("birthday"));
        activity.prefsEditor.putString("wxHeight", userInfo.optString("tall"));
        activity.prefsEditor.putString("wxWeight", userInfo.optString("weight"));
        activity.prefsEditor.putString("wxPhone", userInfo.optString("phone"));
        activity.prefsEditor.putInt("wxSex", userInfo.optInt("sex"));
        activity.prefsEditor.putBoolean("isLogin", true);
        activity.prefsEditor.putString("wxToken", result.optString("token"));
        activity.prefsEditor.putString("wxPwd", pwd);
        activity.prefsEditor.apply();
        return true;
    }
}
