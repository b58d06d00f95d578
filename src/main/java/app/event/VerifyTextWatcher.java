package app.event;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * 验证码输入监听器，输入变化后更新页面按钮状态
 */
public class VerifyTextWatcher implements TextWatcher {

    public final Activity activity;

    public VerifyTextWatcher(Activity activity){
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
        PhoneTextWatcher.updateButtons(activity);
    }
}
