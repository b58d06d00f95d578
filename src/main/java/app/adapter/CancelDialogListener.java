/*
 * Closes the adapter's current edit dialog without saving; alarmDialog is always created in
 * getView before this button can be clicked.
 */
package app.adapter;

import android.view.View;

public class CancelDialogListener implements View.OnClickListener {
    public final AlarmClockAdapter adapter;

    @Override
    public void onClick(View v) {
        adapter.alarmDialog.dismiss();
    }

    public CancelDialogListener(AlarmClockAdapter adapter) {
        this.adapter = adapter;
    }
}
