/*
 * Watches the register screen's password field; the text passed in is the password. It applies the
 * phone watcher's rules: the length and phone checks gate the get-code button, and the register
 * button also needs a 6-character code.
 */
package app.event;

import android.text.Editable;
import android.text.TextWatcher;

import com.fensavel.modellingstyle.activity.RegisterActivity;

import util.RegexUtils;

/**
 * 注册密码监听器
 */
public class RegisterPhoneWatcher implements TextWatcher {

    public final RegisterActivity activity;

    public RegisterPhoneWatcher(RegisterActivity activity){
        this.activity=activity;
    }

    //默认实现
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    //当文本发生变化时做出反应
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The phone is read from the activity because only the password arrives in charSequence.
        if ((charSequence.length()<6||charSequence.length()>32)||!RegexUtils.isMobile(activity.phoneEdit.getText().toString())){
            activity.verifyButton.setEnabled(false);
            activity.registerButton.setEnabled(false);
        }else{
            activity.verifyButton.setEnabled(true);
            activity.registerButton.setEnabled(activity.verifyCodeEdit.length()==6);
        }
    }
    //默认实现
    @Override
    public void afterTextChanged(Editable editable) { }
}
