/*
 * Saves the sex picked on the settings wheel to the server, and mirrors it locally once the server
 * accepts it. The request runs on a new thread. The dialog is closed right away on the UI thread,
 * without waiting for the result. On failure the stored token is checked, and an invalid token
 * sends the user to the login screen.
 */
package app.event;

import android.util.Log;
import android.view.View;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.MySettingActivity;

import util.ActivityUtils;
import app.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人设置性别设置保存点击事件监听
 */
public class SexSaveListener implements View.OnClickListener {
    /**
     * Display names, indexed like the wheel's items.
     */
    public final String[] sexNames;
    public final MySettingActivity activity;
    public final WheelView sexWheel;

    public SexSaveListener(MySettingActivity activity, WheelView sexWheel, String[] sexNames) {
        this.activity = activity;
        this.sexWheel = sexWheel;
        this.sexNames = sexNames;
    }

    @Override
    public void onClick(View v) {
        // 向服务器发送要求更新性别信息的POST请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject data = new JSONObject();
                try {
                    data.put("id", activity.prefs.getString("wxId", ""));
                    // Wheel position 0 is sent as 1 and every other position as 2. The same
                    // mapping is used again for the local "wxSex" value.
                    data.put("sex", sexWheel.getCurrentItem() == 0 ? 1 : 2);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JSONObject response = HttpUtil.post("http://203.0.113.10:8388/jeecg-boot/sys/user/appEdit", data.toString(), activity.prefs.getString("wxToken", ""));
                // A null response ends the attempt quietly. The label and preferences keep the old
                // value.
                if (response != null) {
                    Log.e("TAG", "run: " + response.toString());
                    boolean success = response.optBoolean("success");
                    if (success) {
                        // The label is a view, so the update is posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 如果修改成功，则更新文本显示内容
                                activity.sexView.setText(sexNames[sexWheel.getCurrentItem()]);
                                activity.prefsEditor.putInt("wxSex", sexWheel.getCurrentItem() == 0 ? 1 : 2);
                                activity.prefsEditor.apply();
                            }
                        });
                    } else {
                        // Token过期，重定向到登录页
                        JSONObject tokenResponse = HttpUtil.get("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + activity.prefs.getString("wxToken", ""));
                        if (tokenResponse != null) {
                            if (!tokenResponse.optString("msg").equals("true")) {
                                ActivityUtils.startActivity(activity, LoginActivity.class);
                            }
                        }
                    }
                }
            }
        }).start();
        // Runs before the request finishes, so the dialog closes whether the save succeeds or
        // fails.
        activity.dialog.dismiss();
    }
}
