/*
 * Saves the wristband's send-reminder toggle to preferences whenever the switch is clicked. The
 * view must be a Switch.
 */
package app.event;

import android.view.View;
import android.widget.Switch;

import com.fensavel.modellingstyle.activity.WristbandActivity;

/**
 * 手环发送提醒切换事件
 *
 */
public class ReminderSwitchListener implements View.OnClickListener {

    public final WristbandActivity activity;

    public ReminderSwitchListener(WristbandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Switch sb = (Switch) v;
        activity.preferencesEditor.putBoolean("reminder", sb.isChecked());
        // commit() writes synchronously, so the new value is stored before the click handler
        // returns.
        activity.preferencesEditor.commit();
    }
}
