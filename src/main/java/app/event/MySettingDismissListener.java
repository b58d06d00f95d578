/*
 * Closes the personal settings dialog when its button is clicked. It behaves the same as
 * MySettingDialogDismissListener.
 */
package app.event;

import android.view.View;

import com.fensavel.modellingstyle.activity.MySettingActivity;

/**
 * 个人设置页面关闭对话框点击事件监听
 *
 */
public class MySettingDismissListener implements View.OnClickListener {
    public final MySettingActivity activity;

    public MySettingDismissListener(MySettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
