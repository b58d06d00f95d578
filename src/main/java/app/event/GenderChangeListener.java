/*
 * Keeps the activity's selectedSex equal to the index of whichever child radio button is checked.
 * It scans every child rather than using the checked id. The registration task later sends index 0
 * as "1" and any other index as "2".
 */
package app.event;

import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fensavel.modellingstyle.activity.InfoActivity;

/**
 * 性别切换监听器
 */
public class GenderChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final InfoActivity activity;

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        for (int j=0;j<radioGroup.getChildCount();j++){
            // The cast requires every child of the group to be a RadioButton.
            RadioButton rb=(RadioButton)radioGroup. getChildAt(j);
            if (rb.isChecked()){
                activity.selectedSex=j;
            }
        }
    }

    public GenderChangeListener(InfoActivity activity) {
        this.activity=activity;
    }
}
