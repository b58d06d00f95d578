/*
 * Starts the app under Robolectric and checks its launch work (database, Bluetooth service, WeChat
 * registration, crash handler), then how the guide screen chooses between the login and main
 * screens from the login kept in shared preferences. Each test begins from Accounts.start().
 */
package jobs.account;

import static jobs.account.Accounts.opened;
import static jobs.account.Accounts.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.activity.GuideActivity;
import com.fensavel.modellingstyle.service.BluetoothService;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import util.Utils;
import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        Accounts.start();
    }

    @Test
    public void appStartsDatabaseServiceAndWeChat() {
        App app = (App) RuntimeEnvironment.getApplication();
        // loadAll() returning a list, even an empty one, shows the DAO session was built; the next
        // line checks that the sport.db file exists on disk.
        assertNotNull(app.daoSession.alarmClockDao.loadAll());
        assertTrue(app.getDatabasePath("sport.db").exists());
        assertEquals(BluetoothService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(app.serviceConnection));
        assertEquals(app.wxAppId, ((WXAPIFactory.Api) App.wxApi).registeredAppId);
        assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
        assertNotNull(App.bluetoothService);
    }

    @Test
    public void withoutSavedLoginGuideOpensLogin() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("LoginActivity", opened(guide));
        assertTrue(guide.isFinishing());
    }

    @Test
    public void savedLoginLogsInAgainOrFallsBackToLogin() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.seedUser(phone, "secret1", "guide" + phone);
        // A saved phone login: isLogin true, not WeChat, the MD5 of the seeded user's password,
        // and a token that a fresh login has to replace.
        prefs().edit().putBoolean("isLogin", true).putBoolean("isWeChat", false).putString("wxPhone", phone)
                .putString("wxPwd", Utils.md5("secret1")).putString("wxToken", "old").commit();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("MainActivity", opened(guide));
        assertTrue(guide.isFinishing());
        // The stored token is no longer "old", which shows the guide logged in again instead of
        // reusing the saved token.
        assertNotEquals("old", prefs().getString("wxToken", "old"));
        assertEquals(phone, prefs().getString("wxPhone", ""));

        // Storing the hash of a different password makes the next automatic login fail, so the
        // guide falls back to the login screen.
        prefs().edit().putString("wxPwd", Utils.md5("changed")).commit();
        GuideActivity again = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals("LoginActivity", opened(again));
    }
}
