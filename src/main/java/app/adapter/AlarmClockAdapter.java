/*
 * Binds stored alarms to list rows, and every time a row is bound it sends that row's time, on/off
 * status and weekday repeat mask to the BleCommandSender under the row's position. In edit mode
 * each row shows a delete icon and opens a dialog with hour and minute wheels and weekday
 * checkboxes. The dialog helpers (WeekCheckListener, RepeatRadioListener, CancelDialogListener,
 * ConfirmAlarmListener) reach back into this adapter through its public fields for the open
 * dialog, the checkbox list, the DAO, the scheduler, the handler and repeatMask. Outside edit mode
 * a switch turns the alarm on or off. All changes are written through AlarmClockDao, and the list
 * is changed in memory only on delete.
 */
package app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.greendao.AlarmClockDao;

import com.fensavel.modellingstyle.bean.AlarmClock;
import app.net.BleCommandSender;
import util.Utils;
import util.ConvertUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlarmClockAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so a delete here shrinks the caller's list as well.
     */
    public List<AlarmClock> alarmClocks;
    public AlarmClockDao alarmClockDao;
    public BleCommandSender scheduler;
    public Context context;
    public Handler handler;
    /**
     * Fixed at construction: true shows delete icons and the edit dialog, false shows the enable
     * switches.
     */
    public boolean editable;
    public LayoutInflater inflater;
    /**
     * Rebuilt each time the edit dialog opens, in the order day, one … six. That order matches the
     * indexes of the week array and the weeks string array, and RepeatRadioListener reads it from
     * here.
     */
    public List<CheckBox> checkBoxes;
    /**
     * Holds the dialog opened last; the Cancel and Confirm listeners dismiss whatever is stored
     * here.
     */
    public AlertDialog alarmDialog;
    /**
     * Scratch value shared by every row bind and by ConfirmAlarmListener: 128 means no repeat, 127
     * every day, otherwise bits 6 down to 0 stand for the first through seventh day label. Later
     * binds overwrite it, so each row copies it into itemMask.
     */
    public int repeatMask;

    public AlarmClockAdapter(List<AlarmClock> alarmClocks, Context context, AlarmClockDao alarmClockDao,
                             boolean editable, Handler handler, BleCommandSender scheduler) {
        this.alarmClocks = alarmClocks;
        this.context = context;
        this.alarmClockDao = alarmClockDao;
        inflater = LayoutInflater.from(context);
        this.editable = editable;
        this.handler = handler;
        this.scheduler = scheduler;
    }

    @Override
    public int getCount() {
        return alarmClocks.size();
    }

    @Override
    public Object getItem(int position) {
        return alarmClocks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids shift when an item is deleted.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlarmViewHolder holder;
        // Inflates and caches the child views only for a fresh row; recycled rows reuse the holder
        // stored in the tag.
        if (convertView == null) {
            holder = new AlarmViewHolder();
            convertView = inflater.inflate(R.layout.lv_item_alarm_clock, null);
            holder.icon = convertView.findViewById(R.id.iv_alarm_clock_delete);
            holder.container = convertView.findViewById(R.id.ll_alarm_clock_item);
            holder.timeText = convertView.findViewById(R.id.tv_alarm_clock_time);
            holder.weekText = convertView.findViewById(R.id.tv_alarm_clock_week);
            holder.enableSwitch = convertView.findViewById(R.id.sw_alarm_clock);
            convertView.setTag(holder);
        } else {
            holder = (AlarmViewHolder) convertView.getTag();
        }
        final AlarmClock alarmClock = alarmClocks.get(position);
        holder.timeText.setText(alarmClock.time);
        holder.weekText.setText(alarmClock.week);
        final String timeText = alarmClock.time;
        // The time must have a colon with digits on both sides; "07:30" gives hour 7 and minute
        // 30. Without a colon, substring(0, -1) throws.
        final int hour = Integer.parseInt(timeText.substring(0, timeText.indexOf(":")));
        final int minute = Integer.parseInt(timeText.substring(timeText.indexOf(":") + 1));
        // 重复星期的位掩码：128 不重复，127 每天
        if (Utils.isEmpty(alarmClock.week))
            repeatMask = 128;
        else if (alarmClock.week.equals("每天"))
            repeatMask = 127;
        else {
            // Sets a 1 for each of the seven labels found in the "、"-separated list, puts a
            // leading 0 in front and parses the result as binary. For example, "周一、周三" gives
            // "01010000", which is 80. Unknown labels are ignored, and a list that spells out all
            // seven days also gives 127.
            final StringBuilder binary = new StringBuilder();
            final String[] resources = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
            final String[] item_array = alarmClock.week.split("、");
            final int[] result = new int[7];
            for (int i = 0; i < 7; i++) {
                for (final String anItem_array : item_array) {
                    if (resources[i].equals(anItem_array)) {
                        result[i] = 1;
                        break;
                    }
                }
            }
            binary.append("0");
            for (final int aResult : result)
                binary.append(aResult);
            repeatMask = Integer.parseUnsignedInt(binary.toString(), 2);
        }
        // Per-row copy that the click listeners capture, so later binds that overwrite repeatMask
        // don't change what this row sends.
        final int itemMask = repeatMask;
        // Runs on every bind, including rebinds after scrolling or notifyDataSetChanged, so the
        // device gets each bound row's stored state at its current position.
        scheduler.sendReminder(position, alarmClock.status, hour, minute, itemMask);

        if (editable) {
            holder.icon.setVisibility(View.VISIBLE);
            holder.container.setEnabled(true);
            holder.enableSwitch.setVisibility(View.GONE);
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes by the position captured at bind time, then disables the slot whose
                    // index equals the new list size, which is the former last slot. With 3
                    // alarms, any delete disables slot 2. notifyDataSetChanged then rebinds the
                    // remaining rows, which resend slots 0 and 1 with their shifted contents.
                    alarmClocks.remove(position);
                    alarmClockDao.deleteByKey(alarmClock.id);

                    scheduler.sendReminder(alarmClocks.size(), 0, hour, minute, itemMask);
                    notifyDataSetChanged();
                }
            });
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkBoxes = new ArrayList<>();
                    View weekView = inflater.inflate(R.layout.custom_alarm_clock_dialog, null);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    final CheckBox day = weekView.findViewById(R.id.cb_alarm_clock_day);
                    final CheckBox one = weekView.findViewById(R.id.cb_alarm_clock_one);
                    final CheckBox two = weekView.findViewById(R.id.cb_alarm_clock_two);
                    final CheckBox three = weekView.findViewById(R.id.cb_alarm_clock_three);
                    final CheckBox four = weekView.findViewById(R.id.cb_alarm_clock_four);
                    final CheckBox five = weekView.findViewById(R.id.cb_alarm_clock_five);
                    final CheckBox six = weekView.findViewById(R.id.cb_alarm_clock_six);
                    checkBoxes.add(day);
                    checkBoxes.add(one);
                    checkBoxes.add(two);
                    checkBoxes.add(three);
                    checkBoxes.add(four);
                    checkBoxes.add(five);
                    checkBoxes.add(six);
                    // Left empty here; ConfirmAlarmListener appends the chosen labels to it.
                    final StringBuilder weekSB = new StringBuilder();
                    // week[k] holds the label for checkbox k while it is checked and null
                    // otherwise; WeekCheckListener keeps it in step.
                    final String[] week = new String[7];
                    final String[] resources = context.getResources().getStringArray(R.array.my_setting_alarm_weeks);
                    for (int i = 0; i < checkBoxes.size(); i++) {
                        final int j = i;
                        // The listeners are attached before the initial setChecked calls below, so
                        // those calls also pass through them.
                        checkBoxes.get(i).setOnCheckedChangeListener(new WeekCheckListener(AlarmClockAdapter.this, week, j, resources));
                    }
                    // The every-day label stands for all seven days, so it is replaced by the full
                    // resource array. Any other text is split on "、", and a piece that matches no
                    // resource label checks nothing.
                    final String[] item_array = alarmClock.week.equals("每天") ? resources : alarmClock.week.split("、");
                    for (String anItem_array : item_array)
                        for (int j = 0; j < resources.length; j++) {
                            if (anItem_array.equals(resources[j]))
                                week[j] = resources[j];
                        }
                    for (int k = 0; k < checkBoxes.size(); k++) {
                        if (week[k] != null)
                            checkBoxes.get(k).setChecked(true);
                        else
                            checkBoxes.get(k).setChecked(false);
                    }
                    final WheelView hourWheelView = weekView.findViewById(R.id.wv_alarm_hour);
                    final WheelView minuteWheelView = weekView.findViewById(R.id.wv_alarm_minute);

                    final RadioGroup group = weekView.findViewById(R.id.rg_alarm_clock_custom);
                    final RadioButton not = weekView.findViewById(R.id.rb_alarm_clock_not);
                    final RadioButton custom = weekView.findViewById(R.id.rb_alarm_clock_custom);
                    final RelativeLayout weekLayout = weekView.findViewById(R.id.rl_alarm_clock_week);
                    // An empty week means no repeat: "not" is selected and the day panel is
                    // hidden. Anything else selects custom and shows the panel.
                    if (Utils.isEmpty(alarmClock.week)) {
                        not.setChecked(true);
                        custom.setChecked(false);
                        weekLayout.setVisibility(View.GONE);
                    } else {
                        not.setChecked(false);
                        custom.setChecked(true);
                        weekLayout.setVisibility(View.VISIBLE);
                    }
                    // Attached after the initial radio state is set, so that setup doesn't run the
                    // listener, which would clear the day boxes.
                    group.setOnCheckedChangeListener(new RepeatRadioListener(AlarmClockAdapter.this, weekLayout));
                    hourWheelView.setTextColorCenter(ContextCompat.getColor(context, R.color.heart_bg_on));
                    minuteWheelView.setTextColorCenter(ContextCompat.getColor(context, R.color.heart_bg_on));

                    // Zero-padded labels "00"–"23" and "00"–"59" keep each item's index equal to
                    // its value, so ConfirmAlarmListener can rebuild "HH:mm" by index.
                    final DecimalFormat decimalFormat = new DecimalFormat("00");
                    final String[] hours = new String[24];
                    for (int i = 0; i < 24; i++)
                        hours[i] = decimalFormat.format(i);
                    final String[] minutes = new String[60];
                    for (int i = 0; i < 60; i++)
                        minutes[i] = decimalFormat.format(i);

                    hourWheelView.setAdapter(new StringArrayAdapter(hours));
                    // Fixed offsets assume a two-digit "HH:mm" time; "07:30" selects hour item 7
                    // and minute item 30.
                    hourWheelView.setCurrentItem(Integer.parseInt(alarmClock.time.substring(0, 2)));
                    hourWheelView.setItemsVisibleCount(5);
                    minuteWheelView.setAdapter(new StringArrayAdapter(minutes));
                    minuteWheelView.setCurrentItem(Integer.parseInt(alarmClock.time.substring(3)));
                    minuteWheelView.setItemsVisibleCount(5);
                    weekView.findViewById(R.id.tv_my_alarm_cancel).setOnClickListener(new CancelDialogListener(AlarmClockAdapter.this));
                    // Gets the shared week array, the empty builder, both wheels and the row
                    // position it will save to.
                    weekView.findViewById(R.id.tv_my_alarm_confirm).setOnClickListener(new ConfirmAlarmListener(AlarmClockAdapter.this,
                            week, weekSB, alarmClock, hours, hourWheelView, minutes, minuteWheelView, position));

                    // Not cancelable, so only the Cancel and Confirm views close it.
                    alarmDialog = builder.setCancelable(false).setView(weekView).create();
                    alarmDialog.show();
                    Objects.requireNonNull(alarmDialog.getWindow()).setWindowAnimations(R.style.dialog_scale_anim);
                    WindowManager.LayoutParams params = Objects.requireNonNull(alarmDialog.getWindow()).getAttributes();
                    // The dialog is the screen width minus dp2px(32) wide, anchored to the top
                    // with a vertical offset of a quarter of the screen height.
                    params.width = Utils.getScreenWidth() - ConvertUtils.dp2px(32.0F);
                    params.y = Utils.getScreenHeight() / 4;
                    Objects.requireNonNull(alarmDialog.getWindow()).setBackgroundDrawableResource(R.drawable.index_item_bg);
                    alarmDialog.getWindow().setAttributes(params);
                    alarmDialog.getWindow().setGravity(Gravity.TOP);
                }
            });
        } else {
            holder.icon.setVisibility(View.GONE);
            holder.container.setEnabled(false);
            holder.enableSwitch.setVisibility(View.VISIBLE);
        }
        // Uses a click listener rather than a checked-change listener, so the setChecked call
        // during binding sends nothing.
        holder.enableSwitch.setChecked(alarmClock.status == 1);
        holder.enableSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Switch sw = (Switch) v;
                // Sends the switch's new state with this row's time and mask. The update then
                // replaces the stored record with a copy that has the same id. The in-memory
                // AlarmClock keeps its old status until the list is reloaded.
                scheduler.sendReminder(position, sw.isChecked() ? 1 : 0, hour, minute, itemMask);
                AlarmClock newAlarmClock = new AlarmClock();
                newAlarmClock.id = alarmClock.id;
                newAlarmClock.time = alarmClock.time;
                newAlarmClock.week = alarmClock.week;
                newAlarmClock.status = sw.isChecked() ? 1 : 0;
                alarmClockDao.update(newAlarmClock);
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip findViewById.
     */
    public static class AlarmViewHolder {
        public ImageView icon;
        public LinearLayout container;
        public TextView timeText;
        public TextView weekText;
        public Switch enableSwitch;
    }
}
