/*
 * Robolectric tests for the "my" tab: the profile and device rows, online status from broadcasts,
 * the step and sleep target pickers, the body-device dialog, and the rows that open other screens.
 * myTab starts the main screen, dismisses the dialog the start shows and selects the tab. click
 * taps a view and returns the newest dialog. Values are written to prefs before the start and read
 * back from views and prefs after each action.
 */
package jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.ContactUsActivity;
import com.fensavel.modellingstyle.activity.MainActivity;
import com.fensavel.modellingstyle.activity.MyAddDeviceActivity;
import com.fensavel.modellingstyle.activity.MySettingActivity;
import com.fensavel.modellingstyle.activity.PhysiologicalCycleActivity;
import com.fensavel.modellingstyle.activity.SleepRangeActivity;
import com.fensavel.modellingstyle.activity.WristbandActivity;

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

/**
 * Native graphics mode is needed to read the avatar's real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyTabTest {

    /** The main screen with the "my" tab chosen. */
    private static MainActivity myTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start shows a dialog over the tabs; it is dismissed before the tab is used.
        ShadowDialog.getLatestDialog().dismiss();
        activity.findViewById(R.id.rb_main_my).performClick();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        // This returns whichever dialog opened last, so it fits only clicks that open one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsProfileAndDeviceRowsOnlineAsBroadcastsArrive() throws Exception {
        Session.login("13800008201", "一二三四五六七八九十一");
        // A 30x30 green picture stands in for the avatar the user picks.
        File head = Session.picture(new File(RuntimeEnvironment.getApplication().getFilesDir(), "head.jpg"), 30, 30, 0xFF00AA00);
        Session.prefs().edit().putString("bandMac", "C0:11:22:33:44:60").putString("bodyMac", "D0:11:22:33:44:60").commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().dismiss();
        // No photo from the login: the start clears the avatar path; then the user picks one in settings.
        assertTrue(AppHarness.waitFor(() -> Session.prefs().contains("imgPath")));
        Session.prefs().edit().putString("imgPath", head.getAbsolutePath()).commit();
        activity.findViewById(R.id.rb_main_my).performClick();
        ShadowLooper.idleMainLooper();
        // An eleven-character nickname is cut to six characters plus "...".
        assertEquals("一二三四五六...", text(activity, R.id.tv_my_nick_name));
        assertEquals("13800008201", text(activity, R.id.tv_my_phone));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_my_img_head)).getDrawable()).getBitmap();
        assertEquals(30, shown.getWidth());
        // The corner is fully transparent while the centre is opaque, so the avatar is drawn
        // clipped with its corners left empty.
        assertEquals(0, shown.getPixel(0, 0) >>> 24);
        assertEquals(0xFF, shown.getPixel(15, 15) >>> 24);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_my_smart_bracelet).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_my_body_manage).getVisibility());
        // With both devices bound, the add-device entry is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_my_add_device).getVisibility());
        assertEquals("离线", text(activity, R.id.tv_setting_smart_bracelet));

        // The band's status follows the GATT connect and disconnect broadcasts; the body device's
        // follows the deviceStatus2 extra.
        activity.sendBroadcast(new Intent("com.fensavel.bluetooth.le.ACTION_GATT_CONNECTED"));
        activity.sendBroadcast(new Intent("com.fensavel.connect.status.body").putExtra("deviceStatus2", true));
        ShadowLooper.idleMainLooper();
        assertEquals("在线", text(activity, R.id.tv_setting_smart_bracelet));
        assertEquals("在线", text(activity, R.id.tv_setting_body_manage));
        activity.sendBroadcast(new Intent("com.fensavel.bluetooth.le.ACTION_GATT_DISCONNECTED"));
        activity.sendBroadcast(new Intent("com.fensavel.connect.status.body").putExtra("deviceStatus2", false));
        ShadowLooper.idleMainLooper();
        assertEquals("离线", text(activity, R.id.tv_setting_smart_bracelet));
        assertEquals("离线", text(activity, R.id.tv_setting_body_manage));
    }

    @Test
    public void stepAndSleepTargetsAreStoredAndShownAgain() throws Exception {
        Session.login("13800008202", "短名");
        MainActivity activity = myTab();
        assertEquals("短名", text(activity, R.id.tv_my_nick_name));
        // The default target is 5000 steps, at wheel index 4, and index 7 gives 8000, so item i
        // stands for (i + 1) × 1000 steps.
        assertEquals("5000步", text(activity, R.id.tv_my_target_steps));
        Dialog steps = click(activity, R.id.rl_my_target_steps);
        WheelView wheel = steps.findViewById(R.id.wv_my_setting_common);
        assertEquals(4, wheel.getCurrentItem());
        wheel.setCurrentItem(7);
        steps.findViewById(R.id.tv_my_setting_height_confirm).performClick();
        assertFalse(steps.isShowing());
        assertEquals("8000步", text(activity, R.id.tv_my_target_steps));
        assertEquals("8000步", Session.prefs().getString("targetSteps", ""));
        steps = click(activity, R.id.rl_my_target_steps);
        wheel = steps.findViewById(R.id.wv_my_setting_common);
        assertEquals(7, wheel.getCurrentItem());
        wheel.setCurrentItem(0);
        // Cancel closes the picker without storing the index 0 just chosen.
        steps.findViewById(R.id.tv_my_setting_height_cancel).performClick();
        assertFalse(steps.isShowing());
        assertEquals("8000步", Session.prefs().getString("targetSteps", ""));

        // The default sleep target is eight hours.
        assertEquals("08小时00分", text(activity, R.id.tv_my_target_sleep));
        Dialog sleep = click(activity, R.id.rl_my_target_sleep);
        ((WheelView) sleep.findViewById(R.id.wv_hour)).setCurrentItem(7);
        ((WheelView) sleep.findViewById(R.id.wv_minute)).setCurrentItem(30);
        sleep.findViewById(R.id.tv_my_sleep_confirm).performClick();
        assertEquals("07小时30分", Session.prefs().getString("sleepTime", ""));

        // Shown again on the next start, and the wheels open on the stored values.
        MainActivity again = myTab();
        assertEquals("8000步", text(again, R.id.tv_my_target_steps));
        assertEquals("07小时30分", text(again, R.id.tv_my_target_sleep));
        sleep = click(again, R.id.rl_my_target_sleep);
        // On reopening, the wheels are set from the stored text, not left at their defaults.
        assertEquals(7, ((WheelView) sleep.findViewById(R.id.wv_hour)).getCurrentItem());
        assertEquals(30, ((WheelView) sleep.findViewById(R.id.wv_minute)).getCurrentItem());
        sleep.findViewById(R.id.tv_my_sleep_cancel).performClick();
        assertFalse(sleep.isShowing());
    }

    @Test
    public void bodyDeviceDialogSwitchesAndRemovesTheBinding() throws Exception {
        Session.login("13800008203", "body03");
        Session.prefs().edit().putString("bodyMac", "D0:11:22:33:44:61").commit();
        MainActivity activity = myTab();
        // With the adapter off, the body row only shows the Bluetooth toast.
        BleManager.getInstance().bluetoothAdapter.disable();
        ShadowToast.reset();
        activity.findViewById(R.id.ll_my_body_manage).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("蓝牙未开启！", ShadowToast.getTextOfLatestToast());

        BleManager.getInstance().enableBluetooth();
        Dialog dialog = click(activity, R.id.ll_my_body_manage);
        Switch sw = dialog.findViewById(R.id.sw_my_body_age);
        assertFalse(sw.isChecked());
        // Each click flips the stored switch value; the third leaves it on for the check below.
        sw.performClick();
        assertTrue(Session.prefs().getBoolean("swBodyAge", false));
        sw.performClick();
        assertFalse(Session.prefs().getBoolean("swBodyAge", true));
        sw.performClick();

        dialog.findViewById(R.id.tv_my_body_age_remove_binding).performClick();
        assertFalse(dialog.isShowing());
        // Removing the binding stores an empty MAC, hides the body row and shows the add-device
        // entry.
        assertEquals("", Session.prefs().getString("bodyMac", "x"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_my_body_manage).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_my_add_device).getVisibility());
        // The switch is kept; the next start shows no body device.
        assertTrue(Session.prefs().getBoolean("swBodyAge", false));
        assertEquals(View.GONE, myTab().findViewById(R.id.ll_my_body_manage).getVisibility());
    }

    @Test
    public void rowsOpenTheirScreensAndTheWristbandNeedsBluetooth() throws Exception {
        Session.login("13800008204", "rows04");
        Session.prefs().edit().putString("bandMac", "C0:11:22:33:44:62").commit();
        MainActivity activity = myTab();
        int[] rows = {R.id.iv_my_setting, R.id.tv_my_add_device, R.id.rl_my_sleep_range, R.id.rl_my_physiological_cycle,
                R.id.rl_my_contact, R.id.ll_my_smart_bracelet};
        Class<?>[] screens = {MySettingActivity.class, MyAddDeviceActivity.class, SleepRangeActivity.class,
                PhysiologicalCycleActivity.class, ContactUsActivity.class, WristbandActivity.class};
        BleManager.getInstance().enableBluetooth();
        // Screens started during the main screen's start are cleared so each click's screen is the
        // next one read.
        shadowOf(activity).clearNextStartedActivities();
        // Rows and screens are matched by index; the wristband row opens its screen only because
        // Bluetooth was enabled above.
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        BleManager.getInstance().bluetoothAdapter.disable();
        // With Bluetooth off, the wristband row starts nothing and shows the toast instead.
        activity.findViewById(R.id.ll_my_smart_bracelet).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("蓝牙未开启！", ShadowToast.getTextOfLatestToast());
    }
}
