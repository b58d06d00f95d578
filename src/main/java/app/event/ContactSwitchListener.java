/*
 * Saves the wristband's contact toggle to preferences whenever the switch is clicked. The view
 * must be a Switch.
 */
package app.event;

import android.view.View;
import android.widget.Switch;

import com.fensavel.modellingstyle.activity.WristbandActivity;

/**
 * 手环联系人切换事件
 *
 */
public class ContactSwitchListener implements View.OnClickListener {

    public final WristbandActivity activity;

    public ContactSwitchListener(WristbandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The click fires after the switch has toggled, so isChecked() already holds the new
        // state.
        Switch sb = (Switch) v;
        activity.preferencesEditor.putBoolean("contact", sb.isChecked());
        // commit() writes synchronously, so the value is stored before the click handler returns.
        activity.preferencesEditor.commit();
    }

}
