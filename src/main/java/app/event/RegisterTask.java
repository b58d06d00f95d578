/*
 * Runs the whole sign-up on a worker thread: it checks the username, posts the registration, logs
 * in with the new phone and password, stores the session in preferences, and opens MainActivity.
 * Each network step must succeed before the next one starts. A null reply, a non-200 code, or a
 * missing obj or sysUser stops the run and hides the loading bar. View changes go through the
 * activity's mainHandler.
 */
package app.event;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.fensavel.modellingstyle.activity.InfoActivity;
import com.fensavel.modellingstyle.activity.MainActivity;

import app.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import util.ToastUtils;

/**
 * 注册的线程任务
 */
public class RegisterTask implements Runnable{

    /**
     * username, weight, birthday and height arrive as entered text. Password, phone and sex are
     * read from the activity when the request body is built.
     */
    public final InfoActivity activity;
    public final String username;
    public final String weight;
    public final String birthday;
    public final String height;

    public RegisterTask(InfoActivity activity, String username, String weight, String birthday, String height) {
        this.activity=activity;
        this.username=username;
        this.weight=weight;
        this.birthday=birthday;
        this.height=height;
    }

    @Override
    public void run() {
        //校验用户名
        JSONObject checkResult;
        try {
            // URL-encoding keeps spaces and non-ASCII names intact in the query. UTF-8 is always
            // supported, so the catch only rethrows as unchecked.
            checkResult= HttpUtil.getJson(
                    "http://203.0.113.10:8388/jeecg-boot/sys/checkUserName?username="+URLEncoder.encode(username, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (checkResult!=null){
            Log.e("TAG", "run: "+checkResult.toString());
            // obj true means the name is taken, so the user gets a toast and the run stops before
            // registering.
            if (checkResult.optBoolean("obj")){
                ToastUtils.showShort("用户名已存在");
                activity.mainHandler.post(() -> activity.loadingBar.setVisibility(View.INVISIBLE));
                return;
            }
        }else {
            hideLoading();
            return;
        }

        //执行到这里说明是没有注册的账号，给出等待提示
        activity.mainHandler.post(() -> activity.loadingBar.setVisibility(View.VISIBLE));

        JSONObject userJson = new JSONObject();
        String verifyPath = "http://203.0.113.10:8388/jeecg-boot/sys/phoneRegister";
        //四舍五入得到体重
        String weightInt= String.valueOf(Math.round(Float.parseFloat(weight)));
        try {
            userJson.put("username", username);
            userJson.put("password",activity.registerPwd);
            userJson.put("birthday",birthday);
            // selectedSex index 0 is sent as "1", any other index as "2".
            userJson.put("sex",activity.selectedSex==0?"1":"2");
            userJson.put("tall",height);
            userJson.put("weight",weightInt);
            userJson.put("mobile",activity.registerPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject verifyResult= HttpUtil.postJson(verifyPath, userJson.toString());
        if (verifyResult==null) {
            hideLoading();
            return;
        }
        Log.e("TAG", "verifyAndLogin: "+verifyResult.toString());
        // A reply that arrives but lacks code 200 is treated like no reply.
        if (verifyResult.optInt("code")!=200){
            hideLoading();
            return;
        }
        try {
            // An interrupt during the pause is only logged; the login still follows.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        //注册成功，自动登录
        JSONObject _userJson= new JSONObject();
        try {
            _userJson.put("phone", activity.registerPhone);
            _userJson.put("password", activity.registerPwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The login body uses the same phone and password that were just registered.
        JSONObject result=HttpUtil.postJson("http://203.0.113.10:8388/jeecg-boot/"+
                "sys/getPhoneLogin", _userJson.toString());

        if (result==null||result.optInt("code")!=200){
            hideLoading();
            return;
        }

        JSONObject obj=result.optJSONObject("obj");
        if (obj==null) {
            hideLoading();
            return;
        }

        JSONObject sysUser=obj.optJSONObject("sysUser");
        if (sysUser==null) {
            hideLoading();
            return;
        }

        // The wxId and wxToken keys stored here are the ones the cycle tasks read to build their
        // requests.
        activity.prefsEditor.putBoolean("isLogin",true);
        activity.prefsEditor.putBoolean("isWeChat",false);
        activity.prefsEditor.putString("wxToken",obj.optString("token"));
        activity.prefsEditor.putString("wxPhone",activity.registerPhone);
        activity.prefsEditor.putString("wxId",sysUser.optString("id"));
        activity.prefsEditor.putString("wxNickname",sysUser.optString("username"));
        activity.prefsEditor.putInt("wxSex",sysUser.optInt("sex"));
        activity.prefsEditor.putString("wxHeight",sysUser.optString("tall"));
        activity.prefsEditor.putString("wxWeight",sysUser.optString("weight"));
        activity.prefsEditor.putString("wxPwd",activity.registerPwd);
        activity.prefsEditor.apply();

        //跳转到首页
        Intent intent=new Intent(activity,MainActivity.class);
        // startActivity and finish are called straight from the worker thread; only the loading
        // bar goes through the handler.
        activity.startActivity(intent);
        activity.finish();
        activity.mainHandler.post(() -> activity.loadingBar.setVisibility(View.INVISIBLE));
    }

    /**
     * 请求失败时隐藏等待提示
     */
    private void hideLoading() {
        // run executes on a worker thread, so the view change is posted to the main thread.
        activity.mainHandler.post(() -> activity.loadingBar.setVisibility(View.INVISIBLE));
    }
}
