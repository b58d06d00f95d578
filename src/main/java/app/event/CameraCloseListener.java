/*
 * Closes the camera screen when its back button is clicked.
 */
package app.event;

import android.view.View;

import com.fensavel.modellingstyle.activity.CameraActivity;

/**
 * 拍照界面返回按钮点击事件
 *
 */
public class CameraCloseListener implements View.OnClickListener {
    public final CameraActivity activity;

    public CameraCloseListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 返回到上个页面
        activity.finish();
    }
}
