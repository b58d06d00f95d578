/*
 * Stores each wheel change as a yyyy.MM.dd string in the activity's placeholder. The cycle
 * dialog's confirm button reads it and takes year, month and day from fixed character positions,
 * so the dotted layout must stay.
 */
package app.event;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择生理周期监听器
 */
public class CycleDateListener implements OnTimeSelectChangeListener {
    public final PhysiologicalCycleActivity activity;

    @Override
    public void onTimeSelectChanged(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd",Locale.CHINA);
        activity.placeholder =format.format(date);
    }

    public CycleDateListener(PhysiologicalCycleActivity activity) {
        this.activity = activity;
    }
}
