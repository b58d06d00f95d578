/*
 * Saves which hand the wristband is worn on.
 */
package app.event;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fensavel.modellingstyle.activity.WristbandActivity;

/**
 * 佩戴手切换事件
 *
 */
public class HandModeListener implements RadioGroup.OnCheckedChangeListener {

    public final WristbandActivity activity;

    public HandModeListener(WristbandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The stored value is the checked button's position in the group, not its view id.
        // Checking the second button stores handMode 1, so the order of the buttons in the layout
        // decides the stored value.
        for (int i = 0; i < group.getChildCount(); i++) {
            // 更新佩戴手设置
            if (((RadioButton) group.getChildAt(i)).isChecked()) {
                activity.preferencesEditor.putInt("handMode", i);
                activity.preferencesEditor.apply();
            }
        }

    }
}
