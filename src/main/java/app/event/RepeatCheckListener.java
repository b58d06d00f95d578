/*
 * Keeps a shared array of selected weekdays in step with one repeat checkbox.
 */
package app.event;

import android.widget.CompoundButton;

import com.fensavel.modellingstyle.activity.AlarmClockActivity;

/**
 * 重复闹钟多选框勾选事件
 */
public class RepeatCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * selectedDays is the caller's array and is changed in place. Each listener owns one slot of
     * it, chosen by index.
     */
    public final String[] dayNames, selectedDays;
    public final int index;

    public RepeatCheckListener(AlarmClockActivity activity, String[] selectedDays, int index, String[] dayNames) {
        this.selectedDays = selectedDays;
        this.index = index;
        this.dayNames = dayNames;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box puts the day's name in its slot and an unchecked box puts null there.
        // Readers can then skip nulls and keep the week order.
        if (isChecked) {
            selectedDays[index] = dayNames[index];
        } else {
            selectedDays[index] = null;
        }
    }
}
