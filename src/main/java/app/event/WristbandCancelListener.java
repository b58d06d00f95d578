/*
 * Refreshes the wristband screen's reminder label when a dialog is cancelled. The label shows the
 * open or close string, following the stored reminder flag.
 */
package app.event;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.TextView;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.WristbandActivity;

/**
 * 手环取消事件
 */
public class WristbandCancelListener implements DialogInterface.OnCancelListener {
    public final WristbandActivity activity;

    public WristbandCancelListener(WristbandActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // 根据提醒开关更新显示文本
        boolean reminder = activity.bandPreferences.getBoolean("reminder", false);
        TextView callMsg = activity.callMsg;
        Resources resources = activity.getResources();
        callMsg.setText(reminder ? resources.getText(R.string.open) : resources.getText(R.string.close));
    }
}
