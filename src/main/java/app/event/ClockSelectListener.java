/*
 * Shows only the clock image picked by the user. Each listener is bound to one position in the
 * activity's clockImages list.
 */
package app.event;

import android.view.View;

import com.fensavel.modellingstyle.activity.ClockChooseActivity;

/**
 * 时钟选择事件
 *
 */
public class ClockSelectListener implements View.OnClickListener {

    public final ClockChooseActivity activity;
    public final int index;

    public ClockSelectListener(ClockChooseActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // Walks the whole list so the previous choice is hidden without being tracked. For
        // example, index 2 in a list of 4 leaves image 2 visible and images 0, 1 and 3 invisible.
        // INVISIBLE keeps their layout space, so the row does not shift.
        for (int i = 0; i < activity.clockImages.size(); i++) {
            if (index == i) {
                activity.clockImages.get(i).setVisibility(View.VISIBLE);
            } else {
                activity.clockImages.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }
}
