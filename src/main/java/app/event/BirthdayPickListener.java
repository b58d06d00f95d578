/*
 * Records each wheel change as a yyyy-MM-dd string in the activity's extraText. Nothing is shown
 * until the birthday dialog's confirm button copies that text into the birthday view.
 */
package app.event;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.fensavel.modellingstyle.activity.InfoActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择生日监听器，更新BirthdayView的值
 */
public class BirthdayPickListener implements OnTimeSelectChangeListener {
    public final InfoActivity activity;

    public BirthdayPickListener(InfoActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onTimeSelectChanged(Date date) {
        // A new formatter is built on every call, so no formatter is shared between calls.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        activity.extraText =format.format(date);
    }
}
