/*
 * Does the password-side twin of the phone watcher. The length check uses the new password text
 * and the phone is read from the activity, so both fields reach the same button state whichever
 * one changed last.
 */
package app.event;

import android.text.Editable;
import android.text.TextWatcher;

import com.fensavel.modellingstyle.activity.LoginActivity;

import util.RegexUtils;

/**
 * 登录密码监听器
 */
public class LoginPasswordWatcher implements TextWatcher {

    public final LoginActivity activity;

    public LoginPasswordWatcher(LoginActivity activity){
        this.activity=activity;
    }

    //默认实现
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    //当文本发生变化时做出反应
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Either a 6-to-32-character password or a valid phone alone is not enough; both must
        // hold.
        if ((charSequence.length()<6||charSequence.length()>32)||!RegexUtils.isMobile(activity.phoneEdit.getText().toString())){
            activity.loginButton.setEnabled(false);
        }else{
            activity.loginButton.setEnabled(true);
        }
    }

    //默认实现
    @Override
    public void afterTextChanged(Editable editable) { }
}
