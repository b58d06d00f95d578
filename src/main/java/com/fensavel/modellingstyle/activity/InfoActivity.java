/*
 * Collects a profile of nickname, birthday, height, weight and sex, with registerPhone and
 * registerPwd read from the launching intent. The birthday comes from a date-only picker dialog
 * whose listeners receive this activity. Pressing confirm checks the four text fields and then
 * starts a RegisterTask on a background thread. Fields such as prefsEditor, mainHandler,
 * loadingBar, selectedSex and pickerDialog are public, so the listeners and the task that get this
 * activity can reach them.
 */
package com.fensavel.modellingstyle.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.view.TimePickerView;
import com.fensavel.modellingstyle.R;

import util.Utils;

import util.ConvertUtils;
import util.ToastUtils;
import app.event.BirthdayDialogListener;
import app.event.BirthdayPickListener;
import app.event.GenderChangeListener;
import app.event.InfoTimeSelectListener;
import app.event.PasswordTextWatcher;
import app.event.PhoneTextWatcher;
import app.event.RegisterTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 信息页
 */
public class InfoActivity extends BaseActivity implements View.OnClickListener {

	public SharedPreferences.Editor prefsEditor;

	public EditText nicknameEdit, heightEdit, weightEdit;
	public TextView birthdayView;
	public ProgressBar loadingBar;
	public String extraText, registerPhone, registerPwd;
	public Handler mainHandler;

	//性别
	public int selectedSex;
	//日期选择器
	public Dialog pickerDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		// Both extras are null if the activity was started without them, and nothing here checks
		// for that.
		registerPhone = getIntent().getStringExtra("registerPhone");
		registerPwd = getIntent().getStringExtra("registerPwd");

		SharedPreferences preferences = getSharedPreferences("band", Context.MODE_PRIVATE);
		prefsEditor = preferences.edit();

		nicknameEdit = findViewById(R.id.edt_nickname);
		birthdayView = findViewById(R.id.tv_birthday);
		heightEdit = findViewById(R.id.edt_height);
		weightEdit = findViewById(R.id.edt_weight);
		RadioGroup sexGroup = findViewById(R.id.rg_info);
		Button confirmButton = findViewById(R.id.btn_confirm);

		mainHandler = new Handler(Looper.getMainLooper());

		loadingBar = findViewById(R.id.info_load);

		//绑定监听器
		heightEdit.addTextChangedListener(new PhoneTextWatcher(this));
		weightEdit.addTextChangedListener(new PasswordTextWatcher(this));
		sexGroup.setOnCheckedChangeListener(new GenderChangeListener(this));

		birthdayView.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_birthday:
				Calendar calendar = Calendar.getInstance();
				// Locale.CHINA fixes the formatting locale whatever the device setting is. The
				// format and the calendar go only to BirthdayDialogListener.
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

				InfoTimeSelectListener selectListener = new InfoTimeSelectListener(this);
				BirthdayDialogListener dialogListener = new BirthdayDialogListener(this, format, calendar);
				BirthdayPickListener pickListener = new BirthdayPickListener(this);

				PickerOptions options = new PickerOptions(PickerOptions.TYPE_PICKER_TIME);

				options.context = this;

				options.timeSelectListener = selectListener;
				options.timeSelectChangeListener = pickListener;
				options.customListener = dialogListener;
				// The flags follow the picker's year, month, day, hour, minute, second order, so
				// only the three date wheels are shown.
				options.type = new boolean[] {true, true, true, false, false, false};
				options.label_year = "";
				options.label_month = "";
				options.label_day = "";
				options.label_hours = "";
				options.label_minutes = "";
				options.label_seconds = "";

				options.dividerColor = Color.parseColor("#CCCCCC");
				options.textSizeContent = 18;

				options.isCenterLabel = false;
				options.isDialog = true;

				options.cyclic = false;

				options.itemsVisibleCount = 5;

				// The custom layout replaces the library's default dialog body.
				// BirthdayDialogListener, set as customListener, receives that layout to bind its
				// views.
				options.layoutRes = R.layout.custom_birthday_dialog;
				options.textColorCenter = ContextCompat.getColor(this, R.color.heart_bg_on);

				// Because isDialog is true, the picker is shown through its Dialog, and the window
				// is adjusted only after show.
				pickerDialog = new TimePickerView(options).getDialog();
				pickerDialog.show();

				Window window = pickerDialog.getWindow();
				WindowManager.LayoutParams params = window.getAttributes();
				// The width is the screen width minus 12dp, and the dialog is pinned to the top,
				// moved down by a quarter of the screen height. On a 1920px-tall screen that
				// offset is 480px.
				params.width = Utils.getScreenWidth() - ConvertUtils.dp2px(12.0F);
				params.y = Utils.getScreenHeight() / 4;
				window.setAttributes(params);
				window.setGravity(Gravity.TOP);
				break;
			case R.id.btn_confirm:
				String nickname = nicknameEdit.getText().toString();
				String birthday = birthdayView.getText().toString();
				String height = heightEdit.getText().toString();
				String weight = weightEdit.getText().toString();

				// Sex is not validated here, and selectedSex stays 0 until something assigns it.
				if (Utils.isEmpty(nickname) || Utils.isEmpty(birthday) ||
						Utils.isEmpty(height) || Utils.isEmpty(weight)) {
					ToastUtils.showShort("请输入完整信息！");
					return;
				}

				// The bar is shown before the thread starts, and nothing in this class hides it
				// again.
				loadingBar.setVisibility(View.VISIBLE);
				// Only nickname, weight, birthday and height are passed, in that order. The phone,
				// password and sex are reachable through the activity's public fields.
				new Thread(new RegisterTask(this, nickname, weight, birthday, height)).start();
				break;
		}
	}
}
