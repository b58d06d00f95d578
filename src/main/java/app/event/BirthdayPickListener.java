package app.event;

import com.fensavel.modellingstyle.activity.InfoActivity;

import f.b.a.h.d_2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 选择生日监听器，更新BirthdayView的值
 */
public class BirthdayPickListener implements d_2 {
    public final InfoActivity activity;

    public BirthdayPickListener(InfoActivity activity) {
        this.activity=activity;
    }

    @Override
    public void a(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd",Locale.CHINA);
        activity.extraText =format.format(date);
    }
}
