// Stand-in for the picker library's options: what the time picker is built from.
package com.bigkoo.pickerview.configure;

import android.content.Context;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class PickerOptions {
    public static final int TYPE_PICKER_TIME = 2;

    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    public CustomListener customListener;
    /** Shown wheels: year, month, day, hour, minute, second. */
    public boolean[] type = {true, true, true, false, false, false};
    public String label_year = "", label_month = "", label_day = "", label_hours = "", label_minutes = "", label_seconds = "";
    public int dividerColor = 0xFFD5D5D5, textSizeContent = 18, textColorCenter = 0xFF2A2A2A, itemsVisibleCount = 9, layoutRes;
    /** isCenterLabel = label only on the centre item, isDialog = shown as a dialog, cyclic = cyclic wheels. */
    public boolean isCenterLabel = true, isDialog, cyclic;

    /** Only the time picker (TYPE_PICKER_TIME) is built here. */
    public PickerOptions(int buildType) {
    }
}
