/*
 * Edits the band's drink-water reminder: an on/off switch, a midday-rest switch and a start/end
 * time window. Times are kept in the "band" preferences as "HH:mm" strings and shown in two
 * TextViews that onStart reloads. Picking a time in showTimeDialog saves it and turns the reminder
 * switch off. The new window therefore reaches the band only when the user turns the switch back
 * on, which sends both saved times through BleCommandSender.drinkWater. Switch taps take effect
 * only while BluetoothService reports a connection with services discovered; otherwise the tap is
 * undone.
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

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;

import util.ConvertUtils;
import app.adapter.StringArrayAdapter;
import app.net.BleCommandSender;

import java.text.DecimalFormat;
import java.util.Objects;
import androidx.core.content.ContextCompat;

/**
 * 喝水提醒
 */
public class DrinkWaterActivity extends BaseActivity implements View.OnClickListener {

    public Switch drinkWaterSwitch;
    public Switch middayRestSwitch;

    public TextView startTimeView;
    public TextView endTimeView;

    public SharedPreferences prefs;
    public SharedPreferences.Editor prefsEditor;

    public BleCommandSender bleManager;

    /**
     * Kept as a field so the dialog's button listeners can dismiss it; each showTimeDialog call
     * replaces it.
     */
    public AlertDialog timeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drink_water);
        prefs = getSharedPreferences("band", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        bleManager = BleCommandSender.getInstance(this);

        LinearLayout mBack = findViewById(R.id.ll_my_drink_water_back);
        RelativeLayout mDrinkWaterStartTime = findViewById(R.id.rl_my_drink_water_start_time);
        RelativeLayout mDrinkWaterEndTime = findViewById(R.id.rl_my_drink_water_end_time);

        startTimeView = findViewById(R.id.tv_drink_water_start_time);
        endTimeView = findViewById(R.id.tv_drink_water_end_time);

        drinkWaterSwitch = findViewById(R.id.sw_my_drink_water);
        middayRestSwitch = findViewById(R.id.sw_my_drink_water_midday_rest);

        // The switches use click listeners, not checked-change listeners. Calls to setChecked in
        // onStart and in the dialog therefore never send anything to the band.
        mBack.setOnClickListener(this);
        mDrinkWaterStartTime.setOnClickListener(this);
        mDrinkWaterEndTime.setOnClickListener(this);
        drinkWaterSwitch.setOnClickListener(this);
        middayRestSwitch.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_my_drink_water_back:
                finish();
                break;
            case R.id.rl_my_drink_water_start_time:
                showTimeDialog(0);
                break;
            case R.id.rl_my_drink_water_end_time:
                showTimeDialog(1);
                break;
            case R.id.sw_my_drink_water:
                // Both times default to "00:00" when never saved. Splitting on ":" gives hour and
                // minute, for example "08:30" gives 8 and 30.
                String startSwTime = Objects.requireNonNull(prefs.getString("drinkWaterStartTime", "00:00"));
                String endSwTime = Objects.requireNonNull(prefs.getString("drinkWaterEndTime", "00:00"));
                String[] split = startSwTime.split(":");
                String[] split1 = endSwTime.split(":");
                if (BluetoothService.connected && BluetoothService.servicesDiscovered){
                    if (drinkWaterSwitch.isChecked()){
                        // The first argument is 1 for on and 0 for off, followed by start hour,
                        // start minute, end hour and end minute.
                        bleManager.drinkWater(1,Integer.parseInt(split[0]), Integer.parseInt(split[1]),
                                Integer.parseInt(split1[0]), Integer.parseInt(split1[1]));
                    }else {
                        bleManager.drinkWater(0,Integer.parseInt(split[0]), Integer.parseInt(split[1]),
                                Integer.parseInt(split1[0]), Integer.parseInt(split1[1]));
                    }
                    // The switch state is saved only after the command is sent, so preferences
                    // follow what the band was told.
                    prefsEditor.putBoolean("swDrinkWater", drinkWaterSwitch.isChecked());
                    prefsEditor.apply();
                } else {
                    // By the time onClick runs the Switch has already toggled itself. Flipping it
                    // back restores the previous state when there is no link.
                    drinkWaterSwitch.setChecked(!drinkWaterSwitch.isChecked());
                }
                break;
            case R.id.sw_my_drink_water_midday_rest:
                if (BluetoothService.connected && BluetoothService.servicesDiscovered){
                    if (middayRestSwitch.isChecked()){
                        // Only the first argument follows the switch; the remaining four are fixed
                        // and do not depend on the chosen time window.
                        bleManager.sendSettings(1, 12, 0, 14, 0);
                    }else {
                        bleManager.sendSettings(0, 12, 0, 14, 0);
                    }
                    prefsEditor.putBoolean("swDrinkWaterMiddayRest", middayRestSwitch.isChecked());
                    prefsEditor.apply();
                } else {
                    middayRestSwitch.setChecked(!middayRestSwitch.isChecked());
                }
                break;
        }
    }

    /**
     * 时间选择对话框
     * @param i i=0 开始时间
     *          i=1 结束时间
     */
    public final void showTimeDialog(final int i) {
        @SuppressLint("InflateParams") View inflate = getLayoutInflater().inflate(R.layout.custom_sleep_dialog, null);
        AlertDialog.Builder sleepDialog = new AlertDialog.Builder(this);
        Resources resources = getResources();
        TextView title = inflate.findViewById(R.id.tv_my_setting_common_dialog_title);
        final WheelView hourWheel = inflate.findViewById(R.id.wv_hour);
        final WheelView minuteWheel = inflate.findViewById(R.id.wv_minute);
        hourWheel.setTextColorCenter(ContextCompat.getColor(this, R.color.heart_bg_on));
        minuteWheel.setTextColorCenter(ContextCompat.getColor(this, R.color.heart_bg_on));
        // The "00" pattern pads to two digits, for example 7 becomes "07". This keeps wheel labels
        // in the same "HH:mm" form that is saved and parsed.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        final String[] hours = new String[24];
        for (int j = 0; j < 24; j++) {
            hours[j] = decimalFormat.format(j);
        }
        final String[] minutes = new String[60];
        for (int j = 0; j < 60; j++) {
            minutes[j] = decimalFormat.format(j);
        }
        final TextView showTime;
        // i selects both the dialog title and which TextView supplies the starting value and
        // receives the result.
        if (i == 0) {
            title.setText(resources.getText(R.string.my_setting_sit_down_start_time));
            showTime = startTimeView;
        } else {
            title.setText(resources.getText(R.string.my_setting_sit_down_end_time));
            showTime = endTimeView;
        }
        String text = showTime.getText().toString();
        // This relies on the view text being "HH:mm", which onStart guarantees by showing "00:00"
        // when nothing is saved. For example, "09:45" gives "09" and "45".
        String textHour = text.substring(0, 2);
        StringArrayAdapter hourAdapter = new StringArrayAdapter(hours);
        hourWheel.setAdapter(hourAdapter);
        // A wheel index equals its value because hours[j] is j. For example, "09" selects item 9.
        hourWheel.setCurrentItem(Utils.isEmpty(textHour) ? 0 : Integer.parseInt(textHour));
        hourWheel.setItemsVisibleCount(5);

        String textMinute = text.substring(3);
        StringArrayAdapter minuteAdapter = new StringArrayAdapter(minutes);
        minuteWheel.setAdapter(minuteAdapter);
        minuteWheel.setCurrentItem(Utils.isEmpty(textMinute) ? 0 : Integer.parseInt(textMinute));
        minuteWheel.setItemsVisibleCount(5);

        TextView mCancel = inflate.findViewById(R.id.tv_my_sleep_cancel);
        TextView mConfirm = inflate.findViewById(R.id.tv_my_sleep_confirm);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("ApplySharedPref")
            @Override
            public void onClick(View v) {
                String time = hours[hourWheel.getCurrentItem()] + ":" + minutes[minuteWheel.getCurrentItem()];
                if (i == 0){
                    startTimeView.setText(time);
                    // A new start time is saved without checking it against the saved end time.
                    prefsEditor.putString("drinkWaterStartTime", time);
                }else {
                    // The end is checked against the saved start time, not against the TextView.
                    String startTime = Objects.requireNonNull(prefs.getString("drinkWaterStartTime", "00:00"));
                    String[] startTimeSpilt0 = startTime.split(":");
                    // Both times become minutes since midnight, for example "08:30" gives 8*60 +
                    // 30 = 510.
                    int startHour = Integer.parseInt(startTimeSpilt0[0]) * 60;
                    int startMinute = Integer.parseInt(startTimeSpilt0[1]) ;
                    int endHour = Integer.parseInt(hours[hourWheel.getCurrentItem()]) * 60;
                    int endMinute = Integer.parseInt(minutes[minuteWheel.getCurrentItem()]);
                    // An end at or before the start is clamped to the start. For example, with
                    // start 08:30 (510), picking 08:00 (480) stores an end of "08:30".
                    if (endHour + endMinute <= startHour + startMinute){
                        String[] splitEnd = startTime.split(":");
                        endTimeView.setText(splitEnd[0] + ":" + splitEnd[1]);
                        prefsEditor.putString("drinkWaterEndTime", splitEnd[0] + ":" + splitEnd[1]);
                    }else {
                        endTimeView.setText(time);
                        prefsEditor.putString("drinkWaterEndTime", time);
                    }
                }
                // Any time edit switches the reminder off locally. Because setChecked does not
                // fire onClick, nothing is sent until the user turns it on again.
                drinkWaterSwitch.setChecked(false);
                prefsEditor.putBoolean("swDrinkWater", false);
                // apply writes asynchronously, and it also flushes the time string put above in
                // either branch.
                prefsEditor.apply();
                timeDialog.dismiss();
            }
        });
        // Not cancelable, so only the two buttons close it and the outside-tap and back paths are
        // ignored.
        timeDialog = sleepDialog.setView(inflate).setCancelable(false).create();
        timeDialog.show();
        // Window attributes are changed after show(), when getWindow is available.
        Window window = timeDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_scale_anim);
        WindowManager.LayoutParams pl = window.getAttributes();
        // Width leaves 16 dp on each side. For example, a 1080 px screen at density 3 gives 1080 -
        // 96 = 984 px.
        pl.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0f);
        // With TOP gravity, y pushes the dialog down a quarter of the screen height.
        pl.y = Utils.getScreenHeight() / 4;
        window.setBackgroundDrawableResource(R.drawable.index_item_bg);
        window.setAttributes(pl);
        window.setGravity(Gravity.TOP);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every return to the screen, so the views always reflect the saved preferences
        // rather than any earlier UI state.
        boolean on = prefs.getBoolean("swDrinkWater", false);
        drinkWaterSwitch.setChecked(on);
        boolean middayRest = prefs.getBoolean("swDrinkWaterMiddayRest", false);
        middayRestSwitch.setChecked(middayRest);
        String startTime = prefs.getString("drinkWaterStartTime", "");
        // A missing or empty value shows "00:00", which keeps the text parseable by
        // showTimeDialog's substring calls.
        startTimeView.setText(Utils.isEmpty(startTime) ? "00:00" : prefs.getString("drinkWaterStartTime", ""));
        String endTime = prefs.getString("drinkWaterEndTime", "");
        endTimeView.setText(!Utils.isEmpty(endTime) ? prefs.getString("drinkWaterEndTime", "") : "00:00");
    }
}
