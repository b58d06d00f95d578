package app.event;

import android.app.Activity;

/**
 * 验证码输入监听器，输入变化后更新页面按钮状态
 */
public class VerifyTextWatcher extends PasswordTextWatcher {

    public VerifyTextWatcher(Activity activity){
        super(activity);
    }
}
