/*
 * Shows the wristband's settings screen and keeps it in step with the "band" SharedPreferences
 * file, the alarm table and the band itself. onCreate binds the views and routes taps on the rows,
 * switches and back/unbind controls to onClick. Each onStart re-reads the stored values into the
 * labels and switches, counts alarms through the DAO, registers the battery receiver and sends the
 * battery request. onClick either writes a preference, sends a command through BleCommandSender,
 * builds the call reminder dialog or opens a sub-screen. The receiver then updates the battery
 * label and stores the level for the next onStart.
 */
package com.fensavel.modellingstyle.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.bean.AlarmClock;
import app.net.BleCommandSender;
import com.fensavel.modellingstyle.greendao.AlarmClockDao;
import app.event.ContactSwitchListener;
import app.event.HandModeListener;
import app.event.ReminderSwitchListener;
import app.event.WristbandCancelListener;
import com.fensavel.modellingstyle.service.BluetoothService;

import util.Utils;

import util.ConvertUtils;
import util.PermissionUtils;

import java.util.Calendar;
import java.util.List;

public class WristbandActivity extends BaseActivity implements View.OnClickListener { //手环设备类

    /**
     * The listener classes used in onClick and onCreate are given this activity instance, and
     * these widgets are public fields.
     */
    public TextView powerText, alarmMsg, callMsg, sitDownMsg, drinkWaterMsg;
    public TextView appNotifyMsg, raiseWristMsg;

    public Switch heartExceptionSwitch;
    public Switch doNotDisturbSwitch;
    public Switch findPhoneSwitch;

    public RadioButton leftHandRadio;
    public RadioButton rightHandRadio;

    /**
     * Taken from the App's daoSession in onCreate; onStart reloads every alarm through it to count
     * the enabled ones.
     */
    public AlarmClockDao alarmClockDao;

    public SharedPreferences bandPreferences;
    /**
     * One editor, made once in onCreate, serves every write here; some writes use commit() and
     * others apply().
     */
    public SharedPreferences.Editor preferencesEditor;

    /**
     * Fetched through getInstance with this activity as context; both the battery request and the
     * time sync go through it.
     */
    public BleCommandSender bandCommander;

    /**
     * All three must pass the PermissionUtils.isGranted check before the call reminder dialog is built.
     */
    public String[] permissions = new String[]{ //权限
            "android.permission.READ_CONTACTS",
            "android.permission.READ_PHONE_STATE",
            "android.permission.READ_CALL_LOG"
    };

    /**
     * Registered in onStart and unregistered in onStop, so it only updates the label while the
     * screen is visible.
     */
    public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.fensavel.GET_BATTERY".equals(intent.getAction())) {
                int battery = intent.getIntExtra("battery", 0);
                // A missing extra falls back to 0 and shows "0%". The same stored 0 later shows
                // "NULL" in onStart.
                powerText.setText(battery + "%");
                powerText.setTextColor(ContextCompat.getColor(WristbandActivity.this,
                        battery < 20 ? R.color.my_device_off : R.color.my_device_on));//电量小于20%红色

                // The extra is read a second time here; storing it lets onStart show the last
                // known level before a fresh reply comes in.
                preferencesEditor.putInt("battery", intent.getIntExtra("battery", 0));
                preferencesEditor.apply();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_my_device_back:
            case R.id.tv_my_setting_device_remove_binding:

                // Back and unbind share this branch; only unbind calls disconnect before
                // finishing.
                if (v.getId() == R.id.tv_my_setting_device_remove_binding)
                    App.bluetoothService.disconnect();
                finish();

                break;
            case R.id.sw_my_setting_heart_exception:
                // The switch's state after the tap is stored; no command goes to the band for this
                // setting.
                preferencesEditor.putBoolean("heartException", heartExceptionSwitch.isChecked());
                preferencesEditor.commit();
                break;
            case R.id.sw_my_setting_do_not_disturb_mode:
                // Both calls pass the same last four arguments; only the first argument differs, 1
                // when the switch is on and 0 when it is off.
                if (doNotDisturbSwitch.isChecked())
                    bandCommander.sendSettings(1, 0, 0, 23, 59);
                else
                    bandCommander.sendSettings(0, 0, 0, 23, 59);

                // The command is sent before the state is stored, and the store happens whether or
                // not the band is connected.
                preferencesEditor.putBoolean("doNotMode", doNotDisturbSwitch.isChecked());
                preferencesEditor.commit();
                break;
            case R.id.sw_my_setting_photograph:
                // Stores true whatever the switch now shows; onStart reads this key back into the
                // switch on return.
                preferencesEditor.putBoolean("swPhotograph", true).commit();
                startActivity(new Intent(this, CameraActivity.class));
                break;
            case R.id.sw_my_setting_find_phone:

                // Only persisted; nothing is sent to the band from this branch.
                preferencesEditor.putBoolean("findPhone", findPhoneSwitch.isChecked());
                preferencesEditor.commit();
                break;

            case R.id.rl_my_device_sync_time:

                // The time is sent only when the stored band address passes the negated isEmpty check
                // and the service reports both connected and ready; otherwise the tap does nothing
                // and gives no feedback.
                if (!Utils.isEmpty(bandPreferences.getString("bandMac", ""))
                        && BluetoothService.connected && BluetoothService.servicesDiscovered) {
                    Log.e("b", "setTimeSync: ");
                    // Uses the device's default time zone, so the band receives local wall-clock
                    // time.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(System.currentTimeMillis());
                    int year = calendar.get(Calendar.YEAR);
                    // Calendar.MONTH counts from 0, so January becomes 1 here.
                    int month = calendar.get(Calendar.MONTH) + 1;
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute = calendar.get(Calendar.MINUTE);
                    int second = calendar.get(Calendar.SECOND);

                    //同步时间指令
                    byte[] command = new byte[14];
                    // The leading bytes are fixed and the same for every sync. command[6] is never
                    // set and stays 0, because a new Java array starts zeroed.
                    command[0] = -85;
                    command[1] = 0;
                    command[2] = 11;
                    command[3] = -1;
                    command[4] = -109;
                    command[5] = -128;
                    // The year goes high byte first into index 7, then low byte into index 8. For
                    // example, 4660 (0x1234) gives 0x12 and then 0x34.
                    command[7] = (byte) ((0xff00 & year) >> 8);
                    command[8] = (byte) (year & 0xff);
                    // Month, day, hour, minute and second each fit in one byte, so masking with
                    // 0xff keeps the value unchanged before the cast.
                    command[9] = (byte) (month & 0xff);
                    command[10] = (byte) (day & 0xff);
                    command[11] = (byte) (hour & 0xff);
                    command[12] = (byte) (minute & 0xff);
                    command[13] = (byte) (second & 0xff);
                    bandCommander.sendData(command);
                }

                break;
            case R.id.rl_my_device_raise_your_wrist:

                // The slide animation is set right after startActivity so it applies to this
                // transition. The other sub-screen rows repeat this pattern.
                startActivity(new Intent(this, RaiseWristActivity.class));

                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);

                break;
            case R.id.rl_my_device_alarm:

                startActivity(new Intent(this, AlarmClockActivity.class));

                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);

                break;
            case R.id.rl_my_device_choose:

                startActivity(new Intent(this, ClockChooseActivity.class));

                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);

                break;
            case R.id.rl_my_device_call_reminder:
                // When any permission is missing, this tap only requests them and builds no
                // dialog, so the user has to tap again once they are granted.
                if (PermissionUtils.isGranted(permissions)) { //如果权限授权

                    View dialogView = getLayoutInflater()
                            .inflate(R.layout.custom_call_dialog, null); //设置通知弹出窗

                    AlertDialog.Builder builder = new AlertDialog.Builder(this); //弹出窗构造器

                    final Switch reminderSwitch = (Switch) dialogView.findViewById(R.id.sw_my_call_reminder);
                    final Switch contactSwitch = (Switch) dialogView.findViewById(R.id.sw_my_call_contact);

                    // The dialog's switches start from the stored "reminder" and "contact" keys.
                    // setChecked does not fire an OnClickListener, so this setup writes nothing
                    // back.
                    reminderSwitch.setChecked(bandPreferences.getBoolean("reminder", false));
                    contactSwitch.setChecked(bandPreferences.getBoolean("contact", false));

                    reminderSwitch.setOnClickListener(new ReminderSwitchListener(WristbandActivity.this)); //设置开关监听器
                    contactSwitch.setOnClickListener(new ContactSwitchListener(WristbandActivity.this));

                    AlertDialog alertDialog = builder.setView(dialogView).create();

                    // Window attributes are changed after show(), once the dialog's window has
                    // been set up. The cancel listener is attached after show() too.
                    alertDialog.show();
                    alertDialog.setOnCancelListener(new WristbandCancelListener(this)); //设置监听器

                    Window window = alertDialog.getWindow();
                    window.setWindowAnimations(R.style.dialog_scale_anim);//设置动画
                    WindowManager.LayoutParams wlp = window.getAttributes();
                    // The dialog is the screen width minus 32dp. On a 1080px-wide screen at
                    // density 3, that is 1080 - 96 = 984px.
                    wlp.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0F);//宽
                    // With gravity TOP, y is an offset down from the top edge. A 1920px-tall
                    // screen places the dialog 480px down.
                    wlp.y = Utils.getScreenHeight() / 4;
                    window.setBackgroundDrawableResource(R.drawable.index_item_bg);
                    wlp.gravity = Gravity.TOP;//顶部
                    window.setAttributes(wlp);
                } else {
                    // 如果权限没有授权，就请求权限
                    new PermissionUtils(permissions).request(); //请求权限
                }
                break;
            case R.id.rl_my_device_app_notify:
                startActivity(new Intent(this, AppNotifyActivity.class)); //APP提醒

                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                break;
            case R.id.rl_my_device_drink_water:
                startActivity(new Intent(this, DrinkWaterActivity.class)); //喝水提醒设置

                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                break;

            case R.id.rl_my_device_sit_down:
                startActivity(new Intent(this, LongTimeSitDownActivity.class)); //久坐提醒设置

                overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wristband); //设置界面布局

        // Casts the Application to App; its daoSession must already be set up when this screen
        // opens.
        alarmClockDao = ((App) getApplication()).daoSession.alarmClockDao;

        // Every key read or written on this screen lives in this one "band" file.
        bandPreferences = getSharedPreferences("band", MODE_PRIVATE); //获取手环的偏好设置
        preferencesEditor = bandPreferences.edit();

        bandCommander = BleCommandSender.getInstance(WristbandActivity.this); //获取手环的命令

        LinearLayout wristbandBackLL = (LinearLayout) findViewById(R.id.ll_my_device_back); //返回按钮

        powerText = (TextView) findViewById(R.id.tv_my_device_power); //电量TextView
        alarmMsg = (TextView) findViewById(R.id.tv_setting_alarm_msg);//闹钟TextView
        callMsg = (TextView) findViewById(R.id.tv_setting_call_msg);//呼叫消息TextView
        sitDownMsg = (TextView) findViewById(R.id.tv_setting_sit_down_msg);//久坐消息TextView
        drinkWaterMsg = (TextView) findViewById(R.id.tv_setting_drink_water_msg);//喝水消息TextView
        appNotifyMsg = (TextView) findViewById(R.id.tv_setting_app_notify_msg);//通知消息TextView
        raiseWristMsg = (TextView) findViewById(R.id.tv_setting_raise_your_wrist_msg);//抬腕消息TextView

        TextView removeBindingTV = (TextView) findViewById(R.id.tv_my_setting_device_remove_binding);//删除绑定TextView

        heartExceptionSwitch = (Switch) findViewById(R.id.sw_my_setting_heart_exception);//心率异常开关
        doNotDisturbSwitch = (Switch) findViewById(R.id.sw_my_setting_do_not_disturb_mode);//请勿打扰模式开关
        findPhoneSwitch = (Switch) findViewById(R.id.sw_my_setting_find_phone);//查找手机开关

        // Click listeners react only to user taps, so the setChecked calls in onStart do not reach
        // onClick and write nothing.
        heartExceptionSwitch.setOnClickListener(this);
        doNotDisturbSwitch.setOnClickListener(this);
        findPhoneSwitch.setOnClickListener(this); //开关添加点击监听器
        findViewById(R.id.sw_my_setting_photograph).setOnClickListener(this);

        RadioGroup handModeRG = (RadioGroup) findViewById(R.id.rg_my); //单选按钮

        leftHandRadio = (RadioButton) findViewById(R.id.rb_my_left_hand);
        rightHandRadio = (RadioButton) findViewById(R.id.rb_my_right_hand);

        // The hand choice is handled by HandModeListener, not onClick; onStart sets the radio
        // buttons from the "handMode" key.
        handModeRG.setOnCheckedChangeListener(new HandModeListener(this));

        //获取相应的控件
        RelativeLayout chooseRL = (RelativeLayout) findViewById(R.id.rl_my_device_choose);//选择
        RelativeLayout alarmRL = (RelativeLayout) findViewById(R.id.rl_my_device_alarm);//闹钟
        RelativeLayout callReminderRL = (RelativeLayout) findViewById(R.id.rl_my_device_call_reminder);//来电提醒
        RelativeLayout sitDownRL = (RelativeLayout) findViewById(R.id.rl_my_device_sit_down);//久坐
        RelativeLayout drinkWaterRL = (RelativeLayout) findViewById(R.id.rl_my_device_drink_water);//喝水
        RelativeLayout appNotifyRL = (RelativeLayout) findViewById(R.id.rl_my_device_app_notify);//通知
        RelativeLayout syncTimeRL = (RelativeLayout) findViewById(R.id.rl_my_device_sync_time);//同步时间
        RelativeLayout raiseWristRL = (RelativeLayout) findViewById(R.id.rl_my_device_raise_your_wrist);//抬腕

        // Every row and the back and unbind controls go to the single onClick, which tells them
        // apart by view id.
        wristbandBackLL.setOnClickListener(this);
        removeBindingTV.setOnClickListener(this);

        chooseRL.setOnClickListener(this);
        alarmRL.setOnClickListener(this);
        callReminderRL.setOnClickListener(this);
        sitDownRL.setOnClickListener(this);
        drinkWaterRL.setOnClickListener(this);
        appNotifyRL.setOnClickListener(this);
        syncTimeRL.setOnClickListener(this);
        raiseWristRL.setOnClickListener(this);

    }

    @Override
    public void onStart() {
        super.onStart();

        // The receiver is registered before the request is sent, so any broadcast that follows the
        // request already has a listener.
        registerReceiver(batteryReceiver, new IntentFilter("com.fensavel.GET_BATTERY"));
        Log.e("b", "getBatteryInfo: ");
        // Fixed request bytes, sent on every onStart whether or not the band is connected. The
        // time sync, by contrast, checks the connection first.
        bandCommander.sendData(new byte[]{-85, 0, 3, -1, -111, -128}); //获取电量指令

        // All alarms are reloaded on each onStart, so changes made in AlarmClockActivity show up
        // on return.
        final List<AlarmClock> alarmClockList = alarmClockDao.loadAll(); //获取闹钟list

        int countEnableAlarmClock = 0;
        // This sums status, so the figure equals the number of enabled alarms only while
        // status is 0 or 1.
        for (AlarmClock alarmClock : alarmClockList) //计算已启用的闹钟的个数
            countEnableAlarmClock += alarmClock.status;

        // With no alarms, or when the sum is 0, the label shows "未开启".
        alarmMsg.setText(countEnableAlarmClock > 0 ? "已开启" + countEnableAlarmClock + "个闹钟" : "未开启"); //显示已开启的闹钟个数

        // This reads the same "reminder" key that the call dialog's first switch starts from.
        final boolean hasEnableCall = bandPreferences.getBoolean("reminder", false);

        callMsg.setText(hasEnableCall ? getResources().getText(R.string.open)
                : getResources().getText(R.string.close)); //来电&信息提醒

        sitDownMsg.setText(bandPreferences.getBoolean("swSitDown", false) ? getResources().getText(R.string.open)
                : getResources().getText(R.string.close)); //久坐

        drinkWaterMsg.setText(bandPreferences.getBoolean("swDrinkWater", false) ? getResources().getText(R.string.open)
                : getResources().getText(R.string.close)); //喝水

        appNotifyMsg.setText(bandPreferences.getBoolean("swAppNotify", false) ? getResources().getText(R.string.open)
                : getResources().getText(R.string.close)); //通知

        final String startTimeMsg = bandPreferences.getString("raiseWristStartTime", "");
        final String endTimeMsg = bandPreferences.getString("raiseWristEndTime", "");
        String timeMsg = startTimeMsg + "~" + endTimeMsg;

        // Empty times are shown as a default only when both are missing: "" and "" give "~", which
        // becomes "00:00~00:00". A single missing value, such as "08:00" with "", shows as
        // "08:00~".
        raiseWristMsg.setText(bandPreferences.getBoolean("raiseWrist", false) ? timeMsg.equals("~") ? "00:00~00:00"
                : timeMsg : getResources().getText(R.string.close));


        heartExceptionSwitch.setChecked(bandPreferences.getBoolean("heartException", false));
        doNotDisturbSwitch.setChecked(bandPreferences.getBoolean("doNotMode", false));
        findPhoneSwitch.setChecked(bandPreferences.getBoolean("findPhone", false));
        ((Switch) findViewById(R.id.sw_my_setting_photograph)).setChecked(bandPreferences.getBoolean("swPhotograph", false));

        // A missing key counts as 0, meaning left hand. A stored value other than 0 or 1 leaves
        // both buttons unchecked.
        leftHandRadio.setChecked(bandPreferences.getInt("handMode", 0) == 0);
        rightHandRadio.setChecked(bandPreferences.getInt("handMode", 0) == 1);

        // A stored 0, which is also the value when no level was ever saved, shows "NULL". Its
        // colour still falls in the under-20 branch.
        powerText.setText(bandPreferences.getInt("battery", 0) == 0 ? "NULL" : bandPreferences.getInt("battery", 0) + "%");
        powerText.setTextColor(ContextCompat.getColor(WristbandActivity.this,
                bandPreferences.getInt("battery", 0) < 20 ? R.color.my_device_off : R.color.my_device_on));//电池电量小于20红色

    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with the registerReceiver in onStart, so each start and stop adds and removes
        // exactly one registration.
        unregisterReceiver(batteryReceiver); //取消注册接收器，onStart再注册
    }
}
