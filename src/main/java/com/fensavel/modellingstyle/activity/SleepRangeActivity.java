/*
 * Lets the user pick a sleep-monitoring window as two HH:mm times and send it to the band. The
 * times live in the "band" preferences under "sleepStartTime" and "sleepEndTime", defaulting to
 * 22:00 and 07:00. onStart copies them into the two labels, and the wheel dialog from
 * showTimePicker updates a label and saves the matching preference. The set button reads the saved
 * values back, splits each into hour and minute, and passes them to the command sender only while
 * the Bluetooth service reports a connection with discovered services.
 */
package com.fensavel.modellingstyle.activity;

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
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.service.BluetoothService;

import common.app.util.CommonUtil;

import common.tool.util.DensityUtil;
import common.tool.util.ToastUtil;

import app.adapter.StringArrayAdapter;
import app.net.BleCommandSender;

import java.text.DecimalFormat;
import java.util.Objects;

/*****
 * 手环界面    睡眠监测范围设置
 */
public class SleepRangeActivity extends BaseActivity implements View.OnClickListener {


    public TextView fallAsleepTimeText,wakeUpTimeText,setRangeButton;

    public AlertDialog timePickerDialog;

    public SharedPreferences preference ;

    public SharedPreferences.Editor editor;

    public BleCommandSender bandManager ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleep_range);
        preference = getSharedPreferences("band", MODE_PRIVATE);
        editor = preference.edit();
        preference.getString("bandMac","");
        // Shared sender obtained through getInstance; its sleepRange call carries the chosen range
        // to the band.
        bandManager = BleCommandSender.getInstance(this);
        LinearLayout backLayout = findViewById(R.id.ll_sleep_range_back);
        RelativeLayout fallAsleepLayout = findViewById(R.id.rl_my_falling_asleep_time);
        RelativeLayout wakeUpLayout = findViewById(R.id.rl_my_wake_up_time);
        fallAsleepTimeText = findViewById(R.id.tv_my_falling_asleep_time);
        wakeUpTimeText = findViewById(R.id.tv_my_wake_up_time);
        setRangeButton = findViewById(R.id.tv_set_sleep_range);
        backLayout.setOnClickListener(this);
        fallAsleepLayout.setOnClickListener(this);
        wakeUpLayout.setOnClickListener(this);
        setRangeButton.setOnClickListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Labels are reloaded each time the screen becomes visible, so they show what was last
        // saved.
        fallAsleepTimeText.setText(preference.getString("sleepStartTime","22:00"));
        wakeUpTimeText.setText(preference.getString("sleepEndTime","07:00"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_sleep_range_back:
                finish();
                break;
            case R.id.tv_set_sleep_range:
                String message ;
                // Both static flags must be true; otherwise nothing is sent and a failure toast is
                // shown.
                if(BluetoothService.connected&&BluetoothService.servicesDiscovered){
                    String sleepStart = Objects.requireNonNull(preference.getString("sleepStartTime", "22:00")).split(":")[0];
                    String sleepStartM = Objects.requireNonNull(preference.getString("sleepStartTime", "22:00")).split(":")[1];
                    String sleepEnd = Objects.requireNonNull(preference.getString("sleepEndTime", "07:00")).split(":")[0];
                    String sleepEndM = Objects.requireNonNull(preference.getString("sleepEndTime", "07:00")).split(":")[1];
                    // With the defaults, "22:00" and "07:00" produce sleepRange(22, 0, 7, 0). The
                    // values come from preferences, which match the labels because confirming a
                    // pick writes both.
                    bandManager.sleepRange(Integer.parseInt(sleepStart),Integer.parseInt(sleepStartM),Integer.parseInt(sleepEnd),Integer.parseInt(sleepEndM));
                    message = "设置成功";
                }else{
                    message = "设备未连接，设置失败！";
                }
                ToastUtil.show(message);
                break;
            case R.id.rl_my_falling_asleep_time:
                showTimePicker(0);
                break;
            case R.id.rl_my_wake_up_time:
                showTimePicker(1);
                break;
        }
    }

    /**
     * Builds and shows the time-wheel dialog; type 0 edits the fall-asleep time and any other
     * value edits the wake-up time. The wheels start at the time shown on the chosen label, and
     * confirm writes the pick to that label and to preferences.
     */
    public final void showTimePicker(int type) {

        View view = getLayoutInflater().inflate(R.layout.custom_sleep_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView titleText = view.findViewById(R.id.tv_my_setting_common_dialog_title);
        WheelView hourWheel = view.findViewById(R.id.wv_hour);
        WheelView minuteWheel = view.findViewById(R.id.wv_minute);
        hourWheel.setTextColorCenter(ContextCompat.getColor(this,R.color.heart_bg_on));
        minuteWheel.setTextColorCenter(ContextCompat.getColor(this,R.color.heart_bg_on));
        String[] hourItems = new String[24];
        // The pattern "00" pads to two digits, so the items read "00" to "23" and "00" to "59",
        // which keeps every stored time in HH:mm form.
        DecimalFormat decimalFormat = new DecimalFormat("00");
        for (int i = 0; i < 24; i++) {
            hourItems[i] = decimalFormat.format(i);
        }
        String[] minuteItems = new String[60];

        for (int i = 0; i < 60; i++) {
            minuteItems[i] =  decimalFormat.format(i);
        }
        Resources resources = getResources();
        TextView textView ;
        if(type==0){
            titleText.setText(resources.getText(R.string.my_setting_sit_down_start_time));
            textView = fallAsleepTimeText;
        }else{
            titleText.setText(resources.getText(R.string.my_setting_sit_down_end_time));
            textView = wakeUpTimeText;
        }

        String selectText= textView.getText().toString();
        // The label must hold an HH:mm string: "22:00" gives hour "22" and minute "00", which
        // become wheel positions 22 and 0 because item i shows the number i.
        String hourSelect = selectText.substring(0,2);
        hourWheel.setAdapter(new StringArrayAdapter(hourItems));
        hourWheel.setCurrentItem( CommonUtil.helper.isEmpty(hourSelect) ? 0 : Integer.parseInt(hourSelect));
        hourWheel.setItemsVisibleCount(5);
        String minuteSelect = selectText.substring(3);
        minuteWheel.setAdapter(new StringArrayAdapter(minuteItems));
        minuteWheel.setCurrentItem(CommonUtil.helper.isEmpty(minuteSelect) ? 0 : Integer.parseInt(minuteSelect));
        minuteWheel.setItemsVisibleCount(5);
        view.findViewById(R.id.tv_my_sleep_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_my_sleep_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wheel positions map straight back to the padded items, so positions 7 and 5 give
                // "07:05".
                String setTimeText = hourItems[hourWheel.getCurrentItem()]+":"+minuteItems[minuteWheel.getCurrentItem()];
                if(type==0){
                    fallAsleepTimeText.setText(setTimeText);
                    editor.putString("sleepStartTime",setTimeText);
                }else{
                    wakeUpTimeText.setText(setTimeText);
                    editor.putString("sleepEndTime",setTimeText);
                }
                // commit saves to disk before it returns, so the stored value is in place before
                // the dialog closes.
                editor.commit();
                timePickerDialog.dismiss();
            }
        });
        // Not cancelable, so the dialog closes only through its cancel or confirm button.
        builder.setView(view).setCancelable(false);
        timePickerDialog =  builder.create();
        timePickerDialog.show();
        // Window attributes are changed after show(), once the dialog's window has been set up.
        Window window = timePickerDialog.getWindow();
        window.setWindowAnimations(R.style.dialog_scale_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width minus 32dp. With TOP gravity, y places the dialog a quarter of
        // the screen height from the top.
        params.width = CommonUtil.helper.screenWidth() -DensityUtil.dp( 32.0F);
        params.y = CommonUtil.helper.screenHeight()/4;
        window.setBackgroundDrawableResource(R.drawable.index_item_bg);
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
    }
}
