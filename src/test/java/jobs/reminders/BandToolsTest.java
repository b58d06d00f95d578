package jobs.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;
import android.widget.Switch;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.CameraActivity;
import com.fensavel.modellingstyle.activity.ClockChooseActivity;
import com.fensavel.modellingstyle.custom.CameraPreview;
import com.fensavel.modellingstyle.custom.CustomOneKeyView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import support.AppHarness;
import support.BandStandIn;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BandToolsTest {

    @Test
    public void chosenWatchFaceIsSentAndTheAcknowledgementEndsTheWait() {
        BandStandIn band = Band.connect();
        ClockChooseActivity screen = Band.open(Band.wristband(), R.id.rl_my_device_choose);
        // The first face is marked as chosen before any choice is made.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_clock_one).getVisibility());
        screen.findViewById(R.id.fl_clock_three).performClick();
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_clock_one).getVisibility());
        screen.findViewById(R.id.tv_my_clock_confirm).performClick();
        // Confirming the third face sends a frame ending in 5 and shows the loading view.
        assertTrue(Band.got(band, 0xAB, 0, 6, 0xFF, 0x95, 0x80, 1, 12, 5));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.watch_load).getVisibility());
        // The chosen face is stored as index 2, the third face counted from 0.
        assertEquals(2, Band.prefs().getInt("choose", 0));
        // An acknowledgement carrying a different command byte (0x7D) must leave the wait running.
        band.send(0xAB, 0, 4, 0xFF, 0x7D, 0x80, 0);
        AppHarness.waitFor(() -> false, 100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.watch_load).getVisibility());
        // Only the acknowledgement with the face command byte, 0x95, hides the loading view and
        // shows the 切换成功 toast.
        band.send(0xAB, 0, 4, 0xFF, 0x95, 0x80, 0);
        assertTrue(AppHarness.waitFor(() -> screen.findViewById(R.id.watch_load).getVisibility() == View.GONE, 3000));
        assertEquals("切换成功", ShadowToast.getTextOfLatestToast());
        ClockChooseActivity again = Band.open(Band.wristband(), R.id.rl_my_device_choose);
        // A reopened screen marks the stored choice.
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_clock_three).getVisibility());
        again.findViewById(R.id.fl_clock_four).performClick();
        again.findViewById(R.id.tv_my_clock_confirm).performClick();
        // The fourth face sends a frame ending in 1.
        assertTrue(Band.got(band, 0xAB, 0, 6, 0xFF, 0x95, 0x80, 1, 12, 1));
    }

    @Test
    public void bandShutterTakesAPictureAndClosingEndsCameraMode() throws Exception {
        BandStandIn band = Band.connect();
        // Clicking the photograph switch opens the camera screen and stores the switch as on.
        CameraActivity screen = Band.open(Band.wristband(), R.id.sw_my_setting_photograph);
        assertTrue(Band.prefs().getBoolean("swPhotograph", false));
        CameraPreview preview = screen.findViewById(R.id.cp_main);
        // Called by hand, since no real surface is ever created here.
        preview.surfaceCreated(preview.getHolder());
        // The platform's camera hands over no picture data here, so the shot carries a real JPEG.
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shot.eraseColor(0xFF336699);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // Wraps the preview's own callback to count shots and to feed it the JPEG.
        Camera.PictureCallback save = preview.saveCallback;
        int[] shots = {0};
        preview.saveCallback = (data, camera) -> {
            shots[0]++;
            save.onPictureTaken(jpeg.toByteArray(), camera);
        };
        // A 0x79 frame with last byte 1 from the band acts as the shutter.
        band.send(0xAB, 0, 4, 0xFF, 0x79, 0x80, 1);
        assertTrue(AppHarness.waitFor(() -> shots[0] == 1, 3000));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // The saved file reaches the gallery by the scan, not by a second copy.
        assertTrue(shadowOf(preview.context.getContentResolver()).getInsertStatements().isEmpty());
        // The preview is running again after the save.
        assertTrue(preview.previewing);
        // Another frame of that command is not the shutter.
        band.send(0xAB, 0, 4, 0xFF, 0x79, 0x80, 0);
        AppHarness.waitFor(() -> false, 200);
        assertEquals(1, shots[0]);

        // The back click only finishes the screen; the lifecycle is then driven through
        // `Band.last`.
        screen.findViewById(R.id.ll_camera_back).performClick();
        Band.last.pause().stop().destroy();
        // Leaving camera mode sends the frame with last byte 0, clears the preference and unchecks
        // the wristband switch.
        assertTrue(Band.got(band, 0xAB, 0, 4, 0xFF, 0x79, 0x80, 0));
        assertFalse(Band.prefs().getBoolean("swPhotograph", true));
        assertFalse(((Switch) Band.wristband().findViewById(R.id.sw_my_setting_photograph)).isChecked());
    }

    @Test
    public void oneKeyDotTurns() {
        AppHarness.bindService();
        CustomOneKeyView view = new CustomOneKeyView(org.robolectric.RuntimeEnvironment.getApplication());
        // Gives the view a size before drawing it once.
        view.layout(0, 0, 200, 200);
        view.draw(new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)));
        // Advances the main looper's clock by 750 ms so posted animation steps run.
        ShadowLooper.idleMainLooper(750, TimeUnit.MILLISECONDS);
        assertNotEquals(0f, view.angle, 0.01f);
    }
}
