/*
 * Keeps one slot of the dialog's shared week array in step with its checkbox. The slot holds the
 * label at the same index of resources while the box is checked and null when it isn't, and
 * ConfirmAlarmListener later reads it. The index must be valid for both arrays.
 */
package app.adapter;

import android.widget.CompoundButton;

public class WeekCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final String[] week;
    public final int index;
    public final String[] resources;

    public WeekCheckListener(AlarmClockAdapter adapter, String[] week, int index, String[] resources) {
        this.week = week;
        this.index = index;
        this.resources = resources;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            week[index] = resources[index];
        } else {
            week[index] = null;
        }
    }
}
