/*
 * Signs a user in with a phone number and password, or hands off to WeChat authorization, and
 * holds the user at a privacy-agreement dialog until it is accepted. onStart shows that
 * non-cancelable dialog while the isAgree preference is false: agreeing stores the flag, and
 * quitting exits the app. The login button posts the phone and an MD5 of the password on a
 * background thread, saves the returned profile and token into the band preferences, and opens
 * MainActivity. Leaving the phone field with an 11-character value starts PhoneExistenceCheckTask.
 */
package com.fensavel.modellingstyle.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;

import util.Utils;

import util.ConvertUtils;
import util.ToastUtils;
import app.event.LoginFormWatcher;
import app.event.LoginPasswordWatcher;
import app.event.PhoneExistenceCheckTask;
import app.event.PrivacySpan;
import app.net.AppExitUtil;
import app.net.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	public EditText phoneEdit, passwordEdit;
	public Button loginButton;
	public ProgressBar loadingBar;
	public Handler mainHandler;
	public AlertDialog.Builder dialogBuilder;
	public AlertDialog privacyDialog;
	public SharedPreferences preferences;
	public SharedPreferences.Editor prefsEditor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		preferences = getSharedPreferences("band", Context.MODE_PRIVATE);
		prefsEditor = preferences.edit();

		mainHandler = new Handler(Looper.getMainLooper());

		phoneEdit = findViewById(R.id.edt_login_phone);
		passwordEdit = findViewById(R.id.edt_login_pwd);
		loginButton = findViewById(R.id.btn_login);
		loadingBar = findViewById(R.id.login_load);
		TextView registerText = findViewById(R.id.tv_sign_up_now);
		TextView forgetText = findViewById(R.id.tv_forget_password);
		ImageButton wechatButton = findViewById(R.id.ib_login_wechat);

		//绑定监听器
		passwordEdit.addTextChangedListener(new LoginPasswordWatcher(this));
		phoneEdit.addTextChangedListener(new LoginFormWatcher(this));

		phoneEdit.setOnFocusChangeListener((view, hasFocus) -> {
			String phone = phoneEdit.getText().toString();
			if (!hasFocus) {
				// Only a value of exactly 11 characters triggers the check, and only when focus is
				// lost, not while typing. Shorter or longer values are skipped silently.
				if (phone.length() != 11) {
					return;
				}
				new Thread(new PhoneExistenceCheckTask(this, phone)).start();
			}
		});

		loginButton.setOnClickListener(this);
		registerText.setOnClickListener(this);
		forgetText.setOnClickListener(this);
		wechatButton.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		String phone = phoneEdit.getText().toString();
		String pwd = passwordEdit.getText().toString();
		// This is checked again on every start, and both fields must be non-empty for the button
		// to be enabled.
		loginButton.setEnabled(!"".equals(phone) && !"".equals(pwd));

		boolean isAgree = preferences.getBoolean("isAgree", false);
		// The isShowing check keeps a second dialog from stacking on top when onStart runs again
		// while the first is still open.
		if (!isAgree && (privacyDialog == null || !privacyDialog.isShowing())) {
			View view = getLayoutInflater().inflate(R.layout.custom_privacy_dialog, null);
			dialogBuilder = new AlertDialog.Builder(this);

			String desp = "欢迎使用无龄世代！" +
					"我们将通过《用户协议》和《隐私政策》帮您了解我" +
					"们收集、存储和使用个人信息的情况，以及您所享有" +
					"的相关权力。" +
					"为了保证您正常使用运营商及无龄世代服务，将获取" +
					"您的手机号及设备信息。\n" +
					"如同意此协议，请点击下方按钮，开始使用无龄世代吧。";

			TextView tvPrivacy = view.findViewById(R.id.tv_login_privacy);
			SpannableString spannableString = new SpannableString(desp);
			// The offsets are character indexes into desp. The clickable PrivacySpan covers 14 to
			// 27, and the two colour spans cover 14 to 20 and 21 to 27, leaving index 20
			// uncoloured. Any edit before index 27 shifts what these ranges cover.
			spannableString.setSpan(new PrivacySpan(this), 14, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D3B1B0")), 14, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#D3B1B0")), 21, 27, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			// TextAppearanceSpan takes its size in pixels, so the whole text is set at 30px
			// whatever the screen density.
			spannableString.setSpan(new TextAppearanceSpan(null, Typeface.NORMAL, 30, null, null), 0, desp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tvPrivacy.setText(spannableString);
			// LinkMovementMethod is what lets clickable spans in the text receive taps. The fully
			// transparent highlight colour on the next line hides the tap highlight.
			tvPrivacy.setMovementMethod(LinkMovementMethod.getInstance());
			tvPrivacy.setHighlightColor(Color.parseColor("#00FFFFFF"));

			TextView quit = view.findViewById(R.id.tv_login_quit);
			TextView agree = view.findViewById(R.id.tv_login_agree);

			// setCancelable(false) stops back presses and outside taps from closing the dialog, so
			// only the two buttons close it.
			privacyDialog = dialogBuilder.setView(view).setCancelable(false).create();

			quit.setOnClickListener(view1 -> AppExitUtil.exitApp());
			agree.setOnClickListener(view1 -> {
				prefsEditor.putBoolean("isAgree", true);
				// apply writes in the background. Once isAgree is true, later onStart calls skip
				// the dialog.
				prefsEditor.apply();
				privacyDialog.dismiss();
			});

			privacyDialog.show();
			Window window = privacyDialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// The window is sized after show to the screen width minus 64dp. On a 1080px-wide
			// screen at density 3 that is 1080 - 192 = 888px.
			params.width = Utils.getScreenWidth() - ConvertUtils.dp2px(64.0F);
			window.setBackgroundDrawableResource(R.drawable.index_item_bg);
			window.setAttributes(params);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_login:
				final String phone = phoneEdit.getText().toString();
				final String password = passwordEdit.getText().toString();

				loadingBar.setVisibility(View.VISIBLE);
				new Thread(() -> {
					String url = "http://203.0.113.10:8388/jeecg-boot/sys/getPhoneLogin";
					JSONObject params = new JSONObject();
					String errorMsg;

					if (Utils.isNetworkConnected()) {
						try {
							params.put("phone", phone);
							// The password goes out as an MD5 hash, and the same hash is stored as
							// wxPwd on success.
							params.put("password", Utils.md5(password));
						} catch (JSONException e) {
							// A JSONException is only printed, and the request still goes out with
							// whatever fields were set.
							e.printStackTrace();
						}

						// A null body ends the attempt with the bar hidden and no message shown.
						JSONObject body = HttpUtil.postJson(url, params.toString());
						if (body == null) {
							mainHandler.post(() -> loadingBar.setVisibility(View.INVISIBLE));
							return;
						}
						Log.e("TAG", "run: code=" + body.optInt("code"));

						// Success needs code 200 plus non-null obj and obj.sysUser. If either
						// object is missing, the bar is hidden and nothing is saved.
						if (body.optInt("code") == 200) {
							JSONObject result = body.optJSONObject("obj");
							if (result == null) {
								mainHandler.post(() -> loadingBar.setVisibility(View.INVISIBLE));
								return;
							}

							JSONObject userInfo = result.optJSONObject("sysUser");
							if (userInfo == null) {
								mainHandler.post(() -> loadingBar.setVisibility(View.INVISIBLE));
								return;
							}

							// Phone login stores the profile under the same wx-prefixed keys, and
							// isWeChat set to false records which path filled them.
							prefsEditor.putString("wxId", userInfo.optString("id"));
							prefsEditor.putString("wxNickname", userInfo.optString("username"));
							// Backslashes are stripped from the avatar value, so a\/b.png becomes
							// a/b.png.
							String photo = userInfo.optString("avatar").replace("\\", "");
							prefsEditor.putString("wxPhoto", photo);
							prefsEditor.putString("wxBirthday", userInfo.optString("birthday"));
							prefsEditor.putString("wxHeight", userInfo.optString("tall"));
							prefsEditor.putString("wxWeight", userInfo.optString("weight"));
							prefsEditor.putString("wxPhone", userInfo.optString("phone"));
							prefsEditor.putInt("wxSex", userInfo.optInt("sex"));
							prefsEditor.putBoolean("isLogin", true);
							prefsEditor.putBoolean("isWeChat", false);
							prefsEditor.putString("wxToken", result.optString("token"));
							prefsEditor.putString("wxPwd", Utils.md5(password));
							prefsEditor.apply();

							// The preferences are applied before MainActivity is started. finish
							// here runs this class's override, so the slide animation plays.
							startActivity(new Intent(this, MainActivity.class));
							LoginActivity.this.finish();
							mainHandler.post(() -> loadingBar.setVisibility(View.INVISIBLE));
							return;
						}
						mainHandler.post(() -> loadingBar.setVisibility(View.INVISIBLE));
						JSONObject obj = body.optJSONObject("obj");
						// On a non-200 reply, a status of 2 inside obj shows the frozen-account
						// toast. After that only code 400 goes on to show the server's msg, so any
						// other code ends without a message.
						if (obj != null && obj.optInt("status") == 2) {
							ToastUtils.showShort("此账号已被冻结，请联系管理员！");
						}
						if (body.optInt("code") != 400) {
							return;
						}
						errorMsg = body.optString("msg");
					} else {
						mainHandler.post(() -> loadingBar.setVisibility(View.INVISIBLE));
						errorMsg = "网络不可用";
					}
					ToastUtils.showShort(errorMsg);
				}).start();
				break;
			case R.id.ib_login_wechat:
				// Without the WeChat client installed, no request is sent and the activity stays
				// open.
				if (!App.wxApi.isWXAppInstalled()) {
					ToastUtils.showShort("你还没有安装微信客户端");
					return;
				}

				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "skit_wx_login";
				App.wxApi.sendReq(req);
				// The activity finishes right after sendReq, so the authorization result cannot
				// come back to it.
				this.finish();
				break;
			case R.id.tv_sign_up_now:
				startActivity(new Intent(this, RegisterActivity.class));
				// Sign-up finishes this activity, unlike forget-password, so pressing back from
				// RegisterActivity does not return here.
				this.finish();
				break;
			case R.id.tv_forget_password:
				startActivity(new Intent(this, ForgetPasswordActivity.class));
				break;
		}
	}

	@Override
	public void finish() {
		// overridePendingTransition must follow super.finish to replace the exit animation. Every
		// finish in this class goes through here, including the ones after login and after the
		// WeChat request.
		super.finish();
		//滑动关闭
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A dialog still open when the activity is destroyed is dismissed here so its window is
		// not leaked.
		if (privacyDialog != null && privacyDialog.isShowing()) {
			privacyDialog.dismiss();
		}
	}
}
