/*
 * When the phone field loses focus holding exactly 11 characters, starts a thread that asks the
 * server whether the number is registered. On a code 200 reply it compares the answer on the UI
 * thread with what the screen needs. The forgot-password screen needs an existing account; the
 * register and change-phone screens need a new one. On a mismatch the phone text is overwritten
 * with a message and both buttons are disabled.
 */
package app.event;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fensavel.modellingstyle.activity.ForgetPasswordActivity;
import com.fensavel.modellingstyle.activity.MySettingModifyPhoneActivity;
import com.fensavel.modellingstyle.activity.RegisterActivity;

import app.net.HttpUtil;

import org.json.JSONObject;

/**
 * 输入手机号后，焦点落到其他地方时通知后端检查账号是否存在
 */
public class PhoneFocusListener implements View.OnFocusChangeListener {
    public final Activity activity;
    public final EditText phoneEdit;
    /**
     * registerButton holds whichever primary button the screen passes, such as the confirm button
     * on the forgot-password and change-phone screens.
     */
    public final Button registerButton, verifyButton;

    public PhoneFocusListener(RegisterActivity activity) {
        this(activity, activity.phoneEdit, activity.registerButton, activity.verifyButton);
    }

    public PhoneFocusListener(ForgetPasswordActivity activity) {
        this(activity, activity.phoneEdit, activity.confirmButton, activity.getVerifyButton);
    }

    public PhoneFocusListener(MySettingModifyPhoneActivity activity) {
        this(activity, activity.phoneEdit, activity.confirmButton, activity.getVerifyButton);
    }

    /**
     * All screen constructors funnel here, so the listener needs only an activity, a phone field
     * and two buttons.
     */
    public PhoneFocusListener(Activity activity, EditText phoneEdit, Button registerButton, Button verifyButton) {
        this.activity=activity;
        this.phoneEdit=phoneEdit;
        this.registerButton=registerButton;
        this.verifyButton=verifyButton;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        final String phone=phoneEdit.getText().toString();
        // b is the new focus state, so only losing focus triggers a check. The test is on length
        // only, not format.
        if (!b&&phone.length()==11){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject userJson = new JSONObject();
                    String verifyPath = "http://203.0.113.10:8388/jeecg-boot/sys/isExistsPhone";

                    try {
                        userJson.put("mobile",phone);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Runs on the worker thread; a null reply or a non-200 code skips the UI
                    // update entirely.
                    final JSONObject verifyResult = HttpUtil.postJson(verifyPath, userJson.toString());

                    if (verifyResult!=null&&verifyResult.optInt("code")==200){
                        //判断这个账号是否存在
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 找回密码时账号须已存在，注册和换号时须不存在
                                boolean mustExist=activity instanceof ForgetPasswordActivity;
                                // On the register screen mustExist is false, so a reply with obj
                                // true differs and shows the already-exists message. On
                                // forgot-password, obj false shows the not-registered message.
                                if (verifyResult.optBoolean("obj")!=mustExist){
                                    phoneEdit.setText(mustExist?"账号不存在,请注册":"账号已存在,请登录");
                                    registerButton.setEnabled(false);
                                    verifyButton.setEnabled(false);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
