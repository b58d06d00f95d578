/*
 * Runs on a background thread and posts the phone number as JSON to the server's existence check.
 * When the reply has code 200 and obj is false, it replaces the phone field's text with a
 * not-registered message on the UI thread. Any other reply, or no reply, leaves the screen
 * unchanged.
 */
package app.event;

import com.fensavel.modellingstyle.activity.LoginActivity;

import app.net.HttpUtil;

import org.json.JSONObject;

/**
 * 验证手机号是否存在, 启动线程处理
 */
public class PhoneExistenceCheckTask implements Runnable{

    public final LoginActivity activity;
    public final String phone;

    public PhoneExistenceCheckTask(LoginActivity activity, String phone){
        this.activity=activity;
        this.phone=phone;
    }

    @Override
    public void run() {
        JSONObject userJson = new JSONObject();
        String verifyPath = "http://203.0.113.10:8388/jeecg-boot/sys/isExistsPhone";

        try {
            // A failure here is only logged, and the request is still sent.
            userJson.put("mobile",phone);
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject verifyResult = HttpUtil.postJson(verifyPath, userJson.toString());

        if (verifyResult!=null){ //返回手机号是否存在
            //判断这个账号是否存在
            final boolean isExist=verifyResult.optBoolean("obj");
            if (verifyResult.optInt("code")==200&&!isExist){
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.phoneEdit.setText("账号不存在,请注册");
                    }
                });
            }
        }
    }
}
