package app.event;

import android.util.Log;
import android.view.View;

import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;

import f.b.a.h.e_2;

import java.util.Date;

/**
 * 选择生理周期监听器
 */
public class CycleTimeSelectListener implements e_2 {
    public CycleTimeSelectListener(PhysiologicalCycleActivity activity) { }

    @Override
    public void a(Date date, View v) {
        Log.e("TAG", "onTimeSelect: =======================");
    }
}
