// Stand-in for the picker library's time picker: a dialog with the custom layout over year..second wheels.
package f.b.a.j;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.view.WheelView;

import java.util.Calendar;
import java.util.Date;

import f.b.a.g.a;

public class e_2 {
    public final a options;
    /** The picker's dialog. */
    public final Dialog l;
    public final WheelView[] wheels = new WheelView[6];
    public final Calendar date = Calendar.getInstance();

    /** The custom layout holds the wheels (ids year, month, day, hour, min, second in "timepicker"); missing ones are made. */
    public e_2(a options) {
        this.options = options;
        l = new Dialog(options.B);
        LinearLayout root = new LinearLayout(options.B);
        root.setOrientation(LinearLayout.VERTICAL);
        View custom = options.y == 0 ? null : LayoutInflater.from(options.B).inflate(options.y, root, false);
        View found = custom == null ? null : custom.findViewById(id("timepicker"));
        ViewGroup holder = found instanceof ViewGroup ? (ViewGroup) found : new LinearLayout(options.B);
        if (custom != null) {
            root.addView(custom);
        }
        if (holder.getParent() == null) {
            root.addView(holder, 0);
        }
        String[] names = {"year", "month", "day", "hour", "min", "second"};
        for (int i = 0; i < 6; i++) {
            View view = holder.findViewById(id(names[i]));
            if (options.e[i]) {
                wheels[i] = view instanceof WheelView ? (WheelView) view : new WheelView(options.B);
                wheels[i].setCyclic(options.k);
                wheels[i].setTextColorCenter(options.O);
                wheels[i].setItemsVisibleCount(options.W);
                final int field = i;
                wheels[i].setOnItemSelectedListener(index -> changed(field, index));
                if (wheels[i].getParent() == null) {
                    holder.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                }
            } else if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
        fill(new String[]{options.m, options.n, options.o, options.p, options.q, options.r});
        if (options.d != null && custom != null) {
            options.d.a(custom);
        }
        l.setContentView(root);
    }

    private int id(String name) {
        return options.B.getResources().getIdentifier(name, "id", options.B.getPackageName());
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
            fill(new String[]{options.m, options.n, options.o, options.p, options.q, options.r});
        } else {
            date.set(FIELDS[i], value);
        }
        if (options.c_3 != null) {
            options.c_3.a(getDate());
        }
    }

    public Date getDate() {
        return date.getTime();
    }
}
