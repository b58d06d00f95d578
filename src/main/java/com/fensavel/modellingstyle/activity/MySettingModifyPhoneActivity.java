/*
 * Changes the account phone number in two server steps, run on a background thread.
 * submitRequest(0) starts a once-a-second CountdownTask on a shared Timer and asks the server to
 * send an SMS code. submitRequest(1) checks the code, then posts the new phone with the MD5 of the
 * password and the stored token, and saves "wxPhone" on success. updateButtons enables the buttons
 * from the three fields and takes the activity as an argument so it can be called from outside.
 * The lifecycle methods cancel the timer, and resetVerifyButton restores the code button and its
 * counter state.
 */
package com.fensavel.modellingstyle.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fensavel.modellingstyle.R;

import util.Utils;

import util.RegexUtils;
import util.ToastUtils;
import util.ActivityUtils;
import app.event.CountdownTask;
import app.event.PasswordTextWatcher;
import app.event.PhoneFocusListener;
import app.event.PhoneTextWatcher;
import app.event.VerifyTextWatcher;
import app.net.HttpUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class MySettingModifyPhoneActivity extends BaseActivity implements View.OnClickListener {

    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;
    public EditText phoneEdit;
    public EditText passwordEdit;
    public EditText verifyEdit;
    public Button getVerifyButton;
    public Button confirmButton;

    /**
     * Non-null while a countdown is running. It is created under the activity lock in
     * submitRequest and cleared by resetVerifyButton, so a second click during a countdown does
     * not schedule another task.
     */
    public Timer codeTimer;
    /**
     * Starts at 60 and is set back to 60 by resetVerifyButton.
     */
    public int countdownSeconds = 60;

    @Override
    public void onStart() {
        super.onStart();
        // Resetting here also drops any old codeTimer reference, so the next code request can
        // create a new one.
        resetVerifyButton();
        String phoneText = phoneEdit.getText().toString();
        String pwdText = passwordEdit.getText().toString();
        String confirmText = verifyEdit.getText().toString();
        // Only emptiness is checked here, not the phone format or password length that
        // updateButtons checks. If all fields are filled but the code is "1234", confirm keeps its
        // previous state.
        if("".equals(phoneText) || "".equals(pwdText) || "".equals(confirmText)){
            confirmButton.setEnabled(false);
            getVerifyButton.setEnabled(false);
        }else{
            if(confirmText.length() == 6){
                confirmButton.setEnabled(true);
            }
            getVerifyButton.setEnabled(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting_modify_phone);

        // The same "band" store holds the wxId, wxToken and wxPhone values used by submitRequest.
        preferences= this.getSharedPreferences("band", MODE_PRIVATE);
        editor = preferences.edit();

        LinearLayout llSettingPhoneBack = findViewById(R.id.ll_setting_phone_back);
        phoneEdit = findViewById(R.id.edt_my_setting_modify_phone);
        passwordEdit = findViewById(R.id.edt_my_setting_modify_pwd);
        verifyEdit = findViewById(R.id.edt_my_setting_verify);
        getVerifyButton = findViewById(R.id.btn_my_setting_get_verify);
        confirmButton = findViewById(R.id.btn_my_setting_confirm);

        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        passwordEdit.addTextChangedListener(new PasswordTextWatcher(this));
        verifyEdit.addTextChangedListener(new VerifyTextWatcher(this));

        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));
        llSettingPhoneBack.setOnClickListener(this);
        getVerifyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_setting_phone_back:
                finish();
                break;
            case R.id.btn_my_setting_get_verify:
                submitRequest(0);
                break;
            case R.id.btn_my_setting_confirm:
                submitRequest(1);
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A cancelled Timer cannot be scheduled again. Resetting nulls it so that after a pause a
        // new request creates a fresh timer and the button is usable again.
        if (codeTimer != null) {
            codeTimer.cancel();
            resetVerifyButton();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    /**
     * 发送验证码或提交修改手机号请求
     */
    public final void submitRequest(int posi) {
        // The field text is read on the calling thread before the worker starts; the worker uses
        // only these copies.
        String phoneText = phoneEdit.getText().toString();
        String pwdText = passwordEdit.getText().toString();
        String confirmText = verifyEdit.getText().toString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg ="";
                // Without a network only a toast is shown, and no timer or request is started.
                if(Utils.isNetworkConnected()) {
                    switch(posi){
                        case 0:
                            // Locking on the activity makes the null check and the creation one
                            // step, so two request threads cannot both create a timer. The first
                            // tick runs at once, then one runs every 1000 ms.
                            synchronized (MySettingModifyPhoneActivity.this) {
                                if (codeTimer == null) {
                                    codeTimer = new Timer();
                                    codeTimer.schedule(new CountdownTask(MySettingModifyPhoneActivity.this), 0, 1000);
                                }
                            }
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("mobile", phoneText);
                                jsonObject.put("smscode", 3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject result = HttpUtil.post("http://203.0.113.10:8388/jeecg-boot/sys/sms", jsonObject.toString());
                            // If the request gets no result, the thread returns silently while the
                            // countdown keeps running.
                            if (result == null) {
                                return;
                            }
                            Log.e("TAG", "run: " + result.toString());
                            // A toast appears only for code 200 with exactly this message text;
                            // any other reply returns without a message.
                            if (result.optInt("code") == 200 && "验证码10分钟内仍然有效".equals(result.optString("message"))) {
                                msg = result.optString("message");
                            } else {
                                return;
                            }
                            break;
                        case 1:
                            JSONObject smsObject = new JSONObject();
                            try {
                                smsObject.put("mobile", phoneText);
                                smsObject.put("smsCode", confirmText);
                                smsObject.put("tempCode", 3);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject smsResult = HttpUtil.post("http://203.0.113.10:8388/jeecg-boot/sys/checkSmsCode", smsObject.toString());
                            if (smsResult == null) {
                                return;
                            }
                            Log.e("TAG", "run: " + smsResult.toString());
                            // Only a verified code leads to the update call. The password is sent
                            // as Utils.md5 of the typed text, and the user id comes from "wxId".
                            if (smsResult.optInt("code") == 200) {
                                JSONObject updateObject = new JSONObject();
                                try {
                                    updateObject.put("mobile", phoneText);
                                    String encryptPwd = Utils.md5(pwdText);
                                    updateObject.put("password", encryptPwd);
                                    updateObject.put("userId", preferences.getString("wxId", ""));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // The stored "wxToken" goes with the update, so a missing or
                                // expired token makes this step fail.
                                JSONObject updateResult = HttpUtil.postWithToken("http://203.0.113.10:8388/jeecg-boot/sys/editPhone", updateObject.toString(), preferences.getString("wxToken", ""));
                                if (updateResult == null) {
                                    return;
                                }
                                Log.e("TAG", "run: " + updateResult.toString());
                                // On success the new phone is saved locally before the toast and
                                // finish.
                                if (updateResult.optInt("code") == 200) {
                                    editor.putString("wxPhone", phoneText).apply();
                                    ToastUtils.showShort("修改成功");
                                } else {
                                    // After a failed update the token is checked. If the server
                                    // answers "msg" = "true", the token is still valid and the
                                    // thread returns without finishing. Otherwise LoginActivity is
                                    // opened and the screen finishes.
                                    JSONObject tokenJson = HttpUtil.get("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + preferences.getString("wxToken", ""));
                                    if (tokenJson == null) return;
                                    String tokenMsg = tokenJson.optString("msg");
                                    if (tokenMsg.equals("true")) {
                                        return;
                                    } else {
                                        ActivityUtils.startActivity(MySettingModifyPhoneActivity.this, LoginActivity.class);
                                    }
                                }
                                finish();
                                return;
                            }
                            // When verification fails, the toast shows the server's "msg" field,
                            // unlike the send step, which reads "message".
                            msg = smsResult.optString("msg");
                            break;
                        default:
                            return;
                    }

                } else {
                    msg = "网络不可用";
                }
                // Reached after a successful code send, a failed verification, or no network.
                ToastUtils.showShort(msg);
            }
        }).start();
    }

    /**
     * 重置验证码按钮信息
     */
    public final void resetVerifyButton() {
        // The label comes from R.string.btn_verify. Clearing codeTimer and countdownSeconds here
        // is what lets submitRequest start a new countdown.
        getVerifyButton.setText(getResources().getText(R.string.btn_verify));
        getVerifyButton.setEnabled(true);
        codeTimer = null;
        countdownSeconds = 60;
    }

    /**
     * 更新按钮的使能状态
     */
    public static void updateButtons(MySettingModifyPhoneActivity activity) {
        String verifyText = activity.verifyEdit.getText().toString();
        String phoneText = activity.phoneEdit.getText().toString();
        String pwdText = activity.passwordEdit.getText().toString();
        // For example, with a valid phone, the password "abc12" (5 characters) disables both
        // buttons. With "abc123" and the code "654321", both are enabled; a 5-digit code leaves
        // only "get code" enabled.
        if (RegexUtils.isMobile(phoneText) && pwdText.length() >= 6 && pwdText.length() <= 32) {
            activity.getVerifyButton.setEnabled(true);
            if (verifyText.length() == 6) {
                activity.confirmButton.setEnabled(true);
            } else {
                activity.confirmButton.setEnabled(false);
            }
        } else {
            activity.getVerifyButton.setEnabled(false);
            activity.confirmButton.setEnabled(false);
        }
    }
}
