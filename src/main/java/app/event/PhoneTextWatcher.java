package app.event;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.fensavel.modellingstyle.activity.ForgetPasswordActivity;
import com.fensavel.modellingstyle.activity.MySettingModifyPhoneActivity;

/**
 * 手机号输入监听器，输入变化后更新页面按钮状态
 */
public class PhoneTextWatcher implements TextWatcher {

    public final Activity activity;

    public PhoneTextWatcher(Activity activity){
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
        String data=editable.toString();
        if (!"".equals(data)&&data.startsWith("0")){
            editable.clear();
        }
        PhoneTextWatcher.updateButtons(activity);
    }

    /**
     * 由页面自己判断按钮状态；没有按钮需要判断的页面（如信息页）不做处理
     */
    public static void updateButtons(Activity activity){
        if (activity instanceof ForgetPasswordActivity){
            ForgetPasswordActivity.updateButtonStates((ForgetPasswordActivity) activity);
        }else if (activity instanceof MySettingModifyPhoneActivity){
            MySettingModifyPhoneActivity.updateButtons((MySettingModifyPhoneActivity) activity);
        }
    }
}
