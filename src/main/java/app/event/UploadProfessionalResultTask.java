/*
 * Uploads a professional test result for the stored user to the server's test-result endpoint,
 * sending the stored token. A code of 200 is only logged. Any other code triggers a token check
 * that can send the user to login. Because run() does blocking network calls, it is meant to be
 * run on a background thread.
 */
package app.event;

import android.util.Log;

import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.TestResultActivity;

import util.ActivityUtils;
import app.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测试页面专业测试结果上传任务
 *
 */
public class UploadProfessionalResultTask implements Runnable {
    public final TestResultActivity activity;
    /**
     * The result is sent as given, in the "professionalTestResult" field.
     */
    public final String result;

    public UploadProfessionalResultTask(TestResultActivity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        JSONObject data = new JSONObject();
        // If a put fails, the trace is printed and the request is still sent.
        try {
            data.put("professionalTestResult", result);
            data.put("userId", activity.preferences.getString("wxId", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject response = HttpUtil.post("http://203.0.113.10:8388/jeecg-boot/sportsetting/updateTestResult",
                data.toString(), activity.preferences.getString("wxToken", ""));
        // A null response, meaning no usable reply, is ignored with no retry.
        if (response != null) {
            int code = response.optInt("code");
            if (code == 200) {
                Log.e("TAG", "run: " + response.toString());
            } else {
                // Token过期，重定向到登录页
                JSONObject tokenResponse = HttpUtil.get("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + activity.preferences.getString("wxToken", ""));
                // Only a "msg" of exactly "true" counts as a valid token. Any other value opens
                // the login screen.
                if (tokenResponse != null) {
                    if (!tokenResponse.optString("msg").equals("true")) {
                        ActivityUtils.startActivity(activity, LoginActivity.class);
                    }
                }
            }
        }
    }
}
