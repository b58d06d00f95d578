/*
 * Handles the result of an open-SDK authorization. onCreate passes the launching intent to
 * App.wxApi, whose callbacks arrive in onResp. A successful response starts a background thread
 * that exchanges the auth code with the server in wechatLogin, saves the returned data through the
 * shared editor, and opens MainActivity or RegisterActivity. Every other path ends at
 * LoginActivity.
 */
package com.fensavel.modellingstyle.wxapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import app.net.HttpUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.BaseActivity;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.MainActivity;
import com.fensavel.modellingstyle.activity.RegisterActivity;

import util.ToastUtils;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    /**
     * Created in onCreate from the "band" preferences and written from the background thread in
     * wechatLogin. Nothing is saved until apply() runs.
     */
    public SharedPreferences.Editor editor;
    public SharedPreferences prefs;

    /**
     * Makes a blocking network call, so it runs off the main thread. The auth code goes in as a
     * query parameter, and the reply's code field picks the branch.
     */
    public static void wechatLogin(WXEntryActivity activity, String code) {
        JSONObject json = HttpUtil.getJson("http://203.0.113.10:8388/jeecg-boot/wechat/wechatLogin?code=" + code);
        if (json != null) {
            if (json.optInt("code") == 200) {
                Log.e("TAG", "getResponse: " + json.optInt("code"));
                JSONObject data = json.optJSONObject("obj");
                if (data != null) {
                    // State 2 saves the full profile and session token and sets isLogin. Any other
                    // state saves only the identity fields and opens registration with wxRegister
                    // set to 1.
                    if (data.optInt("state") == 2) {
                        JSONObject userInfo = data.optJSONObject("userInfo");
                        if (userInfo != null) {
                            activity.editor.putString("wxId", userInfo.optString("id"));
                            activity.editor.putString("wxNickname", userInfo.optString("username"));
                            // Backslashes are stripped, so an escaped value like a\/b becomes a/b.
                            activity.editor.putString("wxPhoto", userInfo.optString("avatar").replace("\\", ""));
                            activity.editor.putString("wxBirthday", userInfo.optString("birthday"));
                            activity.editor.putString("wxHeight", userInfo.optString("tall"));
                            activity.editor.putString("wxWeight", userInfo.optString("weight"));
                            activity.editor.putString("wxPhone", userInfo.optString("phone"));
                            activity.editor.putInt("wxSex", userInfo.optInt("sex"));
                            activity.editor.putString("wxToken", data.optString("token"));
                            // Token and openId are read from the outer obj. The registration
                            // branch reads the lowercase "openid" key instead.
                            activity.editor.putString("wxOpenid", data.optString("openId"));
                            activity.editor.putBoolean("isLogin", true);
                            activity.editor.putBoolean("isWeChat", true);
                            Intent intent = new Intent(activity, MainActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                            activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                        }
                    } else {
                        activity.editor.putString("wxOpenid", data.optString("openid"));
                        activity.editor.putString("wxNickname", data.optString("nickname"));
                        activity.editor.putInt("wxSex", data.optInt("sex"));
                        activity.editor.putString("wxPhoto", data.optString("photo").replace("\\", ""));
                        Intent registerIntent = new Intent(activity, RegisterActivity.class);
                        registerIntent.putExtra("wxRegister", 1);
                        activity.startActivity(registerIntent);
                        activity.finish();
                        activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                    }
                    // Runs after both state branches. If userInfo was null, nothing was queued and
                    // no screen was opened, so the fallback below goes to login.
                    activity.editor.apply();
                }
            } else if (json.optInt("code") == 400) {
                JSONObject errorData = json.optJSONObject("obj");
                // Only status 2 is handled here; any other 400 reply falls through to the login
                // fallback.
                if (errorData != null && errorData.optInt("status") == 2) {
                    ToastUtils.showShort("此账号已被冻结，请联系管理员！");
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                    activity.finish();
                }
            }
        }
        // 请求失败或未能登录时回到登录页
        if (!activity.isFinishing()) {
            // The isFinishing check stops a second navigation after a branch above has already
            // called finish.
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        App.wxApi.handleIntent(getIntent(), this);
        SharedPreferences sharedPreferences = getSharedPreferences("band", Context.MODE_PRIVATE);
        this.prefs = sharedPreferences;
        this.editor = sharedPreferences.edit();
    }

    /**
     * Requests from the SDK are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;
        Intent intent = null;
        // The -4 and -2 codes differ only in their log message. Both, like any other nonzero code,
        // end at LoginActivity.
        if (errCode != -4) {
            if (errCode == -2) {
                Log.e("TAG", "onResp: 用户取消授权登录");
            } else if (errCode == 0) {
                // A zero code is treated as an authorization reply, so the cast expects a
                // SendAuth.Resp.
                final String code = ((SendAuth.Resp) baseResp).code;
                Log.e("TAG", "onResp: auth code received");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WXEntryActivity.wechatLogin(WXEntryActivity.this, code);
                    }
                }).start();
                // Returns without calling finish, so the activity stays alive while the thread
                // works; wechatLogin finishes it.
                return;
            }
            intent = new Intent(this, LoginActivity.class);
        } else {
            Log.e("TAG", "onResp: 用户拒绝授权登录");
            intent = new Intent(this, LoginActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
