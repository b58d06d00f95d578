/*
 * Handles the cancel and confirm buttons of the last-period date dialog. Confirm takes the
 * scrolled date from activity.placeholder, or the formatted default calendar when none was
 * scrolled. It shows that date and stores it with its month in preferences. If the calendar view
 * is already bound, it scrolls there and redraws the marked dates before the dialog closes.
 */
package app.event;

import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;

import util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择生理周期弹框监听器
 */
public class CycleDialogListener implements CustomListener {
    public final PhysiologicalCycleActivity activity;
    public final SimpleDateFormat dateFormat;
    public final Calendar calendar;

    public CycleDialogListener(PhysiologicalCycleActivity activity, SimpleDateFormat dateFormat, Calendar calendar) {
        this.activity=activity;
        this.dateFormat=dateFormat;
        this.calendar=calendar;
    }

    @Override
    public void customLayout(View v) { //v对应布局文件
        //取消按钮
        v.findViewById(R.id.tv_my_cycle_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏弹窗
                activity.lastDateDialog.dismiss();
            }
        });

        v.findViewById(R.id.tv_my_cycle_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty placeholder means the wheel was never moved, so the default calendar
                // date is used.
                String beforeTime=Utils.isEmpty(activity.placeholder)?
                        dateFormat.format(calendar.getTime()):activity.placeholder;
                activity.lastText.setText(beforeTime);
                // pendingText mirrors the shown last date, which is the text the cycle screen
                // keeps as its pending value.
                activity.pendingText=activity.lastText.getText().toString();

                // The offsets assume the yyyy.MM.dd layout: characters 0-3 are the year, 5-6 the
                // month (a leading zero parses away) and 8 onward the day. Any shorter text
                // throws.
                int year=Integer.parseInt(activity.pendingText.substring(0, 4));
                int month= Integer.parseInt(activity.pendingText.substring(5, 7));
                int day= Integer.parseInt(activity.pendingText.substring(8));

                // selectTime is what the cycle load reads back as the remembered last date.
                activity.prefsEditor.putString("selectTime",beforeTime);
                activity.prefsEditor.putInt("month",month);
                activity.prefsEditor.apply();

                // the calendar is bound when the cycle load answers; the load then reads selectTime
                if (activity.calendarView != null) {
                    // calendarView is only assigned when the cycle load finishes, so before that
                    // the choice is just saved.
                    activity.calendarView.scrollToCalendar(year, month, day);
                    PhysiologicalCycleActivity.refreshSchemeDates(activity);
                }

                //隐藏弹窗
                activity.lastDateDialog.dismiss();
            }
        });
    }
}
