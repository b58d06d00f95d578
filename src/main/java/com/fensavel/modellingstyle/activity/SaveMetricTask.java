/*
 * Sends the height or weight chosen in the confirm dialog to the profile edit service, off the
 * main thread. On success, the view and preference update is handed back to the UI thread through
 * UpdateMetricViewTask. On failure the token is checked, and an invalid token opens LoginActivity.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.util.Log;

import util.ActivityUtils;
import app.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class SaveMetricTask implements Runnable {
    public final HeightWeightConfirmListener listener;

    @Override
    @SuppressLint("SetTextI18n")
    public void run() {
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("id",listener.activity.prefs.getString("wxId",""));
            // A metricType of 0 sends "tall"; any other value sends "weight". Both carry the
            // wheel's text, e.g. "175" or "55.5".
            if (listener.metricType==0){
                jsonObject.put("tall",listener.heightNames[listener.wheel.getCurrentItem()]);
            }else {
                jsonObject.put("weight",listener.weightNames[listener.wheel.getCurrentItem()]);
            }
        }catch (JSONException e){
            e.printStackTrace();
        }
        // 发送保存身高或体重的数据
        JSONObject data = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sys/user/appEdit", jsonObject.toString(), listener.activity.prefs.getString("wxToken", ""));
        if (data != null) {
            Log.e("TAG", "run: " + data.toString());
            // 保存信息成功
            if (data.optBoolean("success")) {
                listener.activity.runOnUiThread(new UpdateMetricViewTask(this));
            }else {
                // 检查token的状态
                JSONObject token = HttpUtil.get("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + listener.activity.prefs.getString("wxToken", ""));
                // Only a token response whose msg is not "true" leads to the login screen; a null
                // response at either step ends the task silently.
                if (token != null && !token.optString("msg").equals("true")) {
                    ActivityUtils.startActivity(listener.activity, LoginActivity.class);
                }
            }
        }
    }

    public SaveMetricTask(HeightWeightConfirmListener listener) {
        this.listener = listener;
    }
}
