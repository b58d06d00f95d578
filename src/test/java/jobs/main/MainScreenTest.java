/*
 * Robolectric tests for the main screen's own work: switching tab fragments, the two-press exit,
 * and the first-start tasks. Those tasks are asking to ignore battery optimisation, downloading
 * the avatar, recording the installed WeChat app in the database, and the one-time tips dialog. A
 * second start in the same test checks that each task is skipped or not repeated once its
 * condition is met.
 */
package jobs.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.provider.Settings;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.MainActivity;
import com.fensavel.modellingstyle.bean.AppInfo;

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
import java.util.List;

import app.band.ui.BandDeviceHolder;
import app.band.ui.MyFragment;
import app.band.ui.TestResultFragment;
import app.net.HttpUtil;
import support.AppHarness;

/**
 * Native graphics mode decodes real pixels, so the saved avatar's width can be checked.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {

    /**
     * Fragment transactions are committed on the looper; idling first makes the lookup see the tab
     * just chosen.
     */
    private static Object shown(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.ll_content);
    }

    @Test
    public void tabsSwitchFragmentsAndSecondBackPressExits() throws Exception {
        Session.login("13800008001", "tabs01");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shown(activity) instanceof BandDeviceHolder);
        activity.findViewById(R.id.rb_main_test).performClick();
        assertTrue(shown(activity) instanceof TestResultFragment);
        activity.findViewById(R.id.rb_main_my).performClick();
        assertTrue(shown(activity) instanceof MyFragment);
        activity.findViewById(R.id.rb_main_home).performClick();
        // Returning home shows the same fragment instance the activity created, not a new one.
        assertTrue(shown(activity) == activity.fragments[0]);

        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // A press more than a second after the last one only shows the hint again.
        activity.lastBackPressTime -= 1500;
        ShadowToast.reset();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void startSavesAvatarAsksBatteryShowsTipsAndStoresWeChat() throws Exception {
        Session.login("13800008002", "start02");
        // The avatar the user has on the server, as a login that brings a photo stores it.
        File picture = Session.picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "face.jpg"), 40, 30, 0xFF3366CC);
        // The upload's message holds the server's reference to the file, stored as the user's
        // photo.
        JSONObject up = HttpUtil.upload(Session.BASE + "sys/common/upload", picture, Session.prefs().getString("wxToken", ""));
        Session.prefs().edit().putString("wxPhoto", up.getString("message")).commit();
        // Installed apps: WeChat and another; and a settings screen for the battery request.
        for (String pkg : new String[]{"com.tencent.mm", "com.example.notes"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.name = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // A settings activity is registered for the battery request so that intent resolves in the
        // package manager.
        Intent battery = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                .setData(android.net.Uri.parse("package:" + RuntimeEnvironment.getApplication().getPackageName()));
        ResolveInfo settings = new ResolveInfo();
        settings.activityInfo = new ActivityInfo();
        settings.activityInfo.packageName = "com.android.settings";
        settings.activityInfo.name = "BatterySettings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(battery, settings);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The first start asks to ignore battery optimisation for this package.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, asked.getAction());
        assertEquals("package:" + activity.getPackageName(), asked.getDataString());

        // The avatar is saved asynchronously; the wait needs both the expected path and a
        // non-empty file.
        assertTrue(AppHarness.waitFor(() -> Session.prefs().getString("imgPath", "").endsWith("/ModellingStyle/ms_head.jpg")
                && new File(Session.prefs().getString("imgPath", "")).length() > 0));
        Bitmap saved;
        try (java.io.FileInputStream in = new java.io.FileInputStream(Session.prefs().getString("imgPath", ""))) {
            saved = BitmapFactory.decodeStream(in);
        }
        assertEquals(40, saved.getWidth());

        App app = (App) activity.getApplication();
        // Seeding the app table runs in the background, so the test waits for its one row.
        assertTrue(AppHarness.waitFor(() -> app.daoSession.appInfoDao.loadAll().size() == 1));
        List<AppInfo> apps = app.daoSession.appInfoDao.loadAll();
        assertEquals("com.tencent.mm", apps.get(0).getPackageName());

        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        // The second text in the tips dialog is its message.
        assertTrue(AppHarness.texts(tips.getWindow().getDecorView()).get(1).startsWith("为了给你提供准确的数据"));
        tips.findViewById(R.id.tv_main_already_open).performClick();
        assertFalse(tips.isShowing());
        // Confirming the tips writes false, so they are not shown on later starts.
        assertFalse(Session.prefs().getBoolean("tips", true));

        // The next start: no tips, the table is not seeded again; no photo means no avatar path.
        Session.prefs().edit().putString("wxPhoto", "null").commit();
        ShadowDialog.reset();
        // With the package now ignoring optimisation, the next start makes no request.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(PowerManager.class))
                .setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
        // The tips dialog may be absent or hidden; both mean it was not shown.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        // A photo value of "null" makes the start write an empty avatar path.
        assertTrue(AppHarness.waitFor(() -> Session.prefs().getString("imgPath", "x").isEmpty()));
        // Still one row: a later start does not insert WeChat a second time.
        assertEquals(1, app.daoSession.appInfoDao.loadAll().size());
    }
}
