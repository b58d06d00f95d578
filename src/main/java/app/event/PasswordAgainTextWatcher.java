package app.event;

import android.app.Activity;

/**
 * 确认密码输入监听器，输入变化后更新页面按钮状态
 */
public class PasswordAgainTextWatcher extends PasswordTextWatcher {

    public PasswordAgainTextWatcher(Activity activity){
        super(activity);
    }
}
