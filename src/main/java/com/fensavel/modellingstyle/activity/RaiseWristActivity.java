/*
 * Lets the user switch a raise-wrist mode on or off and choose its start and end times, keeping
 * all three in the "band" SharedPreferences. Tapping the switch sends mode 1 or 0 through the
 * BleCommandSender singleton and stores the new state. The two time rows open one shared wheel
 * dialog built by showTimeDialog, where type 0 edits the start time and any other value edits the
 * end time. onStart reloads the stored values into the switch and the "HH:mm" labels.
 * showTimeDialog later parses those labels to preset its wheels, and on confirm it checks the end
 * time against the stored start time.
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
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import app.adapter.StringArrayAdapter;
import app.net.BleCommandSender;

import util.Utils;

import util.ConvertUtils;

import java.text.DecimalFormat;
import java.util.Objects;

public class RaiseWristActivity extends BaseActivity implements View.OnClickListener {

    public SharedPreferences prefs;
    /**
     * One editor is reused for every write, and each change is committed straight away.
     */
    public SharedPreferences.Editor prefsEditor;
    public BleCommandSender bandController;
    public TextView startTimeText, endTimeText;
    public Switch raiseWristSwitch;
    /**
     * Holds the dialog now showing, so the cancel and confirm listeners, which are created before
     * the dialog exists, can dismiss it.
     */
    public AlertDialog timeDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_raise_wrist);

        prefs = getSharedPreferences("band", MODE_PRIVATE);
        prefsEditor = prefs.edit();

        bandController = BleCommandSender.getInstance(this);

        LinearLayout backLayout = findViewById(R.id.ll_my_raise_wrist_back);
        RelativeLayout startTimeLayout = findViewById(R.id.rl_my_raise_wrist_start_time);
        RelativeLayout endTimeLayout = findViewById(R.id.rl_my_raise_wrist_end_time);
        startTimeText = findViewById(R.id.tv_raise_wrist_start_time);
        endTimeText = findViewById(R.id.tv_raise_wrist_end_time);
        raiseWristSwitch = findViewById(R.id.sw_my_raise_wrist);

        backLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        raiseWristSwitch.setOnClickListener(this);
    }

    /**
     * Builds and shows the hour and minute picker. timeType 0 edits the start label and the
     * raiseWristStartTime key, and any other value edits the end label and the raiseWristEndTime
     * key.
     */
    public final void showTimeDialog(final int timeType) {
        View dialogView = getLayoutInflater().inflate(R.layout.custom_sleep_dialog, null);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        TextView titleText = dialogView.findViewById(R.id.tv_my_setting_common_dialog_title);
        final WheelView hourWheelView = dialogView.findViewById(R.id.wv_hour);
        final WheelView minuteWheelView = dialogView.findViewById(R.id.wv_minute);
        View cancelButton = dialogView.findViewById(R.id.tv_my_sleep_cancel);
        View confirmButton = dialogView.findViewById(R.id.tv_my_sleep_confirm);

        hourWheelView.setTextColorCenter(ContextCompat.getColor(this, R.color.heart_bg_on));
        minuteWheelView.setTextColorCenter(ContextCompat.getColor(this, R.color.heart_bg_on));
        // The "00" pattern pads every entry to two digits, for example 7 becomes "07", so wheel
        // item i always holds the value i.
        DecimalFormat format = new DecimalFormat("00");
        final String[] hours = new String[24];
        for (int i = 0; i < 24; ++i) {
            hours[i] = format.format(i);
        }
        final String[] minutes = new String[60];
        for (int i = 0; i < 60; ++i) {
            minutes[i] = format.format(i);
        }

        Resources res = getResources();
        TextView timeText;
        if (timeType == 0) {
            titleText.setText(res.getText(R.string.my_setting_sit_down_start_time));
            timeText = startTimeText;
        } else {
            titleText.setText(res.getText(R.string.my_setting_sit_down_end_time));
            timeText = endTimeText;
        }
        // Presets the wheels from the label text rather than from the preferences. Characters 0-1
        // give the hour and everything from index 3 gives the minute, so "07:45" selects hour item
        // 7 and minute item 45. This relies on onStart always leaving an "HH:mm" label.
        String timeStr = timeText.getText().toString();
        String hourStr = timeStr.substring(0, 2);
        hourWheelView.setAdapter(new StringArrayAdapter(hours));
        hourWheelView.setCurrentItem(Utils.isEmpty(hourStr) ? 0 : Integer.parseInt(hourStr));
        hourWheelView.setItemsVisibleCount(5);
        String minuteStr = timeStr.substring(3);
        minuteWheelView.setAdapter(new StringArrayAdapter(minutes));
        minuteWheelView.setCurrentItem(Utils.isEmpty(minuteStr) ? 0 : Integer.parseInt(minuteStr));
        minuteWheelView.setItemsVisibleCount(5);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeDialog.dismiss();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the padded "HH:mm" text from the two selected wheel positions.
                final String str = hours[hourWheelView.getCurrentItem()] + ":" + minutes[minuteWheelView.getCurrentItem()];
                if (timeType == 0) {
                    startTimeText.setText(str);
                    prefsEditor.putString("raiseWristStartTime", str);
                } else {
                    // A start time that was never stored counts as "00:00".
                    String startStr = Objects.requireNonNull(prefs.getString("raiseWristStartTime", "00:00"));
                    String[] split = startStr.split(":");
                    // Converts to minutes since midnight, for example "08:30" gives 510.
                    int start = Integer.parseInt(split[0]) * 60 + Integer.parseInt(split[1]);
                    int end = Integer.parseInt(hours[hourWheelView.getCurrentItem()]) * 60 + Integer.parseInt(minutes[minuteWheelView.getCurrentItem()]);
                    // An end time that is not later than the start is replaced by the start. With
                    // a start of 08:30 (510), choosing 08:00 (480) stores "08:30", while choosing
                    // 09:15 (555) stores "09:15".
                    if (end <= start) {
                        endTimeText.setText(split[0] + ":" + split[1]);
                        prefsEditor.putString("raiseWristEndTime", split[0] + ":" + split[1]);
                    } else {
                        endTimeText.setText(str);
                        prefsEditor.putString("raiseWristEndTime", str);
                    }
                }
                // commit writes synchronously, so the new time is saved before the dialog closes.
                prefsEditor.commit();
                timeDialog.dismiss();
            }
        });

        // The dialog cannot be cancelled, so only the cancel and confirm buttons close it.
        timeDialog = dialogBuilder.setView(dialogView).setCancelable(false).create();
        timeDialog.show();
        // The window is adjusted after show(), once the dialog has been created.
        Window window = timeDialog.getWindow();
        Objects.requireNonNull(window).setWindowAnimations(R.style.dialog_scale_anim);
        WindowManager.LayoutParams params = window.getAttributes();
        int width = Utils.getScreenWidth();
        // The dialog is 32 dp narrower than the screen and, because gravity is TOP, sits a quarter
        // of the screen height below the top edge.
        params.width = width - ConvertUtils.dp2px(32.0F);
        params.y = Utils.getScreenHeight() / 4;
        window.setBackgroundDrawableResource(R.drawable.index_item_bg);
        window.setAttributes(params);
        window.setGravity(Gravity.TOP);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_raise_wrist_back:
                finish();
                break;
            case R.id.rl_my_raise_wrist_start_time:
                showTimeDialog(0);
                break;
            case R.id.rl_my_raise_wrist_end_time:
                showTimeDialog(1);
                break;
            case R.id.sw_my_raise_wrist:
                // When this click listener runs, the switch has already toggled, so isChecked
                // reports the new state. That state is sent as mode 1 or 0 and then stored.
                if (raiseWristSwitch.isChecked()) {
                    bandController.sendMode(1);
                } else {
                    bandController.sendMode(0);
                }
                prefsEditor.putBoolean("raiseWrist", raiseWristSwitch.isChecked());
                prefsEditor.commit();
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after onCreate and on every return to the screen. A missing or empty time shows as
        // "00:00", which keeps the substring parsing in showTimeDialog valid.
        raiseWristSwitch.setChecked(prefs.getBoolean("raiseWrist", false));
        startTimeText.setText(Utils.isEmpty(prefs.getString("raiseWristStartTime", "")) ? "00:00" : prefs.getString("raiseWristStartTime", ""));
        endTimeText.setText(Utils.isEmpty(prefs.getString("raiseWristEndTime", "")) ? "00:00" : prefs.getString("raiseWristEndTime", ""));
    }
}
