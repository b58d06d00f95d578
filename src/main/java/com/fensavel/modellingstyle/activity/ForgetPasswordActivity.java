/*
 * Resets an account password with an SMS code. updateButtonStates holds the enabling rules: the
 * get-code button needs a valid mobile number and matching passwords of 6–32 characters, and
 * confirm also needs a 6-character code. sendRequest does the network work on a new thread. Type 0
 * starts the countdown Timer and asks for a code. Type 1 checks the code, then posts the MD5 of
 * the new password and opens LoginActivity. countdownTimer and countdownSeconds are public and
 * shared with CountdownTask, and resetVerifyButton puts them back to null and 60.
 */
package com.fensavel.modellingstyle.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.fensavel.modellingstyle.R;

import util.Utils;

import util.RegexUtils;
import util.ToastUtils;
import app.event.CountdownTask;
import app.event.PhoneFocusListener;
import app.event.PhoneTextWatcher;
import app.event.PasswordTextWatcher;
import app.event.PasswordAgainTextWatcher;
import app.event.VerifyCodeTextWatcher;
import app.net.HttpUtil;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码界面
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    public EditText phoneEdit;
    public EditText pwdEdit;
    public EditText pwdAgainEdit;
    public EditText verifyEdit;
    public Button getVerifyButton;
    public Button confirmButton;
    public ProgressBar loadingBar;

    public Timer countdownTimer;       // 验证码获取倒计时计数器
    public Handler mainHandler;               // 主线程消息处理器

    /**
     * 获取验证码倒计时时长
     */
    public int countdownSeconds = 60;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);

        phoneEdit = findViewById(R.id.edt_forget_phone);
        pwdEdit = findViewById(R.id.edt_forget_pwd);
        pwdAgainEdit = findViewById(R.id.edt_forget_pwd_again);
        verifyEdit = findViewById(R.id.edt_forget_verify);

        getVerifyButton = findViewById(R.id.btn_forget_get_verify);
        confirmButton = findViewById(R.id.btn_confirm_modify);

        // Bound to the main looper so sendRequest's background thread can post spinner changes to
        // the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
        loadingBar = findViewById(R.id.forget_pwd_load);

        phoneEdit.addTextChangedListener(new PhoneTextWatcher(this));
        pwdEdit.addTextChangedListener(new PasswordTextWatcher(this));
        pwdAgainEdit.addTextChangedListener(new PasswordAgainTextWatcher(this));
        verifyEdit.addTextChangedListener(new VerifyCodeTextWatcher(this));

        phoneEdit.setOnFocusChangeListener(new PhoneFocusListener(this));

        getVerifyButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 更新按钮状态
     * @param activity 当前活动
     */
    public static void updateButtonStates(ForgetPasswordActivity activity){
        // Static, so it works on whichever activity instance is passed in and reads its four
        // fields.
        String phone = activity.phoneEdit.getText().toString();
        String pwd = activity.pwdEdit.getText().toString();
        String pwdAgain = activity.pwdAgainEdit.getText().toString();
        String verifyCode = activity.verifyEdit.getText().toString();
        // 手机号码合法 && 密码合法
        if (RegexUtils.isMobile(phone) && pwd.equals(pwdAgain) && pwd.length() >= 6 && pwd.length() <= 32){
            activity.getVerifyButton.setEnabled(true);
            // Exactly six characters are needed, so a 5- or 7-character code keeps confirm
            // disabled.
            if (verifyCode.length() == 6){
                activity.confirmButton.setEnabled(true);
            }else {
                activity.confirmButton.setEnabled(false);
            }
        }else {
            activity.getVerifyButton.setEnabled(false);
            activity.confirmButton.setEnabled(false);
        }
    }

    /**
     * 发送网络请求
     * @param type 请求类型
     *             type=0 获取验证码
     *             type=1 确认修改
     */
    public final void sendRequest(int type){
        // Field text is read on the calling thread before the worker starts, and held in finals so
        // the Runnable can capture it.
        final String phone = phoneEdit.getText().toString();
        final String pwd = pwdEdit.getText().toString();
        final String pwdAgain = pwdAgainEdit.getText().toString();
        final String verifyCode = verifyEdit.getText().toString();

        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                JSONObject json;
                // Without a network nothing is sent and only the "网络不可用" toast is shown.
                if (Utils.isNetworkConnected()){
                    switch (type){
                        case 0: // 获取验证码
                            // Locking on the activity means two overlapping type-0 requests create
                            // only one Timer. The Timer starts before the request, so the
                            // countdown runs even if the request fails.
                            synchronized (ForgetPasswordActivity.this){
                                if (countdownTimer == null){
                                    countdownTimer = new Timer();
                                    // First tick is immediate and later ticks come every 1000 ms.
                                    countdownTimer.schedule(new CountdownTask(ForgetPasswordActivity.this), 0, 1000);
                                }
                            }
                            final JSONObject phoneJson = new JSONObject();
                            try {
                                phoneJson.put("mobile", phone);
                                phoneJson.put("smscode", 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            json = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/sms", phoneJson.toString());
                            // A null response or a non-200 code ends the thread with no toast.
                            if (json == null){
                                return;
                            }
                            Log.e("TAG", "run: " + json.toString());
                            if (json.optInt("code") != 200){
                                return;
                            }else {
                                // Only this exact server message is toasted. Any other 200 reply
                                // ends silently.
                                if ("验证码10分钟内仍然有效".equals(json.optString("message"))){
                                    msg = json.optString("message");
                                }else {
                                    return;
                                }

                            }
                            break;
                        case 1: // 确认修改
                            final JSONObject checkCodeJson = new JSONObject();
                            try {
                                checkCodeJson.put("mobile", phone);
                                checkCodeJson.put("smsCode", verifyCode);
                                checkCodeJson.put("tempCode", 2);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            json = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/checkSmsCode", checkCodeJson.toString());
                            if (json == null){
                                return;
                            }
                            Log.e("TAG", "run: " + json.toString());
                            // A failed code check toasts the server's "msg" field.
                            if (json.optInt("code") != 200){
                                msg = json.optString("msg");
                            }else {
                                // The spinner appears only once the code check has passed, just
                                // before the password change request.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadingBar.setVisibility(View.VISIBLE);
                                    }
                                });
                                final JSONObject forgetPwdJson = new JSONObject();
                                try {
                                    forgetPwdJson.put("mobile", phone);
                                    // Sends the MD5 of pwdAgain. updateButtonStates enables
                                    // confirm only when it equals pwd.
                                    forgetPwdJson.put("password", Utils.md5(pwdAgain));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                json = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/forGetPassword", forgetPwdJson.toString());
                                if (json == null){
                                    mainHandler.post(() -> loadingBar.setVisibility(View.INVISIBLE));
                                    return;
                                }
                                Log.e("TAG", "run: " + json.toString());
                                if (json.optInt("code") != 200){
                                    mainHandler.post(() -> loadingBar.setVisibility(View.INVISIBLE));
                                    msg = json.optString("msg");
                                }else {
                                    ToastUtils.showShort("修改成功");
                                    Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                    // 结束本活动
                                    finish();
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            loadingBar.setVisibility(View.INVISIBLE);
                                        }
                                    });
                                    // Returning here skips the shared toast at the end, since the
                                    // success toast was already shown.
                                    return;
                                }
                            }
                            break;
                        // onClick passes only 0 or 1, so this branch just ends the thread.
                        default: return;
                    }

                }else {
                    msg = "网络不可用";
                }
                // Reached only on paths that set msg: no network, a valid-code reply, or a failed
                // check or change.
                ToastUtils.showShort(msg);
            }
        }).start();
    }

    /**
     * 重置获取短信验证码按钮及定时器
     */
    public void resetVerifyButton(){
        // Does not cancel the timer itself; onPause cancels it before calling this.
        getVerifyButton.setText(getResources().getText(R.string.btn_verify));
        getVerifyButton.setEnabled(true);
        // Clearing the reference lets the next type-0 request build a new Timer, because a
        // cancelled java.util.Timer cannot be scheduled again.
        countdownTimer = null;
        countdownSeconds = 60;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_forget_get_verify:    // 获取短信验证码
                sendRequest(0);
                break;
            case R.id.btn_confirm_modify:   // 确认修改
                sendRequest(1);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重置获取验证码按钮
        resetVerifyButton();

        // 检查输入框内容
        String phone = phoneEdit.getText().toString();
        String pwd = pwdEdit.getText().toString();
        String pwdAgain = pwdAgainEdit.getText().toString();
        String verifyCode = verifyEdit.getText().toString();

        // Any empty field disables both buttons. Otherwise get-code is enabled without the mobile
        // or password checks of updateButtonStates, and confirm is enabled only for a 6-character
        // code.
        if ("".equals(phone) || "".equals(pwd) || "".equals(pwdAgain) || "".equals(verifyCode)){
            confirmButton.setEnabled(false);
            getVerifyButton.setEnabled(false);
        }else {
            if (verifyCode.length() == 6){
                confirmButton.setEnabled(true);
            }
            getVerifyButton.setEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null){
            countdownTimer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancelling and resetting here means a return to the screen starts from a fresh 60-second
        // count. onStop and onDestroy then find countdownTimer null and skip their cancel.
        if (countdownTimer != null){
            countdownTimer.cancel();
            resetVerifyButton();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (countdownTimer != null){
            countdownTimer.cancel();
        }
    }

}
