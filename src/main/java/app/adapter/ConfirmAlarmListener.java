/*
 * Saves the alarm edit dialog. It turns the checked day labels and wheel positions into a time
 * string, weekday text and repeat mask, sends them to the scheduler as an enabled reminder for the
 * row's position, and writes the record through the DAO. Then it closes the dialog and sends
 * message 0 to the handler. It relies on state prepared by AlarmClockAdapter: the week array kept
 * by WeekCheckListener, an empty weekSB, and the zero-padded hour and minute arrays.
 */
package app.adapter;

import android.view.View;

import com.contrarywind.view.WheelView;

import com.fensavel.modellingstyle.bean.AlarmClock;
import util.Utils;

public class ConfirmAlarmListener implements View.OnClickListener {
    public final AlarmClockAdapter adapter;
    public final String[] week;
    public final StringBuilder weekSB;
    public final AlarmClock alarmClock;
    public final String[] hours;
    public final WheelView hourWheelView;
    public final String[] minutes;
    public final WheelView minuteWheelView;
    public final int position;

    public ConfirmAlarmListener(AlarmClockAdapter adapter, String[] week, StringBuilder weekSB, AlarmClock alarmClock, String[] hours,
                                WheelView hourWheelView, String[] minutes, WheelView minuteWheelView, int position) {
        this.adapter = adapter;
        this.week = week;
        this.weekSB = weekSB;
        this.alarmClock = alarmClock;
        this.hours = hours;
        this.hourWheelView = hourWheelView;
        this.minutes = minutes;
        this.minuteWheelView = minuteWheelView;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Joins the non-null labels in checkbox order, each followed by "、".
        for (String aWeek : week) {
            if (aWeek != null)
                weekSB.append(aWeek).append("、");
        }
        final Long id = alarmClock.id;
        final String time = hours[hourWheelView.getCurrentItem()]
                + ":" + minutes[minuteWheelView.getCurrentItem()];
        String week;
        // With two-character labels, 21 characters means all seven are checked, and that is saved
        // as the every-day label. Otherwise the trailing separator is dropped, so two labels make
        // 6 characters, cut to 5.
        if (weekSB.length() == 0)
            week = "";
        else if (weekSB.length() == 21)
            week = "每天";
        else
            week = weekSB.substring(0, weekSB.length() - 1);
        // Same mask rule as in AlarmClockAdapter.getView; the result goes into the shared field on
        // the adapter.
        if (Utils.isEmpty(week))
            adapter.repeatMask = 128;
        else if (week.equals("每天"))
            adapter.repeatMask = 127;
        else {
            final StringBuilder binary = new StringBuilder();
            final String[] resources = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
            final String[] item_array = week.split("、");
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
            adapter.repeatMask = Integer.parseUnsignedInt(binary.toString(), 2);
        }
        final int hour = Integer.parseInt(time.substring(0, time.indexOf(":")));
        final int minute = Integer.parseInt(time.substring(time.indexOf(":") + 1));
        // The status is always 1, so confirming the dialog also switches the alarm on.
        adapter.scheduler.sendReminder(position, 1, hour, minute, adapter.repeatMask);
        // 开启闹钟
        final AlarmClock newAlarmClock = new AlarmClock();
        newAlarmClock.id = id;
        newAlarmClock.time = time;
        newAlarmClock.week = week;
        newAlarmClock.status = 1;
        adapter.alarmClockDao.update(newAlarmClock);
        adapter.alarmDialog.dismiss();
        // Message 0 tells the handler's owner that the stored alarms changed.
        adapter.handler.sendEmptyMessage(0);
    }
}
