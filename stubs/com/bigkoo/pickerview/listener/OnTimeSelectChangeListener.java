// Stand-in for the picker library's time-changed listener: handed the date the wheels show.
package com.bigkoo.pickerview.listener;

import java.util.Date;

public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
