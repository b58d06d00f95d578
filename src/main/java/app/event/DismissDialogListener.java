/*
 * Closes the alarm clock screen's dialog when the cancel button is clicked.
 */
package app.event;

import android.view.View;

import com.fensavel.modellingstyle.activity.AlarmClockActivity;

/**
 * 取消对话框按钮事件
 */
public class DismissDialogListener implements View.OnClickListener {
    public final AlarmClockActivity activity;

    public DismissDialogListener(AlarmClockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
