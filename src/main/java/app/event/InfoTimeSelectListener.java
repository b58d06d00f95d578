/*
 * Implements the picker's final-selection callback for the info screen but only logs a marker
 * line. The constructor keeps no reference to the activity.
 */
package app.event;

import android.util.Log;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.fensavel.modellingstyle.activity.InfoActivity;

import java.util.Date;

/**
 * 选择时间监听器
 */
public class InfoTimeSelectListener implements OnTimeSelectListener {
    public InfoTimeSelectListener(InfoActivity activity) { }

    @Override
    public void onTimeSelect(Date date, View v) {
        Log.e("TAG", "onTimeSelect: =======================");
    }
}
