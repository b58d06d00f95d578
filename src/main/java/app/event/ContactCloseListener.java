/*
 * Closes the contact-us screen when its back button is clicked.
 */
package app.event;

import android.view.View;

import com.fensavel.modellingstyle.activity.ContactUsActivity;

/**
 * 联系我们页面返回按钮点击事件
 */
public class ContactCloseListener implements View.OnClickListener {
    public final ContactUsActivity activity;

    public ContactCloseListener(ContactUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 点击后，直接关闭页面
        activity.finish();
    }
}
