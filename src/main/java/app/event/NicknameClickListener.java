/*
 * Submits a new nickname on a background thread. It first asks the server whether the name is
 * taken; if it isn't, it posts the name with the stored user id and token. On success the
 * activity's nickname view and preferences are updated on the UI thread and the dialog is
 * dismissed. On failure the token is checked, and LoginActivity opens unless the server confirms
 * it. Empty input does nothing.
 */
package app.event;

import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.MySettingActivity;

import app.net.HttpUtil;
import util.Utils;
import util.ToastUtils;
import util.ActivityUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NicknameClickListener implements View.OnClickListener {
    public final EditText nicknameInput;
    public final MySettingActivity activity;

    public NicknameClickListener(MySettingActivity activity, EditText nicknameInput) {
        this.activity = activity;
        this.nicknameInput = nicknameInput;
    }

    @Override
    public void onClick(View v) {
        final String nickname = nicknameInput.getText().toString();
        if (!Utils.isEmpty(nickname)) {
            // The network calls run off the main thread; a null reply from HttpUtil at any step
            // ends the work with nothing shown.
            new Thread(()->{
                // The name is URI-encoded so that spaces and symbols survive in the query string.
                final String url = "http://203.0.113.10:8388/jeecg-boot/sys/checkUserName?username="+Uri.encode(nickname);
                final JSONObject json = HttpUtil.get(url);
                if (json != null) {
                    Log.e("TAG", "run: " + json.toString());
                    // An "obj" value of true means the name is taken.
                    if (json.optBoolean("obj")) {
                        ToastUtils.showShort("用户名已存在");
                    } else {
                        final JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("username", nickname);
                            // Missing preferences fall back to empty strings.
                            jsonObject.put("id",activity.prefs.getString("wxId",""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final JSONObject result = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/user/appEdit",
                                jsonObject.toString(), activity.prefs.getString("wxToken",""));
                        if (result != null) {
                            Log.e("TAG", "run: " + result.toString());
                            if (result.optBoolean("success")) {
                                // The view and preference changes are posted to the UI thread.
                                activity.runOnUiThread(() -> {
                                    activity.nicknameView.setText(nickname);
                                    activity.prefsEditor.putString("wxNickname", nickname);
                                    activity.prefsEditor.apply();
                                });
                                activity.dialog.dismiss();
                            } else {
                                // Any "msg" other than "true", including a missing one (optString
                                // returns an empty string), opens LoginActivity.
                                final JSONObject object = HttpUtil.get("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token="+activity.prefs.getString("wxToken", ""));
                                if (object != null)
                                    if (!object.optString("msg").equals("true"))
                                        ActivityUtils.startActivity(activity, LoginActivity.class);
                            }
                        }
                    }
                }
            }).start();
        }
    }
}
