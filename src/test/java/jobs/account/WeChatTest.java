/*
 * Drives the WeChat login path: the login screen's WeChat button, and WXEntryActivity receiving
 * WeChat's answer as an error code plus an authorization code. A code of "wx-" plus a new phone
 * leads to an openid the backend does not know yet, so the user is sent to register and bind a
 * phone. Once the backend links a second code to that openid, the same user lands on the main
 * screen. Timers that the screens start are stopped after each test.
 */
package jobs.account;

import static jobs.account.Accounts.click;
import static jobs.account.Accounts.nextStarted;
import static jobs.account.Accounts.opened;
import static jobs.account.Accounts.prefs;
import static jobs.account.Accounts.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.fensavel.modellingstyle.App;
import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.RegisterActivity;
import com.fensavel.modellingstyle.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeChatTest {

    @Before
    public void setUp() {
        Accounts.start();
    }

    @After
    public void tearDown() {
        Accounts.stopTimers();
    }

    /** WeChat hands its answer to the entry screen. */
    static WXEntryActivity answer(int errCode, String code) {
        // The state extra matches the state the login screen puts in its request, as the first
        // test checks; errCode 0 with a code is a granted answer.
        Intent intent = new Intent().putExtra("errCode", errCode).putExtra("code", code).putExtra("state", "skit_wx_login");
        return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatButtonWithAndWithoutWeChat() {
        prefs().edit().putBoolean("isAgree", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.ib_login_wechat);
        // With no WeChat package installed, the tap only shows a toast and the login screen stays
        // open.
        assertTrue(toastShows("你还没有安装微信客户端"));
        assertFalse(login.isFinishing());

        // Installing a package under WXAPIFactory.WECHAT_PACKAGE is enough for the second tap to
        // send a SendAuth request, which is read back from the api's sentRequests.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        click(login, R.id.ib_login_wechat);
        SendAuth.Req req = (SendAuth.Req) ((WXAPIFactory.Api) App.wxApi).sentRequests.get(0);
        assertEquals("snsapi_userinfo", req.scope);
        assertEquals("skit_wx_login", req.state);
        assertTrue(login.isFinishing());
    }

    @Test
    public void deniedCancelledOrUnreachableGoesBackToLogin() {
        // -4 and -2 are the WeChat SDK's denied and cancelled codes; both of them, and an
        // unreachable backend, lead back to the login screen and close the entry screen.
        WXEntryActivity denied = answer(-4, null);
        assertEquals("LoginActivity", opened(denied));
        assertTrue(denied.isFinishing());
        WXEntryActivity cancelled = answer(-2, null);
        assertEquals("LoginActivity", opened(cancelled));
        assertTrue(cancelled.isFinishing());
        // Nothing listens on loopback port 1, so exchanging the code fails.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        WXEntryActivity failed = answer(0, "wx-" + Accounts.newPhone());
        assertEquals("LoginActivity", opened(failed));
        assertTrue(failed.isFinishing());
        support.AppHarness.backend();
    }

    @Test
    public void newUserBindsPhoneThenKnownUserLogsIn() {
        String phone = Accounts.newPhone();
        WXEntryActivity entry = answer(0, "wx-" + phone);
        Intent register = nextStarted(entry);
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
        assertEquals(1, register.getIntExtra("wxRegister", 0));
        // the screen opens first, the answer is stored right after it
        assertTrue(support.AppHarness.waitFor(() -> !prefs().getString("wxOpenid", "").isEmpty()));
        String openid = prefs().getString("wxOpenid", "");
        assertTrue(prefs().getString("wxNickname", "").startsWith("微信用户"));

        // A register screen opened with wxRegister 1 acts as phone binding: its button shows the
        // bind label and its own WeChat button is hidden.
        RegisterActivity bind = RegisterTest.codeTyped(register, phone, "runner88");
        assertEquals("立即绑定", bind.registerButton.getText().toString());
        assertEquals(View.GONE, bind.findViewById(R.id.ib_register_wechat).getVisibility());
        bind.registerButton.performClick();
        assertEquals("MainActivity", opened(bind));
        assertTrue(prefs().getBoolean("isWeChat", false));
        assertEquals(phone, prefs().getString("wxPhone", ""));
        String id = prefs().getString("wxId", "");
        assertFalse(id.isEmpty());

        // Clearing the prefs removes the openid and the login, so the second code can only succeed
        // through the backend's link between that code and the openid.
        prefs().edit().clear().commit();
        support.AppHarness.server.bindWeChatCode("wx2-" + phone, openid);
        WXEntryActivity known = answer(0, "wx2-" + phone);
        assertEquals("MainActivity", opened(known));
        // isLogin is waited for rather than read at once, because it may be written after the main
        // screen opens.
        assertTrue(support.AppHarness.waitFor(() -> prefs().getBoolean("isLogin", false)));
        assertEquals(id, prefs().getString("wxId", ""));
        assertEquals(phone, prefs().getString("wxPhone", ""));
        assertEquals(openid, prefs().getString("wxOpenid", ""));
    }
}
