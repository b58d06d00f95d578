package app.event;

import android.view.View;

import com.fensavel.modellingstyle.activity.RegisterActivity;

import app.net.HttpUtil;

import org.json.JSONObject;

/**
 * 输入手机号后，焦点落到其他地方时通知后端检查账号是否存在
 */
public class PhoneFocusListener implements View.OnFocusChangeListener {
    public final RegisterActivity activity;

    public PhoneFocusListener(RegisterActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        final String phone=activity.phoneEdit.getText().toString();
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

                    final JSONObject verifyResult = HttpUtil.postJson(verifyPath, userJson.toString());

                    if (verifyResult!=null&&verifyResult.optInt("code")==200){
                        //判断这个账号是否存在
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (verifyResult.optBoolean("obj")){
                                    activity.phoneEdit.setText("账号已存在,请登录");
                                    activity.registerButton.setEnabled(false);
                                    activity.verifyButton.setEnabled(false);
                                }
                            }
                        });
                    }
                }
            }).start();
        }
    }
}
