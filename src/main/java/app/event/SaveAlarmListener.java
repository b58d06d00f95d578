/*
 * Builds an alarm from the hour and minute wheels and the chosen weekdays, then saves it. It adds
 * the alarm to the activity's list, keeps that list sorted by time, writes it through the DAO,
 * refreshes the screen and closes the dialog.
 */
package app.event;

import android.view.View;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.activity.AlarmClockActivity;

import com.fensavel.modellingstyle.bean.AlarmClock;

import java.util.Collections;
import java.util.Comparator;

/**
 * 保存闹钟事件
 */
public class SaveAlarmListener implements View.OnClickListener {
    /**
     * days holds a day name or null for each slot, as filled in by RepeatCheckListener.
     * selectedText is the caller's builder and is appended to in place.
     */
    public final String[] days, hourValues, minuteValues;
    public final StringBuilder selectedText;
    public final AlarmClockActivity activity;
    public final WheelView hourWheel, minuteWheel;

    public SaveAlarmListener(AlarmClockActivity activity, String[] days, StringBuilder selectedText, String[] hourValues, WheelView hourWheel, String[] minuteValues, WheelView minuteWheel) {
        this.activity = activity;
        this.days = days;
        this.selectedText = selectedText;
        this.hourValues = hourValues;
        this.hourWheel = hourWheel;
        this.minuteValues = minuteValues;
        this.minuteWheel = minuteWheel;
    }

    @Override
    public void onClick(View v) {

        // 保存闹钟设置并关闭弹框
        for (String selectedDay : days) {
            // Null slots are skipped, so only checked days are joined, in array order, each
            // followed by "、".
            if (selectedDay != null) {
                selectedText.append(selectedDay).append("、");
            }
        }
        final AlarmClock alarmClock = new AlarmClock();
        // The time is kept as the wheel texts joined by a colon, for example "07" and "05" give
        // "07:05". The sort below depends on that form.
        alarmClock.time = hourValues[hourWheel.getCurrentItem()] + ":" + minuteValues[minuteWheel.getCurrentItem()];
        alarmClock.status = 1;
        // No day selected gives an empty week string.
        if (selectedText.length() == 0) {
            alarmClock.week = "";
        } else {
            // 如果选择了全部星期，则用“每天”代替
            if (selectedText.length() == 21) {
                alarmClock.week = "每天";
            } else {
                // Drops the trailing "、" left by the join loop.
                alarmClock.week = selectedText.substring(0, selectedText.length() - 1);
            }
        }

        activity.alarmClocks.add(alarmClock);
        // Keeps the list ordered by time of day every time an alarm is added.
        Collections.sort(activity.alarmClocks, new Comparator() {
            @Override
            public int compare(Object book1, Object book2) {
                // Removes the colon and compares the digits as numbers: "07:05" becomes 705 and
                // "18:40" becomes 1840, so 07:05 sorts first. This works only if the hour has
                // exactly two characters.
                String time1 = ((AlarmClock) book1).time.substring(0, 2) + ((AlarmClock) book1).time.substring(3);
                String time2 = ((AlarmClock) book2).time.substring(0, 2) + ((AlarmClock) book2).time.substring(3);
                return (Integer.parseInt(time1) - Integer.parseInt(time2));
            }
        });
        // 保存该闹钟
        activity.alarmClockDao.insert(alarmClock);
        activity.refreshList();
        // 设置编辑按钮为可用
        activity.editButton.setEnabled(true);
        activity.dialog.dismiss();
    }
}
