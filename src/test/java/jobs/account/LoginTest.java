/*
 * Checks the login screen in a simulated Android run. It covers the privacy dialog on first start,
 * how the login button enables as the fields change, and a correct login that stores the user in
 * preferences. It also covers the messages for a wrong password, an unreachable server, no network
 * and an unknown account. Users come from Accounts.seedUser, so every test logs in with its own
 * number; typed builds a ready login screen for most tests.
 */
package jobs.account;

import static jobs.account.Accounts.click;
import static jobs.account.Accounts.opened;
import static jobs.account.Accounts.prefs;
import static jobs.account.Accounts.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.PrivacyActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import util.Utils;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Before
    public void setUp() {
        Accounts.start();
    }

    /**
     * Counts the dialogs shown so far that are still on screen, so a dismissed dialog counts 0.
     */
    static long showing() {
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    static LoginActivity typed(String phone, String pwd) {
        // Stores isAgree first, with commit so it is written before the screen is built, so no
        // privacy dialog appears; privacyDialogLinkThenAgree shows that a screen built after
        // agreeing opens none.
        prefs().edit().putBoolean("isAgree", true).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.phoneEdit.setText(phone);
        login.passwordEdit.setText(pwd);
        return login;
    }

    @Test
    public void privacyDialogLinkThenAgree() {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first clickable span in the dialog text is the privacy link; clicking it starts
        // PrivacyActivity.
        TextView text = dialog.findViewById(R.id.tv_login_privacy);
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        // Pauses and stops the login screen as leaving it would, then builds the privacy screen
        // from the intent it started.
        controller.pause().stop();
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals("http://policy-site.example/privacy.html", shadowOf((WebView) privacy.findViewById(R.id.wv_privacy)).getLastLoadedUrl());
        click(privacy, R.id.ll_privacy_back);
        assertTrue(privacy.isFinishing());
        // Coming back must leave the dialog up, since nothing has been agreed yet.
        controller.restart().resume();
        assertEquals(1, showing());
        dialog.findViewById(R.id.tv_login_agree).performClick();
        assertEquals(0, showing());
        assertTrue(prefs().getBoolean("isAgree", false));
        // A second login screen built after agreeing must show no dialog at all.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertEquals(0, showing());
    }

    @Test
    public void privacyDialogQuitClosesTheApp() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Quitting finishes the screen without storing isAgree.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_login_quit).performClick();
        assertTrue(login.isFinishing());
        assertFalse(prefs().getBoolean("isAgree", false));
    }

    @Test
    public void rightPasswordOpensMainAndStoresTheUser() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.seedUser(phone, "runner88", "跑者" + phone.substring(7));
        // The seeded nickname ends in the number's last four digits, so the stored wxNickname can
        // be matched to this user.
        LoginActivity login = typed(phone, "runner88");
        assertTrue(login.loginButton.isEnabled());
        login.loginButton.performClick();
        assertEquals("MainActivity", opened(login));
        assertEquals("跑者" + phone.substring(7), prefs().getString("wxNickname", ""));
        assertEquals(phone, prefs().getString("wxPhone", ""));
        assertEquals(Utils.md5("runner88"), prefs().getString("wxPwd", ""));
        // 170 and sex 1 are the values seedUser registered.
        assertEquals("170", prefs().getString("wxHeight", ""));
        assertEquals(1, prefs().getInt("wxSex", 0));
        assertTrue(prefs().getBoolean("isLogin", false));
        assertFalse(prefs().getString("wxToken", "").isEmpty());
    }

    @Test
    public void buttonRules() {
        // The password must be 6 to 32 characters: 12345 and a 33-character one disable the
        // button, while 123456 and 32 characters enable it. A ten-digit phone or one starting 12
        // disables it, and typing 0139 leaves the field empty.
        LoginActivity login = typed("13912345678", "12345");
        assertFalse(login.loginButton.isEnabled());
        login.passwordEdit.setText("123456");
        assertTrue(login.loginButton.isEnabled());
        login.passwordEdit.setText("123456789012345678901234567890123");
        assertFalse(login.loginButton.isEnabled());
        login.passwordEdit.setText("12345678901234567890123456789012");
        assertTrue(login.loginButton.isEnabled());
        login.phoneEdit.setText("1391234567");
        assertFalse(login.loginButton.isEnabled());
        login.phoneEdit.setText("12912345678");
        assertFalse(login.loginButton.isEnabled());
        login.phoneEdit.setText("0139");
        assertEquals("", login.phoneEdit.getText().toString());
    }

    @Test
    public void wrongPasswordAndNoNetworkShowTheirMessage() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.seedUser(phone, "runner88", "wrong" + phone);
        LoginActivity login = typed(phone, "runner89");
        login.loginButton.performClick();
        // A wrong password shows the error toast, hides the loading bar and stores no login.
        assertTrue(toastShows("用户名或密码错误"));
        assertEquals(View.INVISIBLE, login.loadingBar.getVisibility());
        assertFalse(prefs().getBoolean("isLogin", false));

        // the server cannot be reached: the spinner stops
        System.setProperty("backend.url", "http://127.0.0.1:1");
        // backend.url now points at port 1 on this machine, so the request cannot get an answer.
        login.loginButton.performClick();
        assertTrue(support.AppHarness.waitFor(() -> login.loadingBar.getVisibility() == View.INVISIBLE));
        support.AppHarness.backend();

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the app must show its no-network toast and start no screen, even
        // with the right password.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.passwordEdit.setText("runner88");
        login.loginButton.performClick();
        assertTrue(toastShows("网络不可用"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void leavingThePhoneFieldHintsAnUnknownAccount() throws Exception {
        String known = Accounts.newPhone();
        Accounts.seedUser(known, "runner88", "known" + known);
        LoginActivity login = typed(Accounts.newPhone(), "runner88");
        Accounts.leave(login.phoneEdit);
        // An unknown number is replaced by the hint text in the field itself, and the button stays
        // off.
        assertTrue(support.AppHarness.waitFor(() -> "账号不存在,请注册".equals(login.phoneEdit.getText().toString())));
        assertFalse(login.loginButton.isEnabled());

        login.phoneEdit.setText(known);
        Accounts.leave(login.phoneEdit);
        // A condition that is never true turns waitFor into a plain 500 ms pause, giving a lookup
        // reply time to change the field; the known number must still be there.
        support.AppHarness.waitFor(() -> false, 500);
        assertEquals(known, login.phoneEdit.getText().toString());
    }
}
