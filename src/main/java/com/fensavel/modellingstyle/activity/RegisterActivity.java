/*
 * Handles phone sign-up with SMS verification, and a second mode, chosen by the intent extra
 * wxRegister == 1, that binds a phone number to a WeChat profile saved earlier under wx* keys in
 * the "band" preferences. The verify and register buttons both go through handleAction, which
 * makes its HTTP calls on a new thread. Action 0 starts the resend countdown and requests a code.
 * Action 1 checks the code and then either registers and logs in the WeChat user, stores the
 * session and opens MainActivity, or hands the phone and hashed password to InfoActivity. The
 * countdown Timer is cancelled in onPause, onStop and onDestroy, and resetVerifyButton restores
 * the verify button.
 */
package com.fensavel.modellingstyle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import app.event.CountdownTask;
import app.event.PhoneFocusListener;
import app.event.RegisterCodeWatcher;
import app.event.RegisterFormWatcher;
import app.event.RegisterPhoneWatcher;
import app.net.HttpUtil;

import util.Utils;

import util.ToastUtils;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Null means no countdown is running. Action 0 creates a timer only while this is null, and
     * resetVerifyButton sets it back to null.
     */
    public Timer countDownTimer;
    /**
     * resetVerifyButton sets this back to 60.
     */
    public int countdownSeconds = 60;
    public Button verifyButton, registerButton;
    public EditText phoneEdit, pwdEdit, verifyCodeEdit;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public Intent entryIntent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        entryIntent = getIntent();
        prefs = getSharedPreferences("band", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        phoneEdit = findViewById(R.id.edt_register_phone);
        pwdEdit = findViewById(R.id.edt_register_pwd);
        verifyCodeEdit = findViewById(R.id.edt_verify);
        verifyButton = findViewById(R.id.btn_get_verify);
        registerButton = findViewById(R.id.btn_register);
        TextView loginText = findViewById(R.id.tv_login);
        RelativeLayout haveAccountLayout = findViewById(R.id.rl_register_have_account);
        LinearLayout threeLoginLayout = findViewById(R.id.ll_register_three_login);
        ImageButton weChatButton = findViewById(R.id.ib_register_wechat);

        // In bind mode the have-account row, the third-party login row and the WeChat button are
        // hidden, and the main button is relabelled for binding. Otherwise all three are shown
        // with the register label.
        if (entryIntent.getIntExtra("wxRegister", 0) == 1) {
            haveAccountLayout.setVisibility(View.GONE);
            threeLoginLayout.setVisibility(View.GONE);
            weChatButton.setVisibility(View.GONE);
            registerButton.setText("立即绑定");
        } else {
            haveAccountLayout.setVisibility(View.VISIBLE);
            threeLoginLayout.setVisibility(View.VISIBLE);
            weChatButton.setVisibility(View.VISIBLE);
            registerButton.setText("立即注册");
        }

        // Each watcher and the focus listener receive this activity.
        phoneEdit.addTextChangedListener(new RegisterFormWatcher(this));
        pwdEdit.addTextChangedListener(new RegisterPhoneWatcher(this));
        verifyCodeEdit.addTextChangedListener(new RegisterCodeWatcher(this));
        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));

        verifyButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginText.setOnClickListener(this);
        weChatButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_verify:
                handleAction(0);
                break;
            case R.id.btn_register:
                handleAction(1);
                break;
            case R.id.tv_login:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.ib_register_wechat:
                // Without the WeChat client installed, a toast is shown and the screen stays open.
                if (!App.wxApi.isWXAppInstalled()) {
                    ToastUtils.showShort("你还没有安装微信客户端");
                    return;
                }

                SendAuth.Req req = new SendAuth.Req();
                //授权读取用户信息
                req.scope = "snsapi_userinfo";
                //自定义信息
                req.state = "skit_wx_login";
                //向微信发送请求
                App.wxApi.sendReq(req);
                // The screen closes as soon as the authorisation request is sent.
                finish();
                break;
        }
    }

    /**
     * Action 0 requests a code and action 1 verifies it and completes sign-up. The three field
     * texts are read here on the calling thread and captured as finals for the worker thread.
     */
    public final void handleAction(final int action) {
        final String phone = phoneEdit.getText().toString();
        final String pwd = pwdEdit.getText().toString();
        final String code = verifyCodeEdit.getText().toString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Holds the single toast text. It stays null on success and on silent failures
                // such as a null response or an unmatched result code, so nothing is shown in
                // those cases.
                String msg = null;

                if (Utils.isNetworkConnected()) {
                    switch (action) {
                        case 0:
                            // 获取验证码逻辑
                            // 启动定时器
                            synchronized (RegisterActivity.this) {
                                if (countDownTimer == null) {
                                    countDownTimer = new Timer();
                                    countDownTimer.schedule(new CountdownTask(RegisterActivity.this), 0, 1000);
                                }
                            }

                            JSONObject json = new JSONObject();
                            try {
                                json.put("mobile", phone);
                                json.put("smscode", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject response = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/sms", json.toString());
                            if (response == null) break;
                            Log.e("TAG", "run: " + response.toString());
                            // A toast appears only for code 200 together with that exact message
                            // text. Any other reply ends the action silently.
                            if (response.optInt("code") == 200
                                    && "验证码10分钟内仍然有效:".equals(response.optString("message"))) {
                                msg = response.optString("message");
                            }
                            break;
                        case 1:
                            // 验证逻辑
                            JSONObject verifyJson = new JSONObject();
                            try {
                                verifyJson.put("mobile", phone);
                                verifyJson.put("smsCode", code);
                                verifyJson.put("tempCode", 1);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            JSONObject verifyResponse = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/checkSmsCode", verifyJson.toString());
                            if (verifyResponse == null) break;
                            // From here on, `code` is the server's result code, and it shadows the
                            // captured text.
                            int code = verifyResponse.optInt("code");
                            if (code == 200) {
                                Intent newIntent;
                                if (entryIntent.getIntExtra("wxRegister", 0) == 1) {
                                    JSONObject pwdJson = new JSONObject();
                                    try {
                                        pwdJson.put("username", prefs.getString("wxNickname", ""));
                                        pwdJson.put("thirdId", prefs.getString("wxOpenid", ""));
                                        // The password is hashed with Utils.md5 before it is sent,
                                        // and the same hash is stored below as wxPwd.
                                        pwdJson.put("password", Utils.md5(pwdEdit.getText().toString()));
                                        pwdJson.put("sex", prefs.getInt("wxSex", 0));
                                        pwdJson.put("avatar", prefs.getString("wxPhoto", ""));
                                        pwdJson.put("mobile", phone);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    JSONObject pwdResponse = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/phoneRegister", pwdJson.toString());
                                    if (pwdResponse == null) break;
                                    Log.e("TAG", "run: " + pwdResponse.toString());
                                    // Every failure in this chain breaks out of the switch with
                                    // msg still null, so nothing is shown and the screen stays
                                    // open.
                                    if (pwdResponse.optInt("code") != 200) break;

                                    try {
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }

                                    JSONObject userJson = new JSONObject();
                                    try {
                                        userJson.put("phone", phone);
                                        userJson.put("password", Utils.md5(pwd));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Logs in with the phone and hashed password. The reply must
                                    // contain obj and obj.sysUser, or the action stops silently.
                                    JSONObject userResponse = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/getPhoneLogin", userJson.toString());
                                    if (userResponse == null) break;
                                    if (userResponse.optInt("code") != 200) break;
                                    JSONObject obj = userResponse.optJSONObject("obj");
                                    if (obj == null) break;
                                    JSONObject sysUser = obj.optJSONObject("sysUser");
                                    if (sysUser == null) break;

                                    // Marks the session as a logged-in WeChat login and saves the
                                    // token, phone, hashed password and user id. apply writes
                                    // asynchronously.
                                    prefsEditor.putBoolean("isLogin", true);
                                    prefsEditor.putBoolean("isWeChat", true);
                                    prefsEditor.putString("wxToken", obj.optString("token"));
                                    prefsEditor.putString("wxPhone", phone);
                                    prefsEditor.putString("wxPwd", Utils.md5(pwd));
                                    prefsEditor.putString("wxId", sysUser.optString("id"));
                                    prefsEditor.apply();

                                    newIntent = new Intent(RegisterActivity.this, MainActivity.class);
                                } else {
                                    // In plain registration nothing is stored here, and
                                    // InfoActivity receives the phone and the password hash as
                                    // extras.
                                    newIntent = new Intent(RegisterActivity.this, InfoActivity.class);
                                    newIntent.putExtra("registerPhone", phone);
                                    newIntent.putExtra("registerPwd", Utils.md5(pwd));
                                }
                                startActivity(newIntent);
                                finish();
                            } else if (code == 400) {
                                msg = verifyResponse.optString("msg");
                            }
                            break;
                    }
                } else {
                    msg = "网络不可用";
                }

                // only paths that produced a message show a toast
                if (msg != null) {
                    ToastUtils.showShort(msg);
                }
            }
        }).start();
    }

    /**
     * Restores the verify button's label and enabled state. It also clears countDownTimer so the
     * next request can start a new timer, and sets the seconds back to 60. It is called from
     * onPause after the cancel and from onStart.
     */
    public final void resetVerifyButton() {
        verifyButton.setText(getResources().getText(R.string.btn_verify));
        verifyButton.setEnabled(true);
        countDownTimer = null;
        countdownSeconds = 60;
    }

    /**
     * Every exit, including the login link, the WeChat request and the worker-thread finish calls,
     * plays the slide-out animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Cancelling and resetting here means a countdown never outlives a pause. After this runs,
     * countDownTimer is null, so the checks in onStop and onDestroy find nothing left to cancel.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (countDownTimer != null) {
            countDownTimer.cancel();
            resetVerifyButton();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Resets the verify button, then sets both buttons from the current fields. If any field is
     * empty, both are disabled. Otherwise verify is enabled, and register is enabled only when the
     * code has 6 characters; with a 5-character code, register keeps whatever state it already
     * had.
     */
    @Override
    public void onStart() {
        super.onStart();
        resetVerifyButton();

        String phone = phoneEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        String smsCode = verifyCodeEdit.getText().toString();

        if ("".equals(phone) || "".equals(pwd) || "".equals(smsCode)) {
            registerButton.setEnabled(false);
            verifyButton.setEnabled(false);
        } else {
            if (smsCode.length() == 6) registerButton.setEnabled(true);
            verifyButton.setEnabled(true);
        }
    }
}
