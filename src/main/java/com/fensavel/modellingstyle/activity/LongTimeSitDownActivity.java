/*
 * Lets the user pick a start and end time and turn two band reminders on or off, keeping every
 * value in the "band" SharedPreferences file and sending the switch changes to the band through
 * BleCommandSender. onStart copies the stored values into the switches and time labels, and
 * showTimePicker reads a label back to place its wheels. Confirming a time stores it and also
 * stores the sit-down switch as off. A switch tap is stored only when BluetoothService reports
 * both connected and servicesDiscovered; otherwise the switch is flipped back and nothing is
 * written.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;

import util.ConvertUtils;
import app.adapter.StringArrayAdapter;
import app.net.BleCommandSender;

import java.text.DecimalFormat;
import java.util.Objects;

public class LongTimeSitDownActivity extends BaseActivity implements View.OnClickListener {
    public TextView startTimeText, endTimeText;
    public Switch sitDownSwitch, middayRestSwitch;
    public AlertDialog timePickerDialog;
    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;
    public BleCommandSender bandController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_time_sit_down);

        prefs = getSharedPreferences("band", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bandController = BleCommandSender.getInstance(this);

        LinearLayout llBack = findViewById(R.id.ll_my_long_time_sit_down_back);
        RelativeLayout startTime = findViewById(R.id.rl_my_sit_down_start_time);
        RelativeLayout endTime = findViewById(R.id.rl_my_sit_down_end_time);

        startTimeText = findViewById(R.id.tv_sit_down_start_time);
        endTimeText = findViewById(R.id.tv_sit_down_end_time);

        sitDownSwitch = findViewById(R.id.sw_my_sit_down);
        middayRestSwitch = findViewById(R.id.sw_my_midday_rest);

        llBack.setOnClickListener(this);

        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        sitDownSwitch.setOnClickListener(this);
        middayRestSwitch.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        sitDownSwitch.setChecked(prefs.getBoolean("swSitDown", false));
        middayRestSwitch.setChecked(prefs.getBoolean("swMiddayRest", false));
        // An empty or missing stored time is shown as "00:00", so each label always holds an
        // "HH:MM" string that showTimePicker can split by position.
        startTimeText.setText(Utils.isEmpty(prefs.getString("sitDownStartTime", "")) ? "00:00" : prefs.getString("sitDownStartTime", ""));
        endTimeText.setText(Utils.isEmpty(prefs.getString("sitDownEndTime", "")) ? "00:00" : prefs.getString("sitDownEndTime", ""));
    }

    public final void showTimePicker(final int type) {
        View view = getLayoutInflater().inflate(R.layout.custom_sleep_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = view.findViewById(R.id.tv_my_setting_common_dialog_title);

        WheelView hourWheel = view.findViewById(R.id.wv_hour);
        WheelView minuteWheel = view.findViewById(R.id.wv_minute);
        View cancel = view.findViewById(R.id.tv_my_sleep_cancel);
        View confirm = view.findViewById(R.id.tv_my_sleep_confirm);

        hourWheel.setTextColorCenter(ContextCompat.getColor(this, R.color.heart_bg_on));
        minuteWheel.setTextColorCenter(ContextCompat.getColor(this, R.color.heart_bg_on));

        // The "00" pattern pads to two digits, so entry i reads as i (for example "07" at index
        // 7); the wheel index and the numeric value stay equal.
        DecimalFormat df = new DecimalFormat("00");
        final String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = df.format(i);
        }

        final String[] minutes = new String[60];
        for (int i = 0; i < 60; i++) {
            minutes[i] = df.format(i);
        }

        Resources res = getResources();
        int hoursIndex;
        int minuteIndex;
        TextView textView;
        if (type == 0) {
            title.setText(res.getText(R.string.my_setting_sit_down_start_time));
            textView = startTimeText;
        } else {
            title.setText(res.getText(R.string.my_setting_sit_down_end_time));
            textView = endTimeText;
        }
        // The label text is used rather than preferences, so the wheels open on what onStart or
        // the last confirm displayed.
        String time = textView.getText().toString();
        // Characters 0–1 are the hour and everything after the colon is the minute: "07:45" gives
        // hour index 7 and minute index 45, which match the wheel items.
        String halfHour = time.substring(0, 2);
        hoursIndex = Utils.isEmpty(halfHour) ? 0 : Integer.parseInt(halfHour);
        hourWheel.setAdapter(new StringArrayAdapter(hours));
        hourWheel.setCurrentItem(hoursIndex);
        hourWheel.setItemsVisibleCount(5);

        halfHour = time.substring(3);
        minuteIndex = Utils.isEmpty(halfHour) ? 0 : Integer.parseInt(halfHour);
        minuteWheel.setAdapter(new StringArrayAdapter(minutes));
        minuteWheel.setCurrentItem(minuteIndex);
        minuteWheel.setItemsVisibleCount(5);

        // 取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.dismiss();
            }
        });

        // 确定
        confirm.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                String curTime = hours[hourWheel.getCurrentItem()] + ":" + minutes[minuteWheel.getCurrentItem()];
                if (type == 0) {
                    startTimeText.setText(curTime);
                    prefsEditor.putString("sitDownStartTime", curTime);
                } else {
                    // The end time is checked against the stored start time, not the start label,
                    // and falls back to "00:00" when no start has been saved.
                    String[] start = Objects.requireNonNull(prefs.getString("sitDownStartTime", "00:00")).split(":");
                    // Both times become minutes since midnight: a 22:00 start is 1320 and a 06:30
                    // end is 390. Because 390 <= 1320, the end is set to 22:00, so the window
                    // never wraps past midnight and an equal end is also replaced by the start.
                    int startTime = Integer.parseInt(start[0]) * 60 + Integer.parseInt(start[1]);
                    int endTime = Integer.parseInt(hours[hourWheel.getCurrentItem()]) * 60 + Integer.parseInt(minutes[minuteWheel.getCurrentItem()]);
                    if (endTime <= startTime) {
                        endTimeText.setText(start[0] + ":" + start[1]);
                        prefsEditor.putString("sitDownEndTime", start[0] + ":" + start[1]);
                    } else {
                        endTimeText.setText(curTime);
                        prefsEditor.putString("sitDownEndTime", curTime);
                    }
                }
                // Any confirmed time change turns the sit-down reminder off. The new window
                // reaches the band only when the switch is turned on again, because the switch
                // handler builds its command from the stored times.
                sitDownSwitch.setChecked(false);
                prefsEditor.putBoolean("swSitDown", false);
                prefsEditor.apply();
                timePickerDialog.dismiss();
            }
        });

        // The dialog cannot be cancelled, so only the cancel and confirm buttons close it. Both
        // listeners dismiss it through this field, which is assigned here before either can run.
        timePickerDialog = builder.setView(view).setCancelable(false).create();
        timePickerDialog.show();

        // Window settings are applied after show(): width is the screen width minus 32 dp, and the
        // dialog sits a quarter of the screen height below the top.
        Window window = timePickerDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_scale_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0F);
        params.y = Utils.getScreenHeight() / 4;
        window.getDecorView().setBackgroundResource(R.drawable.index_item_bg);
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_long_time_sit_down_back:
                finish();
                break;
            case R.id.rl_my_sit_down_start_time:
                showTimePicker(0);
                break;
            case R.id.rl_my_sit_down_end_time:
                showTimePicker(1);
                break;
            case R.id.sw_my_sit_down:
                // By the time the click listener runs, the Switch has already toggled, so
                // isChecked() is the new state. The stored times are split into hour and minute
                // strings for the command.
                String[] start = Objects.requireNonNull(prefs.getString("sitDownStartTime", "00:00")).split(":");
                String[] end = Objects.requireNonNull(prefs.getString("sitDownEndTime", "00:00")).split(":");
                if (BluetoothService.connected && BluetoothService.servicesDiscovered) {
                    if (sitDownSwitch.isChecked()) {
                        // The first argument is 1 when the reminder is turned on and 0 when it is
                        // turned off; the time arguments are the same in both cases.
                        bandController.sedentary(1, Integer.parseInt(start[0]), Integer.parseInt(start[1]), Integer.parseInt(end[0]), Integer.parseInt(end[1]));
                    } else {
                        bandController.sedentary(0, Integer.parseInt(start[0]), Integer.parseInt(start[1]), Integer.parseInt(end[0]), Integer.parseInt(end[1]));
                    }
                } else {
                    // Returns before anything is saved, so the stored switch state changes only
                    // after a command has been sent; the switch goes back to that state.
                    sitDownSwitch.setChecked(!sitDownSwitch.isChecked());
                    return;
                }
                // This line is reached only after a command was sent, so the stored flag follows
                // what the band was told.
                prefsEditor.putBoolean("swSitDown", sitDownSwitch.isChecked());
                prefsEditor.apply();
                break;
            case R.id.sw_my_midday_rest:
                if (BluetoothService.connected && BluetoothService.servicesDiscovered) {
                    if (middayRestSwitch.isChecked()) {
                        // Midday rest sends fixed values instead of the stored window; only the
                        // first argument follows the switch.
                        bandController.sendSettings(1, 12, 0, 14, 0);
                    } else {
                        bandController.sendSettings(0, 12, 0, 14, 0);
                    }
                } else {
                    // This reverts the switch the same way the sit-down branch does, leaving
                    // "swMiddayRest" unchanged.
                    middayRestSwitch.setChecked(!middayRestSwitch.isChecked());
                    return;
                }
                prefsEditor.putBoolean("swMiddayRest", middayRestSwitch.isChecked());
                prefsEditor.apply();
                break;
        }
    }
}
