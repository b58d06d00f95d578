/*
 * Registers a connected device with the server under the current user. It builds a JSON body from
 * the stored user id and the device MAC, then posts it with the stored token. The target endpoint
 * depends on the device type. It is created by DeviceConnectCallback after a successful connection
 * and run on its own thread.
 */
package app.event;

import android.util.Log;

import com.fensavel.modellingstyle.activity.MyAddDeviceActivity;

import app.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds everything one bind request needs, so it can run off the UI thread without reading the UI
 * again.
 */
public class BindDeviceTask implements Runnable {
    public final MyAddDeviceActivity activity;
    public final String mac;
    public final int deviceType;

    public BindDeviceTask(MyAddDeviceActivity activity, String mac, int deviceType) {
        this.activity = activity;
        this.mac = mac;
        this.deviceType = deviceType;
    }

    @Override
    public void run() {
        JSONObject device = new JSONObject();
        // If a put fails, the trace is printed and the request is still sent, possibly with fewer
        // fields.
        try {
            device.put("userId", activity.preferences.getString("wxId", ""));
            device.put("mac", mac);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject postResponse;
        // 区分设备类型
        if (deviceType == 0) {
            // Type 0 goes to the ring endpoint. Every other value, not just 1, goes to the
            // body-age endpoint.
            postResponse = HttpUtil.post("http://203.0.113.10:8388/jeecg-boot/sportsring/add", device.toString(), activity.preferences.getString("wxToken", ""));
        } else {
            postResponse = HttpUtil.post("http://203.0.113.10:8388/jeecg-boot/sportbodyagemanager/add", device.toString(), activity.preferences.getString("wxToken", ""));
        }
        // A null response or a code other than 200 is silently ignored: nothing is retried and the
        // user is not told.
        if (postResponse != null) {
            int code = postResponse.optInt("code");
            if (code == 200) {
                Log.e("TAG", "run: " + postResponse.toString());
            }
        }
    }
}
