// Stand-in for the picker library's time picker: a dialog with the custom layout over year..second wheels.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    public final PickerOptions options;
    private final Dialog mDialog;
    public final WheelView[] wheels = new WheelView[6];
    public final Calendar date = Calendar.getInstance();

    /** The custom layout holds the wheels (ids year, month, day, hour, min, second in "timepicker"); missing ones are made. */
    public TimePickerView(PickerOptions options) {
        // options.timeSelectListener, dividerColor, textSizeContent and isCenterLabel are never
        // read here, so onTimeSelect never fires; the library calls onTimeSelect from its submit
        // button.
        this.options = options;
        // A Dialog is always made here, even when options.isDialog is false, while the library
        // builds one only in dialog mode.
        mDialog = new Dialog(options.context);
        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        View custom = options.layoutRes == 0 ? null : LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
        View found = custom == null ? null : custom.findViewById(id("timepicker"));
        ViewGroup holder = found instanceof ViewGroup ? (ViewGroup) found : new LinearLayout(options.context);
        if (custom != null) {
            root.addView(custom);
        }
        if (holder.getParent() == null) {
            root.addView(holder, 0);
        }
        String[] names = {"year", "month", "day", "hour", "min", "second"};
        for (int i = 0; i < 6; i++) {
            View view = holder.findViewById(id(names[i]));
            if (options.type[i]) {
                wheels[i] = view instanceof WheelView ? (WheelView) view : new WheelView(options.context);
                wheels[i].setCyclic(options.cyclic);
                wheels[i].setTextColorCenter(options.textColorCenter);
                wheels[i].setItemsVisibleCount(options.itemsVisibleCount);
                final int field = i;
                wheels[i].setOnItemSelectedListener(index -> changed(field, index));
                if (wheels[i].getParent() == null) {
                    holder.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
            } else if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        fill(new String[]{options.label_year, options.label_month, options.label_day, options.label_hours, options.label_minutes, options.label_seconds});
        if (options.customListener != null && custom != null) {
            options.customListener.customLayout(custom);
        }
        mDialog.setContentView(root);
    }

    private int id(String name) {
        return options.context.getResources().getIdentifier(name, "id", options.context.getPackageName());
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private int first(int i) {
        return i == 0 ? 1900 : i == 1 || i == 2 ? 1 : 0;
    }

    private void fill(String[] labels) {
        int[] last = {2100, 12, date.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (wheels[i] != null) {
                String[] items = new String[last[i] - first(i) + 1];
                for (int v = 0; v < items.length; v++) {
                    // Here the label is added to every item, while the library, with isCenterLabel
                    // set, draws it only on the centre item.
                    items[v] = (first(i) + v) + labels[i];
                }
                wheels[i].setAdapter(new WheelAdapter<String>() {
                    @Override
                    public int getItemsCount() {
                        return items.length;
                    }

                    @Override
                    public String getItem(int index) {
                        return items[index];
                    }
                });
                wheels[i].setCurrentItem(date.get(FIELDS[i]) + (i == 1 ? 1 : 0) - first(i));
            }
        }
    }

    /** A wheel moved: the date follows it and the change listener is handed the new date. */
    private void changed(int i, int index) {
        int value = first(i) + index - (i == 1 ? 1 : 0);
        if (i == 0 || i == 1) {
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.set(Calendar.DAY_OF_MONTH, 1);
            date.set(FIELDS[i], value);
            date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
            fill(new String[]{options.label_year, options.label_month, options.label_day, options.label_hours, options.label_minutes, options.label_seconds});
        } else {
            date.set(FIELDS[i], value);
        }
        if (options.timeSelectChangeListener != null) {
            options.timeSelectChangeListener.onTimeSelectChanged(getDate());
        }
    }

    public Date getDate() {
        return date.getTime();
    }

    /** The picker's dialog. */
    public Dialog getDialog() {
        return mDialog;
    }
}
