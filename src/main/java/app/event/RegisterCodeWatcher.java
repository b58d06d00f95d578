/*
 * Watches the verification code field on the register screen. After each change it enables the
 * register button only when the code has exactly 6 characters, the phone passes isMobile and the
 * password is 6 to 32 characters long.
 */
package app.event;

import android.text.Editable;
import android.text.TextWatcher;

import com.fensavel.modellingstyle.activity.RegisterActivity;

import util.RegexUtils;

/**
 * 注册验证码监听器
 */
public class RegisterCodeWatcher implements TextWatcher {

    public final RegisterActivity activity;

    public RegisterCodeWatcher(RegisterActivity activity){
        this.activity=activity;
    }

    //默认实现
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    //默认实现
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    //当文本已经完成变化时做出反应
    @Override
    public void afterTextChanged(Editable editable) {
        String code=editable.toString();
        String pwd=activity.pwdEdit.getText().toString();
        // Any one failing check disables the button; for example, a 5-character code with a valid
        // phone and password still disables it.
        if ((code.length()!=6)||!RegexUtils.isMobile(activity.phoneEdit.getText().toString())
                ||(pwd.length()<6||pwd.length()>32)){
            activity.registerButton.setEnabled(false);
        }else{
            activity.registerButton.setEnabled(true);
        }
    }
}
