/*
 * Builds a sport-settings record from values cached in the owner's preferences, posts it with the
 * stored token, and on any reply code other than 200 checks the token, opening the login screen if
 * the server no longer accepts it. It reads the owner's prefs, timeFormat and calorieRate, so
 * those must be set before it runs.
 */
package app.band.ui;

import android.util.Log;

import com.fensavel.modellingstyle.activity.LoginActivity;

import util.Utils;

import util.ActivityUtils;
import app.net.HttpUtil;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class SportSettingUploader implements Runnable {
  public final
  BandDeviceHolder owner;
  @Override
  public void run() {
    String targetSteps = owner.prefs.getString("targetSteps", "");
    String sleepTarget = owner.prefs.getString("sleepTime", "");
    //最新燃烧卡路里
    float totalBurnCalorie = Integer.parseInt(owner.timeFormat.format(new Date())) * owner.calorieRate;
    //上一次总燃烧
    String previousTotalBurn = owner.prefs.getString("curCalories", "");
    JSONObject requestBody = new JSONObject();
    try {
      requestBody.put("userId", owner.prefs.getString("wxId", ""));
      requestBody.put("heartRate", owner.prefs.getString("heartRate", "0次/分"));
      requestBody.put("bloodOxygen", owner.prefs.getString("bloodOxygen", "0SPO2H"));
      // With no stored total only the new burn is sent; otherwise the stored string must be an
      // integer and is added, so "120" plus 45.4 rounded to 45 sends "165kcal".
      if (Utils.isEmpty(previousTotalBurn)) {
        requestBody.put("burncalories", Math.round(totalBurnCalorie) + "kcal");
      } else {
        requestBody.put("burncalories", (Integer.parseInt(previousTotalBurn) + Math.round(totalBurnCalorie)) + "kcal");
      }
      requestBody.put("bodytemperature", owner.prefs.getString("bodyTemperature", "0℃"));
      requestBody.put("bodyHumidity", owner.prefs.getString("bodyHumidity", "0%RH"));
      // Defaults of 5000 steps and 08小时00分 of sleep are sent when no target is stored.
      if (Utils.isEmpty(targetSteps)) {
        requestBody.put("targetsteps", "目标步数：" + 5000);
      } else {
        // The stored target must contain 步; only the text before it is sent, so "8000步" becomes
        // "目标步数：8000".
        requestBody.put("targetsteps", "目标步数：" + targetSteps.substring(0, targetSteps.indexOf("步")));
      }
      if (Utils.isEmpty(sleepTarget)) {
        requestBody.put("targetsleep", "目标睡眠：" + "08小时00分");
      } else {
        requestBody.put("targetsleep", "目标睡眠：" + sleepTarget);
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    JSONObject responseJSONObject = HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/sportsetting/add", requestBody.toString(), owner.prefs.getString("wxToken", ""));
    if (responseJSONObject != null) {
      int responseJsonCode = responseJSONObject.optInt("code");
      if (responseJsonCode == 200) {
        //响应200
        Log.e("TAG", "run: " + responseJSONObject.toString());
      } else {
        JSONObject jsonObject = HttpUtil.getJson("http://203.0.113.10:8388/jeecg-boot/sys/checkToken?token=" + owner.prefs.getString("wxToken", ""));
        if (jsonObject != null) {
          String message = jsonObject.optString("msg");
          if (!message.equals("true")) {
            ActivityUtils.startActivity(owner.getActivity(), LoginActivity.class);
          }
        }
      }
    }
  }

  public SportSettingUploader(BandDeviceHolder owner)
  {this.owner = owner;}
}
