/*
 * Shows or hides the weekday picker on the alarm clock screen when the mode radio group changes.
 * Hiding the picker also unchecks every weekday box, so a hidden selection cannot end up in a
 * saved alarm.
 */
package app.event;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.fensavel.modellingstyle.activity.AlarmClockActivity;

/**
 * 模式切换开关组切换事件
 */
public class ModeSwitchListener implements RadioGroup.OnCheckedChangeListener {
    public final AlarmClockActivity activity;
    public final RelativeLayout layout;

    public ModeSwitchListener(AlarmClockActivity activity, RelativeLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each child in turn overwrites the layout's visibility. The result is therefore set by
        // the last button alone: visible if it is checked, gone otherwise.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (((RadioButton) group.getChildAt(i)).isChecked()) {
                // 仅当最后一个按钮选中时，周选择项才保持显示
                layout.setVisibility(View.VISIBLE);
            } else {
                layout.setVisibility(View.GONE);
                for (int j = 0; j < activity.weekBoxes.size(); j++) {
                    if (activity.weekBoxes.get(j).isChecked()) {
                        activity.weekBoxes.get(j).setChecked(false);
                    }
                }
            }
        }
    }
}
