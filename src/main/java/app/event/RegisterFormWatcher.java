/*
 * Watches the register screen's phone field. A valid phone with a 6-to-32-character password
 * enables the get-code button. The register button is enabled too only when the code field already
 * holds 6 characters; otherwise both are disabled. A phone entry starting with 0 is cleared after
 * the change.
 */
package app.event;

import android.text.Editable;
import android.text.TextWatcher;

import com.fensavel.modellingstyle.activity.RegisterActivity;

import util.RegexUtils;

/**
 * 注册账号所需的内容监听
 */
public class RegisterFormWatcher implements TextWatcher {

    public final RegisterActivity activity;

    public RegisterFormWatcher(RegisterActivity activity){
        this.activity=activity;
    }

    //默认实现
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

    //当文本发生变化时做出反应
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        String pwd=activity.pwdEdit.getText().toString();
        if ((pwd.length()<6||pwd.length()>32)||!RegexUtils.isMobile(charSequence)){
            activity.verifyButton.setEnabled(false);
            activity.registerButton.setEnabled(false);
        }else{
            activity.verifyButton.setEnabled(true);
            // The code length is rechecked here because the code watcher only runs when the code
            // field changes.
            activity.registerButton.setEnabled(activity.verifyCodeEdit.length()==6);
        }
    }

    //当文本已经完成变化时做出反应
    @Override
    public void afterTextChanged(Editable editable) {
        String data=editable.toString();
        if (!"".equals(data)&&data.startsWith("0")){
            // Clearing is itself a text change, so the watchers run again on the empty field.
            editable.clear();
        }
    }
}
