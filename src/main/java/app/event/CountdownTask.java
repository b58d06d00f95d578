/*
 * Counts down the "get verification code" button once per timer tick for the register,
 * forgot-password and change-phone screens. Each run hops to the UI thread, decrements that
 * activity's countdownSeconds and relabels its button. At zero, it cancels that activity's timer
 * and resets the button.
 */
package app.event;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.widget.Button;

import com.fensavel.modellingstyle.activity.ForgetPasswordActivity;
import com.fensavel.modellingstyle.activity.MySettingModifyPhoneActivity;
import com.fensavel.modellingstyle.activity.RegisterActivity;

import java.util.TimerTask;

/**
 * 注册、忘记密码、修改手机号页面倒计时任务（用于获取验证码后的间隔计时）
 *
 */
public class CountdownTask extends TimerTask {
    public final Activity activity;

    public CountdownTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A TimerTask runs on the timer thread, so the button changes are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // 获取验证码按钮变为倒计时
                if (activity instanceof ForgetPasswordActivity) {
                    ForgetPasswordActivity forget = (ForgetPasswordActivity) activity;
                    // The field is decremented before it is shown. A start value of 60 first shows
                    // 59s, and the tick that shows 0s also stops the timer.
                    if (tick(forget.getVerifyButton, --forget.countdownSeconds)) {
                        forget.countdownTimer.cancel();
                        forget.resetVerifyButton();
                    }
                    return;
                }
                if (activity instanceof MySettingModifyPhoneActivity) {
                    MySettingModifyPhoneActivity modify = (MySettingModifyPhoneActivity) activity;
                    if (tick(modify.getVerifyButton, --modify.countdownSeconds)) {
                        modify.codeTimer.cancel();
                        modify.resetVerifyButton();
                    }
                    return;
                }
                // Any activity other than the two above is treated as RegisterActivity. Any other
                // type would throw ClassCastException here.
                RegisterActivity register = (RegisterActivity) activity;
                if (tick(register.verifyButton, --register.countdownSeconds)) {
                    register.countDownTimer.cancel();
                    register.resetVerifyButton();
                }
            }
        });
    }

    @SuppressLint("SetTextI18n")
    public static boolean tick(Button verifyButton, int countdownSeconds) {
        verifyButton.setEnabled(false);
        verifyButton.setText("获取验证码(" + countdownSeconds + "s)");
        return countdownSeconds == 0;
    }
}
