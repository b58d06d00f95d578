/*
 * Wires the cancel and confirm buttons of the custom birthday picker layout. Cancel only closes
 * the activity's picker dialog; confirm writes a date into the activity's birthday view and then
 * closes it. The date text is activity.extraText when the wheel listener has filled it, otherwise
 * the shared calendar formatted with the shared format.
 */
package app.event;

import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.InfoActivity;

import util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择生日弹框监听器
 */
public class BirthdayDialogListener implements CustomListener {
    /**
     * Activity whose picker dialog, birthday view and extraText both buttons use.
     */
    public final InfoActivity activity;
    public final SimpleDateFormat dateFormat;
    public final Calendar calendar;

    public BirthdayDialogListener(InfoActivity activity, SimpleDateFormat dateFormat, Calendar calendar) {
        this.activity=activity;
        this.dateFormat=dateFormat;
        this.calendar=calendar;
    }

    @Override
    public void customLayout(View v) { //v对应布局文件
        //取消按钮
        v.findViewById(R.id.tv_my_birthday_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //隐藏弹窗
                activity.pickerDialog.dismiss();
            }
        });

        v.findViewById(R.id.tv_my_birthday_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView view;
                String text;
                // extraText stays empty until the wheel moves, so confirming without scrolling
                // shows the calendar's default date.
                if (Utils.isEmpty(activity.extraText)){
                    view=activity.birthdayView;
                    text=dateFormat.format(calendar.getTime());
                }else{
                    view=activity.birthdayView;
                    text=activity.extraText;
                }
                // The view is updated before the dialog closes.
                view.setText(text);
                //隐藏弹窗
                activity.pickerDialog.dismiss();
            }
        });
    }
}
