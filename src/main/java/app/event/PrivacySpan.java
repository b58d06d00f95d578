/*
 * Clickable span for the privacy-policy words on the login screen. A tap opens PrivacyActivity
 * with a left slide animation, and the span is drawn without the default underline.
 */
package app.event;

import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.PrivacyActivity;

/**
 * 点击隐私政策监听器
 */
public class PrivacySpan extends ClickableSpan {
    public final LoginActivity activity;

    public PrivacySpan(LoginActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onClick(View widget) {
        activity.startActivity(new Intent(activity, PrivacyActivity.class));
        // Called right after startActivity so the animation applies to that transition.
        activity.overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
    }
    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the underline is turned off; the superclass styling, such as link colour, is not
        // applied because super is not called.
        ds.setUnderlineText(false);
    }
}
