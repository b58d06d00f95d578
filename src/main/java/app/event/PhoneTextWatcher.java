package app.event;

import android.app.Activity;
import android.text.Editable;

import com.fensavel.modellingstyle.activity.ForgetPasswordActivity;
import com.fensavel.modellingstyle.activity.MySettingModifyPhoneActivity;

/**
 * 手机号输入监听器，输入变化后更新页面按钮状态
 */
public class PhoneTextWatcher extends PasswordTextWatcher {

    public PhoneTextWatcher(Activity activity){
        super(activity);
    }

    //当文本已经完成变化时做出反应
    @Override
    public void afterTextChanged(Editable editable) {
        String data=editable.toString();
        if (!"".equals(data)&&data.startsWith("0")){
            editable.clear();
        }
        super.afterTextChanged(editable);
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
