/*
 * Watches the phone field on the login screen. Each change enables the login button only when the
 * phone passes RegexUtils.isMobile and the password is 6 to 32 characters long. Any entry starting
 * with 0 is cleared at once.
 */
package app.event;

import android.text.Editable;
import android.text.TextWatcher;

import com.fensavel.modellingstyle.activity.LoginActivity;

import util.RegexUtils;

/**
 * 登录手机号监听器
 */
public class LoginFormWatcher implements TextWatcher {

    public final LoginActivity activity;

    public LoginFormWatcher(LoginActivity activity){
        this.activity=activity;
    }

    //默认实现
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    //当文本发生变化时做出反应
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String pwd=activity.passwordEdit.getText().toString();
        // The length bounds are inclusive: 6 and 32 pass, while 5 or 33 disable the button.
        if ((pwd.length()<6||pwd.length()>32)||!RegexUtils.isMobile(charSequence)){
            activity.loginButton.setEnabled(false);
        }else{
            activity.loginButton.setEnabled(true);
        }
    }

    //当文本已经完成变化时做出反应
    @Override
    public void afterTextChanged(Editable editable) {
        String data=editable.toString();
        if (!"".equals(data)&&data.startsWith("0")){
            // Clearing is itself a text change, so this watcher runs again on the empty field.
            editable.clear();
        }
    }
}
