package jobs.reminders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import com.contrarywind.view.WheelView;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.WristbandActivity;
import com.fensavel.modellingstyle.service.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import app.net.BleCommandSender;
import support.AppHarness;
import support.BandStandIn;

/** A run's band and screens: the service bound, the band connected through its stand-in, screens opened as a user opens them. */
final class Band {
    /**
     * Stored under "bandMac" in the band preferences and passed to `connect`.
     */
    static final String MAC = "C0:11:22:33:44:55";
    /**
     * Set by `connect`; tests read it, for example for its `timeFormat` or to build a task.
     */
    static BluetoothService service;
    /**
     * Controller of the screen most recently built by `open`; only that screen's lifecycle can be
     * driven through it.
     */
    static ActivityController<? extends Activity> last;

    private Band() {
    }

    /** Binds the service and connects the band stand-in; frames written before the call are dropped. */
    static BandStandIn connect() {
        // Clears the sender's static context and instance left by an earlier test, before this
        // run's service is bound.
        BleCommandSender.context = null;
        BleCommandSender.instance = null;
        prefs().edit().putString("bandMac", MAC).commit();
        service = AppHarness.bindService();
        service.connect(MAC);
        BandStandIn band = new BandStandIn().answer(service);
        // A fixed 300 ms wait (the condition is never true), so that frames from connecting are
        // written before the clear below.
        AppHarness.waitFor(() -> false, 300);
        // Tests then see only frames caused by their own steps.
        band.written.clear();
        return band;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("band", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wristband screen on every call, so its summary texts are read from the current
     * preferences.
     */
    static WristbandActivity wristband() {
        return Robolectric.buildActivity(WristbandActivity.class).setup().get();
    }

    /** Clicks a view of the screen and builds the screen it starts. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Activity from, int id) {
        from.findViewById(id).performClick();
        // The started activity is only recorded, not launched, so the screen is built here from
        // that intent, with its extras.
        Intent next = shadowOf(from).getNextStartedActivity();
        try {
            last = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
            return (T) last.setup().get();
        } catch (ClassNotFoundException e) {
            // A class named in the intent that cannot be found fails the test.
            throw new AssertionError(e);
        }
    }

    /** Whether the band gets this frame within 3 s. */
    static boolean got(BandStandIn band, int... frame) {
        return AppHarness.waitFor(() -> band.received(frame), 3000);
    }

    /** A list laid out as on screen, so that its rows exist. */
    static ListView rows(Activity activity, int id) {
        // Without a measure and layout the list has no child views. This must be called again
        // after the data changes to get rows that match.
        ListView list = activity.findViewById(id);
        // Exactly 720 by 1280, enough for the few rows these tests create.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list;
    }

    /** Sets the shown time picker's wheels and confirms it. */
    static void pickTime(int hourWheel, int minuteWheel, int confirm, int hour, int minute) {
        // The time picker must be the newest dialog. Its wheel positions equal the values, so 9
        // gives 09:00.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((WheelView) dialog.findViewById(hourWheel)).setCurrentItem(hour);
        ((WheelView) dialog.findViewById(minuteWheel)).setCurrentItem(minute);
        dialog.findViewById(confirm).performClick();
    }

    /**
     * Ids of the sleep-style time picker, which the reminder screens share.
     */
    static void pickTime(int hour, int minute) {
        pickTime(R.id.wv_hour, R.id.wv_minute, R.id.tv_my_sleep_confirm, hour, minute);
    }
}
