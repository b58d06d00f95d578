package app.event;

import android.util.Log;
import android.view.View;

import com.fensavel.modellingstyle.activity.InfoActivity;

import f.b.a.h.e_2;

import java.util.Date;

/**
 * 选择时间监听器
 */
public class InfoTimeSelectListener implements e_2 {
    public InfoTimeSelectListener(InfoActivity activity) { }

    @Override
    public void a(Date date, View v) {
        Log.e("TAG", "onTimeSelect: =======================");
    }
}
