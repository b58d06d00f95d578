/*
 * Runs the app once under Robolectric and reports what it ends up showing. It first makes sure the
 * backend replacement is running and that BluetoothService is bound, and only then builds any
 * activity. It then builds the launcher activity and follows each activity the current screen
 * starts, for up to five hops. Once that stops, it flushes the main looper, prints the visible
 * texts of the last screen and of any dialog still showing, and renders that screen to a PNG.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import support.AppHarness;

/**
 * The start: runs the app in Robolectric, its host here, as Android would. Robolectric creates App from
 * the manifest; this does the host's part it leaves out (the bound BluetoothService), starts the backend
 * replacement on 127.0.0.1, launches the launcher activity, follows the screens it opens, then prints the
 * texts of the screen shown and saves its picture as target/start.png.
 * Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("backend replacement on 127.0.0.1:" + AppHarness.backend().port());
        // Binding comes before any activity exists because bindService() resets the main looper
        // queue. Any messages an activity had already posted would be dropped along with the stale
        // bind.
        AppHarness.bindService();
        // getLaunchIntentForPackage returns null when the manifest declares no launcher activity.
        // The test then fails with a NullPointerException at getComponent().
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() drives the activity through create, start and resume, so its first screen is up
        // before the loop looks for a follow-on screen.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The cap of five hops stops two screens that keep starting each other from looping
        // forever.
        for (int i = 0; i < 5; i++) {
            // The lambda needs an effectively final copy of the current activity. Each hop allows
            // it up to 3 s to start its successor.
            Activity current = activity;
            AppHarness.waitFor(() -> shadowOf(current).peekNextStartedActivity() != null, 3000);
            // Unlike peek, getNextStartedActivity consumes the intent, so no hop is followed
            // twice.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // The chain ends on the current screen when nothing was started within 3 s or the
            // intent names no component.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        // The condition is true at once, so this idles the main looper exactly once, flushing work
        // the last screen posted.
        AppHarness.waitFor(() -> true);
        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + activity.getClass().getSimpleName());
        for (String text : AppHarness.texts(root)) {
            System.out.println("  " + text);
        }
        // The latest dialog can belong to an earlier screen or be dismissed; isShowing keeps only
        // one that is still up.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            for (String text : AppHarness.texts(dialog.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
        }
        // Exact specs force a 720×1280 measure and layout pass, so the drawing fills the bitmap of
        // that size below.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist.
        File file = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
