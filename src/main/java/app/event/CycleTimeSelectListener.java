/*
 * Implements the picker's final-selection callback for the cycle screen but only logs a marker
 * line. The constructor keeps no reference to the activity.
 */
package app.event;

import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;

import java.util.Date;

/**
 * 选择生理周期监听器
 */
public class CycleTimeSelectListener implements OnTimeSelectListener {
    public CycleTimeSelectListener(PhysiologicalCycleActivity activity) { }

    @Override
    public void onTimeSelect(Date date, View v) {
        Log.e("TAG", "onTimeSelect: =======================");
    }
}
