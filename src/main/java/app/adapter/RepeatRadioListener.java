/*
 * Shows or hides the weekday panel when the repeat radio choice changes, and unchecks the day
 * boxes in the adapter's current checkBoxes list.
 */
package app.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

public class RepeatRadioListener implements android.widget.RadioGroup.OnCheckedChangeListener {
    public final AlarmClockAdapter adapter;
    public final RelativeLayout weekLayout;

    public RepeatRadioListener(AlarmClockAdapter adapter, RelativeLayout weekLayout) {
        this.adapter = adapter;
        this.weekLayout = weekLayout;
    }

    @Override
    public void onCheckedChanged(android.widget.RadioGroup group, int checkedId) {
        // Every child must be a RadioButton. The panel's final visibility follows the last child
        // checked. Each unchecked child unchecks all day boxes, which through WeekCheckListener
        // sets their week entries to null.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.isChecked()) {
                weekLayout.setVisibility(View.VISIBLE);
            } else {
                weekLayout.setVisibility(View.GONE);
                for (int j = 0; j < adapter.checkBoxes.size(); j++)
                    if (adapter.checkBoxes.get(j).isChecked())
                        adapter.checkBoxes.get(j).setChecked(false);
            }
        }
    }
}
