/*
 * Robolectric tests of the profile settings screen. Each test signs a fresh user in through
 * Session, builds MySettingActivity and drives its dialogs. It then checks that the screen, the
 * "band" preferences and the backend's copy of the user agree. Server replies arrive
 * asynchronously, so their effects are polled with AppHarness.waitFor, and dialogs appear only
 * after the main looper is idled. Native graphics mode gives real bitmaps, so the avatar test can
 * encode a JPEG and read pixels back. Each test uses its own phone numbers so that users never
 * clash on the backend.
 */
package jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.MySettingActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    /**
     * setup runs through create, start and resume, so the screen has already read the stored
     * profile when it is returned.
     */
    private static MySettingActivity open() {
        return Robolectric.buildActivity(MySettingActivity.class).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Idling the main looper runs the click's posted work so the dialog is shown. The returned
     * dialog is the latest one shown, which is the new one only if the click opened a dialog.
     */
    private static Dialog click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsTheProfileAndChangesTheNickname() throws Exception {
        // The first user only occupies the name "taken301". The second login overwrites the
        // preferences, so the screen shows user 302.
        Session.login("13800008301", "taken301");
        Session.login("13800008302", "name302");
        MySettingActivity activity = open();
        assertEquals("name302", text(activity, R.id.tv_my_setting_nickname));
        assertEquals("13800008302", text(activity, R.id.tv_my_setting_phone));
        assertEquals("170cm", text(activity, R.id.tv_my_setting_height));
        assertEquals("60kg", text(activity, R.id.tv_my_setting_weight));
        // Sex 1 from the registration payload is shown as 男.
        assertEquals("男", text(activity, R.id.tv_my_setting_sex));

        Dialog dialog = click(activity, R.id.rl_setting_nickname);
        EditText edit = dialog.findViewById(R.id.edt_setting_nickName);
        // The dialog opens filled with the current nickname.
        assertEquals("name302", edit.getText().toString());
        // Empty: nothing happens. Taken: refused with a toast. Both leave the dialog open.
        dialog.findViewById(R.id.iv_setting_delete).performClick();
        assertEquals("", edit.getText().toString());
        dialog.findViewById(R.id.tv_setting_nickname_confirm).performClick();
        edit.setText("taken301");
        dialog.findViewById(R.id.tv_setting_nickname_confirm).performClick();
        // The refusal depends on the server's reply, so the toast is awaited rather than read at
        // once.
        assertTrue(AppHarness.waitFor(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(dialog.isShowing());
        // After the refusal the server still holds the old name.
        assertEquals("name302", Session.user("13800008302").getString("username"));

        edit.setText("新名字302");
        dialog.findViewById(R.id.tv_setting_nickname_confirm).performClick();
        // The label changes and the dialog closes only once the server has replied.
        assertTrue(AppHarness.waitFor(() -> "新名字302".equals(text(activity, R.id.tv_my_setting_nickname)) && !dialog.isShowing()));
        // The cached nickname and the server copy both carry the new name.
        assertEquals("新名字302", Session.prefs().getString("wxNickname", ""));
        assertEquals("新名字302", Session.user("13800008302").getString("username"));
    }

    @Test
    public void sexHeightAndWeightAreStoredAfterTheServerTakesThem() throws Exception {
        Session.login("13800008303", "body303");
        MySettingActivity activity = open();
        // The sex dialog reuses the common wheel and the height dialog's confirm id.
        Dialog sex = click(activity, R.id.rl_setting_sex);
        ((WheelView) sex.findViewById(R.id.wv_my_setting_common)).setCurrentItem(1);
        sex.findViewById(R.id.tv_my_setting_height_confirm).performClick();
        assertTrue(AppHarness.waitFor(() -> "女".equals(text(activity, R.id.tv_my_setting_sex))));
        // Wheel index 1 is shown as 女 and stored as sex code 2.
        assertEquals(2, Session.prefs().getInt("wxSex", 0));

        Dialog height = click(activity, R.id.rl_setting_height);
        WheelView wheel = height.findViewById(R.id.wv_my_setting_common);
        // The height wheel opens on the stored height, "170".
        assertEquals("170", wheel.getAdapter().getItem(wheel.getCurrentItem()));
        // Index 90 holds the entry "180", as the next assertion shows.
        wheel.setCurrentItem(90);
        height.findViewById(R.id.tv_my_setting_height_confirm).performClick();
        assertTrue(AppHarness.waitFor(() -> "180cm".equals(text(activity, R.id.tv_my_setting_height))));
        assertEquals("180", Session.prefs().getString("wxHeight", ""));

        Dialog weight = click(activity, R.id.rl_setting_weight);
        WheelView kg = weight.findViewById(R.id.wv_my_setting_common);
        // Weight entries carry one decimal, so the stored "60" opens as "60.0".
        assertEquals("60.0", kg.getAdapter().getItem(kg.getCurrentItem()));
        // Index 85 holds 72.5. The label adds "kg", while the preferences and the server keep the
        // bare number.
        kg.setCurrentItem(85);
        weight.findViewById(R.id.tv_my_setting_height_confirm).performClick();
        assertTrue(AppHarness.waitFor(() -> "72.5kg".equals(text(activity, R.id.tv_my_setting_weight))));
        assertEquals("72.5", Session.prefs().getString("wxWeight", ""));
        JSONObject user = Session.user("13800008303");
        assertEquals(2, user.getInt("sex"));
        assertEquals("180", user.getString("tall"));
        // All three values reached the server, as a fresh login shows.
        assertEquals("72.5", user.getString("weight"));

        // A token the server no longer knows: nothing is stored and the login screen opens.
        Session.prefs().edit().putString("wxToken", "expired").commit();
        // Picking index 0 would change the height if this update were stored; the assertions below
        // show it is not.
        height = click(activity, R.id.rl_setting_height);
        ((WheelView) height.findViewById(R.id.wv_my_setting_common)).setCurrentItem(0);
        height.findViewById(R.id.tv_my_setting_height_confirm).performClick();
        assertTrue(AppHarness.waitFor(() -> {
            Intent next = shadowOf(activity).peekNextStartedActivity();
            return next != null && LoginActivity.class.getName().equals(next.getComponent().getClassName());
        }));
        // The preference and the label still hold 180, so a value is stored only after the server
        // accepts it.
        assertEquals("180", Session.prefs().getString("wxHeight", ""));
        assertEquals("180cm", text(activity, R.id.tv_my_setting_height));
    }

    @Test
    public void avatarIsPickedUploadedSentAndShownRound() throws Exception {
        Session.login("13800008304", "face304");
        // The camera permission and both storage permissions are needed before the picker opens.
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        MySettingActivity activity = open();
        // Without the permissions it asks for them and opens no picker.
        activity.findViewById(R.id.rl_setting_avatar).performClick();
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        // The permissions are granted on the application's shadow, so the activity's next
        // permission check finds them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        activity.findViewById(R.id.rl_setting_avatar).performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The gallery hands back a 300x200 picture.
        File picked = Session.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "gallery.jpg"), 300, 200, 0xFFCC3300);
        // receiveResult hands the picked file to the activity as though the gallery had returned
        // it.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_my_setting_avatar)).getDrawable()).getBitmap();
        // The 300x200 picture is shown 200 wide, the length of its shorter side.
        assertEquals(200, shown.getWidth());
        // Shifting right by 24 keeps only the alpha byte. A fully transparent top-left corner
        // shows the picture is drawn round.
        assertEquals(0, shown.getPixel(0, 0) >>> 24);
        // The processed image is written to a file whose path is kept under imgPath.
        assertTrue(new File(Session.prefs().getString("imgPath", "")).length() > 0);
        // The upload runs in the background, and a login failure while polling counts as not yet
        // done.
        assertTrue(AppHarness.waitFor(() -> {
            try {
                return Session.user("13800008304").optString("avatar").contains("/sys/common/static/");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void signOutClearsAllButTheConsentAndOpensLogin() throws Exception {
        Session.login("13800008305", "out305");
        // This extra key proves that sign-out removes more than the login values.
        Session.prefs().edit().putString("targetSteps", "9000步").commit();
        MySettingActivity activity = open();
        activity.findViewById(R.id.tv_my_setting_sign_out).performClick();
        assertTrue(Session.prefs().getBoolean("isAgree", false));
        // isAgree is the only key left.
        assertEquals(1, Session.prefs().getAll().size());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The screen finishes itself after starting the login screen.
        assertTrue(activity.isFinishing());
        // Read with a false default, since the key no longer exists.
        assertFalse(Session.prefs().getBoolean("isLogin", false));
    }
}
