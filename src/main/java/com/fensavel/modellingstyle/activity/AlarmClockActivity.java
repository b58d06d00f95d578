/*
 * Shows the stored alarms sorted by time of day and lets the user switch an edit mode or add a new
 * alarm through a dialog. refreshList reads AlarmClockDao again on each call and builds a new
 * adapter, which receives the current selectMode, the DAO, the handler and the BLE sender. It runs
 * from onCreate, from the edit toggle, and whenever the handler receives message 0. The add dialog
 * creates fresh weeks and repeatWeek holders each time it opens and shares them between the
 * checkbox listeners and SaveAlarmListener, together with the wheel views and their label arrays.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.AlarmClockDao;

import util.Utils;

import util.ConvertUtils;
import util.ToastUtils;

import app.adapter.AlarmClockAdapter;
import app.adapter.StringArrayAdapter;
import app.event.DismissDialogListener;
import app.event.ModeSwitchListener;
import app.event.RepeatCheckListener;
import app.event.SaveAlarmListener;
import com.fensavel.modellingstyle.bean.AlarmClock;
import app.net.BleCommandSender;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;

/**
 * 闹钟设置
 */
public class AlarmClockActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index 0 is the "day" box, followed by one through six; each index goes to its
     * RepeatCheckListener together with the weeks array and the matching textWeeks entry.
     */
    public List<CheckBox> weekBoxes;//星期复选框组
    /**
     * editMode and selectMode start false and are flipped together on each edit click. editMode
     * chooses the button label, while selectMode is handed to the adapter and blocks the add
     * action.
     */
    public boolean editMode;
    public boolean selectMode;
    public TextView editButton;
    public List<AlarmClock> alarmClocks;
    public AlertDialog dialog;
    public AlarmClockDao alarmClockDao;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    refreshList();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock);
        refreshList();
    }

    /**
     * Views are looked up and listeners bound again on every call, and a new adapter is built so
     * that it picks up the current selectMode.
     */
    public final void refreshList() {
        alarmClocks = new ArrayList<>();
        alarmClockDao = ((App) getApplication()).daoSession.alarmClockDao;
        BleCommandSender bandManager = BleCommandSender.getInstance(this);
        LinearLayout llBack = findViewById(R.id.ll_my_alarm_clock_back);
        ListView listView = findViewById(R.id.lv_alarm_clock);
        View tip = findViewById(R.id.tv_alarm_clock_tip);
        listView.setEmptyView(tip);
        editButton = findViewById(R.id.tv_alarm_clock_edit);
        TextView add = findViewById(R.id.tv_alarm_clock_add);

        llBack.setOnClickListener(this);
        editButton.setOnClickListener(this);
        add.setOnClickListener(this);

        // The rows are copied into a separate list, so the sort below does not reorder the list
        // returned by loadAll.
        List<AlarmClock> list = alarmClockDao.loadAll();
        for (AlarmClock alarmClock : list) {
            alarmClocks.add(alarmClock);
        }

        // With no alarms, editing is disabled and the ListView shows tip as its empty view.
        if (alarmClocks.size() == 0) {
            editButton.setEnabled(false);
        } else {
            editButton.setEnabled(true);
            Collections.sort(alarmClocks, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    AlarmClock clock1 = (AlarmClock) o1;
                    AlarmClock clock2 = (AlarmClock) o2;
                    // The time must be in "HH:mm" form: characters 0 and 1 are the hour, index 2
                    // is skipped, and the rest is the minutes. For example, "07:30" becomes 730
                    // and "12:05" becomes 1205, so the alarms sort ascending. Values top out at
                    // 2359, so the subtraction cannot overflow. A null or non-numeric time throws.
                    String time1 = clock1.getTime().substring(0, 2) + clock1.getTime().substring(3);
                    String time2 = clock2.getTime().substring(0, 2) + clock2.getTime().substring(3);
                    return Integer.parseInt(time1) - Integer.parseInt(time2);
                }
            });
        }

        AlarmClockAdapter alarmClockAdapter = new AlarmClockAdapter(alarmClocks, this, alarmClockDao, selectMode, handler, bandManager);
        listView.setAdapter(alarmClockAdapter);
        alarmClockAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_alarm_clock_back:
                finish();
                break;
            case R.id.tv_alarm_clock_edit:
                //更改模式
                selectMode = !selectMode;
                // The label is chosen from editMode before it flips: leaving the normal mode shows
                // "complete", and leaving edit mode restores the edit label.
                editButton.setText(!editMode ? getResources().getText(R.string.complete) : getResources().getText(R.string.my_setting_edit_alarm));
                editMode = !editMode;
                refreshList();
                break;
            case R.id.tv_alarm_clock_add:
                if (selectMode) return;
                // A size above 4 means five alarms already exist; with four stored, one more may
                // still be added, which gives the cap of five.
                if (alarmClocks.size() > 4) {
                    ToastUtils.showShort("最多添加5个闹钟！");
                    return;
                }
                weekBoxes = new ArrayList<>();
                View dialogView = getLayoutInflater().inflate(R.layout.custom_alarm_clock_dialog, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                CheckBox day = dialogView.findViewById(R.id.cb_alarm_clock_day);
                CheckBox one = dialogView.findViewById(R.id.cb_alarm_clock_one);
                CheckBox two = dialogView.findViewById(R.id.cb_alarm_clock_two);
                CheckBox three = dialogView.findViewById(R.id.cb_alarm_clock_three);
                CheckBox four = dialogView.findViewById(R.id.cb_alarm_clock_four);
                CheckBox five = dialogView.findViewById(R.id.cb_alarm_clock_five);
                CheckBox six = dialogView.findViewById(R.id.cb_alarm_clock_six);
                weekBoxes.add(day);
                weekBoxes.add(one);
                weekBoxes.add(two);
                weekBoxes.add(three);
                weekBoxes.add(four);
                weekBoxes.add(five);
                weekBoxes.add(six);
                // Each of the seven slots belongs to the checkbox with the same index. Both
                // holders are final and new for each dialog, so a cancelled dialog leaves nothing
                // behind for the next one.
                final String[] weeks = new String[7];
                final StringBuilder repeatWeek = new StringBuilder();
                String[] textWeeks = getResources().getStringArray(R.array.my_setting_alarm_weeks);
                for (int i = 0; i < weekBoxes.size(); i++) {
                    weekBoxes.get(i).setOnCheckedChangeListener(new RepeatCheckListener(this, weeks, i, textWeeks));
                }
                final WheelView hours = dialogView.findViewById(R.id.wv_alarm_hour);
                final WheelView minute = dialogView.findViewById(R.id.wv_alarm_minute);
                RadioGroup rgModel = dialogView.findViewById(R.id.rg_alarm_clock_custom);
                RelativeLayout rlAlarm = dialogView.findViewById(R.id.rl_alarm_clock_week);
                rgModel.setOnCheckedChangeListener(new ModeSwitchListener(this, rlAlarm));
                hours.setTextColorCenter(ContextCompat.getColor(this, R.color.heart_bg_on));
                minute.setTextColorCenter(ContextCompat.getColor(this, R.color.heart_bg_on));
                DecimalFormat format = new DecimalFormat("00");
                final Calendar calendar = Calendar.getInstance();
                // The fixed UTC+8 zone makes the wheels open on that zone's current time, whatever
                // the device's own zone is.
                calendar.setTimeZone(TimeZone.getTimeZone("Asia/Chongqing"));
                int nowHour = calendar.get(Calendar.HOUR_OF_DAY);
                int nowMinute = calendar.get(Calendar.MINUTE);
                // The labels are "00" through "23" here and "00" through "59" below, so a wheel
                // index equals its value, and setCurrentItem(nowHour) selects the current hour
                // directly.
                final String[] information = new String[24];
                for (int i = 0; i < information.length; i++) {
                    information[i] = format.format(i);
                }
                final String[] units = new String[60];
                for (int i = 0; i < units.length; i++) {
                    units[i] = format.format(i);
                }

                hours.setAdapter(new StringArrayAdapter(information));
                hours.setCurrentItem(nowHour);
                hours.setItemsVisibleCount(5);

                minute.setAdapter(new StringArrayAdapter(units));
                minute.setCurrentItem(nowMinute);
                minute.setItemsVisibleCount(5);

                TextView tv_cancel = dialogView.findViewById(R.id.tv_my_alarm_cancel);
                TextView tv_confirm = dialogView.findViewById(R.id.tv_my_alarm_confirm);

                tv_cancel.setOnClickListener(new DismissDialogListener(this));
                tv_confirm.setOnClickListener(new SaveAlarmListener(this, weeks, repeatWeek, information, hours, units, minute));

                // Not cancelable, so back presses and outside touches leave it open; it closes
                // only through the cancel or confirm listeners.
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.setView(dialogView);

                dialog = alertDialogBuilder.create();
                dialog.show();

                // The window attributes are changed after show(). For example, a 1080-pixel-wide
                // screen at density 3 gives 1080 - 96 = 984 pixels of width. A 2400-pixel-tall
                // screen puts the top-anchored dialog 600 pixels down.
                Window window = dialog.getWindow();
                window.setWindowAnimations(R.style.dialog_scale_anim);
                WindowManager.LayoutParams params = window.getAttributes();
                // 设置宽度和纵向偏移（单位是px）
                params.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0F);
                params.y = Utils.getScreenHeight() / 4;
                window.setBackgroundDrawableResource(R.drawable.index_item_bg);
                window.setAttributes(params);
                window.setGravity(Gravity.TOP);
                break;
        }
    }
}
