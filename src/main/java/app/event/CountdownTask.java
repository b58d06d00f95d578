package app.event;

import android.annotation.SuppressLint;

import com.fensavel.modellingstyle.activity.RegisterActivity;

import java.util.TimerTask;

/**
 * 注册页面倒计时任务（用于获取验证码后的间隔计时）
 *
 */
public class CountdownTask extends TimerTask {
    public final RegisterActivity activity;

    public CountdownTask(RegisterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("SetTextI18n")
            @Override
            public void run() {
                // 获取验证码按钮变为倒计时
                activity.countdownSeconds--;
                activity.verifyButton.setEnabled(false);
                activity.verifyButton.setText("获取验证码(" + activity.countdownSeconds + "s)");
                if (activity.countdownSeconds == 0) {
                    activity.countDownTimer.cancel();
                    activity.resetVerifyButton();
                }
            }
        });
    }
}
