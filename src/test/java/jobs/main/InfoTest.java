/*
 * Robolectric test of the profile form that follows registration. pickBirthday drives the birthday
 * picker's year and month wheels and then confirms or cancels. The test then fills nickname,
 * height, weight and sex, submits, and checks that the main screen opens and that the backend
 * stored the converted values.
 */
package jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.InfoActivity;
import com.fensavel.modellingstyle.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import util.Utils;
import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class InfoTest {

    /** Opens the picker, lets the user turn the year and month wheels (to item index, -1 leaves it), then confirms or cancels. */
    private static void pickBirthday(InfoActivity activity, int year, int month, boolean confirm) {
        // Clicking the birthday field shows the picker dialog that the activity keeps in
        // pickerDialog.
        activity.findViewById(R.id.tv_birthday).performClick();
        Dialog picker = activity.pickerDialog;
        assertTrue(picker.isShowing());
        int[] ids = {R.id.year, R.id.month};
        int[] moves = {year, month};
        for (int i = 0; i < 2; i++) {
            WheelView wheel = picker.findViewById(ids[i]);
            // A negative move leaves that wheel on its current item.
            if (moves[i] >= 0) {
                wheel.setCurrentItem(moves[i]);
                // The wheel's listener is called directly, so the picker receives the change the
                // way a user's turn would report it.
                wheel.listener.onItemSelected(wheel.getCurrentItem());
            }
        }
        // Either button must close the picker; only confirm writes the date.
        picker.findViewById(confirm ? R.id.tv_my_birthday_confirm : R.id.tv_my_birthday_cancel).performClick();
        assertFalse(picker.isShowing());
    }

    @Test
    public void profileFormTakesBirthdaySexHeightAndWeight() throws Exception {
        AppHarness.backend();
        AppHarness.bindService();
        Intent intent = new Intent().putExtra("registerPhone", "13800008401").putExtra("registerPwd", Utils.md5("pw401"));
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        TextView birthday = activity.findViewById(R.id.tv_birthday);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        // Confirmed without turning a wheel: today.
        pickBirthday(activity, -1, -1, true);
        // Confirming without moving a wheel gives today's date.
        assertEquals(day.format(Calendar.getInstance().getTime()), birthday.getText().toString());
        // Cancelled: unchanged. Turned to 1990 and February: that date, the day kept within the month.
        pickBirthday(activity, 80, -1, false);
        assertEquals(day.format(Calendar.getInstance().getTime()), birthday.getText().toString());
        // Index 90 gives 1990, so the year wheel starts at 1900; index 1 of the month wheel is
        // February.
        pickBirthday(activity, 90, 1, true);
        // The day stays today's day but is capped at 28, since February 1990 has 28 days: on the
        // 30th the text becomes 1990-02-28.
        String born = String.format(Locale.CHINA, "1990-02-%02d", Math.min(28, Calendar.getInstance().get(Calendar.DAY_OF_MONTH)));
        assertEquals(born, birthday.getText().toString());

        EditText nickname = activity.findViewById(R.id.edt_nickname);
        EditText height = activity.findViewById(R.id.edt_height);
        EditText weight = activity.findViewById(R.id.edt_weight);
        nickname.setText("info401");
        // A height may not start with 0.
        height.setText("0");
        // The leading 0 is rejected as it is typed, so the field stays empty.
        assertEquals("", height.getText().toString());
        activity.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        // An empty height blocks submission with the incomplete-information toast.
        assertEquals("请输入完整信息！", ShadowToast.getTextOfLatestToast());

        height.setText("175");
        weight.setText("62.6");
        activity.findViewById(R.id.rb_info_female).performClick();
        // Female is held as 1 in the form, but the server receives 2, as checked below.
        assertEquals(1, activity.selectedSex);
        activity.findViewById(R.id.btn_confirm).performClick();
        assertTrue(AppHarness.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The stored record is looked up by phone and MD5 password, the same credentials passed in
        // the intent.
        JSONObject user = Session.user("13800008401", Utils.md5("pw401"));
        assertEquals(born, user.getString("birthday"));
        assertEquals(2, user.getInt("sex"));
        assertEquals("175", user.getString("tall"));
        // The weight 62.6 is stored rounded, as "63".
        assertEquals("63", user.getString("weight"));
        assertEquals("info401", Session.prefs().getString("wxNickname", ""));
    }
}
