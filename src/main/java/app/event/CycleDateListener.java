package app.event;

import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;

import f.b.a.h.d_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择生理周期监听器
 */
public class CycleDateListener implements d_2 {
    public final PhysiologicalCycleActivity activity;

    @Override
    public void a(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd",Locale.CHINA);
        activity.placeholder =format.format(date);
    }

    public CycleDateListener(PhysiologicalCycleActivity activity) {
        this.activity = activity;
    }
}
