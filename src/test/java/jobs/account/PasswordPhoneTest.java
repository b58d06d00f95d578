/*
 * Checks password reset and the phone change from settings against the test backend. Each flow
 * types its fields and asks for an SMS code. It reads the real code from AppHarness.server, then
 * enters either that code or a different one. logIn proves that a number and password work by
 * reaching MainActivity. tearDown cancels code countdowns left on any screen so they cannot tick
 * into the next test.
 */
package jobs.account;

import static jobs.account.Accounts.click;
import static jobs.account.Accounts.nextStarted;
import static jobs.account.Accounts.opened;
import static jobs.account.Accounts.prefs;
import static jobs.account.Accounts.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.ContactUsActivity;
import com.fensavel.modellingstyle.activity.ForgetPasswordActivity;
import com.fensavel.modellingstyle.activity.LoginActivity;
import com.fensavel.modellingstyle.activity.MainActivity;
import com.fensavel.modellingstyle.activity.MySettingActivity;
import com.fensavel.modellingstyle.activity.MySettingModifyPhoneActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.net.HttpUtil;
import util.Utils;
import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class PasswordPhoneTest {

    @Before
    public void setUp() {
        Accounts.start();
    }

    @After
    public void tearDown() {
        Accounts.stopTimers();
    }

    /**
     * Builds a login screen through LoginTest.typed, so the privacy dialog is skipped, and fails
     * unless MainActivity opens.
     */
    static void logIn(String phone, String pwd) {
        LoginActivity login = LoginTest.typed(phone, pwd);
        login.loginButton.performClick();
        assertEquals("MainActivity", opened(login));
    }

    @Test
    public void forgottenPasswordThenLoginWithTheNewOne() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.seedUser(phone, "oldpass1", "forget" + phone);
        // Empty fields are enough here, since this screen only serves to open the forgot-password
        // link.
        LoginActivity login = LoginTest.typed("", "");
        click(login, R.id.tv_forget_password);
        // The forgot-password screen is built from the intent the login screen started, as the
        // system would do.
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class, nextStarted(login)).setup().get();
        forget.phoneEdit.setText(Accounts.newPhone());
        Accounts.leave(forget.phoneEdit);
        // An unknown number turns into the hint text and keeps the confirm button off.
        assertTrue(AppHarness.waitFor(() -> "账号不存在,请注册".equals(forget.phoneEdit.getText().toString())));
        assertFalse(forget.confirmButton.isEnabled());
        forget.phoneEdit.setText(phone);
        forget.pwdEdit.setText("newpass1");
        forget.pwdAgainEdit.setText("newpass2");
        // The code button stays off while the two passwords differ.
        assertFalse(forget.getVerifyButton.isEnabled());
        forget.pwdAgainEdit.setText("newpass1");
        // A registered number stays as typed when the user moves on.
        Accounts.leave(forget.phoneEdit);
        // waitFor returning false means the field kept the number for the whole two seconds.
        assertFalse(AppHarness.waitFor(() -> !phone.equals(forget.phoneEdit.getText().toString()), 2000));
        assertTrue(forget.getVerifyButton.isEnabled());
        forget.getVerifyButton.performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.server.lastSmsCode(phone) != null));
        String code = AppHarness.server.lastSmsCode(phone);
        // Picks a code that is never the real one: 654321 if the server sent 123456, otherwise
        // 123456.
        forget.verifyEdit.setText(code.equals("123456") ? "654321" : "123456");
        forget.confirmButton.performClick();
        assertTrue(toastShows("验证码错误"));
        forget.verifyEdit.setText(code);
        assertTrue(forget.confirmButton.isEnabled());
        // Changing the repeated password after a good code turns confirm off again, so a mismatch
        // cannot be sent.
        forget.pwdAgainEdit.setText("newpass2");
        assertFalse(forget.confirmButton.isEnabled());
        forget.pwdAgainEdit.setText("newpass1");
        forget.confirmButton.performClick();
        assertTrue(toastShows("修改成功"));
        // After success the screen opens login and finishes itself.
        assertEquals("LoginActivity", opened(forget));
        assertTrue(forget.isFinishing());

        // The old password must now be refused and the new one accepted.
        LoginActivity old = LoginTest.typed(phone, "oldpass1");
        old.loginButton.performClick();
        assertTrue(toastShows("用户名或密码错误"));
        logIn(phone, "newpass1");
    }

    /** The account moved to another number after the code came: the reset is refused and the loading bar goes. */
    @Test
    public void refusedPasswordResetHidesTheLoadingBar() throws Exception {
        // No seedUser here: AppHarness.login gets the mobile, the MD5 password and a username, and
        // its reply gives the user id and token used below.
        String phone = Accounts.newPhone();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.phoneEdit.setText(phone);
        forget.pwdEdit.setText("newpass1");
        forget.pwdAgainEdit.setText("newpass1");
        JSONObject obj = AppHarness.login(new JSONObject().put("mobile", phone).put("password", Utils.md5("oldpass1")).put("username", "moved" + phone));
        forget.getVerifyButton.performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.server.lastSmsCode(phone) != null));
        // Moves the account to another number between sending the code and confirming, so the
        // reset for the old number finds no user.
        HttpUtil.postWithToken(Accounts.API + "sys/editPhone", new JSONObject().put("mobile", Accounts.newPhone()).put("password", Utils.md5("oldpass1"))
                .put("userId", obj.getJSONObject("sysUser").getString("id")).toString(), obj.getString("token"));
        forget.verifyEdit.setText(AppHarness.server.lastSmsCode(phone));
        forget.confirmButton.performClick();
        assertTrue(toastShows("该用户不存在"));
        assertEquals(View.INVISIBLE, forget.loadingBar.getVisibility());
    }

    @Test
    public void phoneChangeFromSettingsStoresAndShowsTheNewNumber() throws Exception {
        String phone = Accounts.newPhone(), newPhone = Accounts.newPhone();
        Accounts.seedUser(phone, "runner88", "move" + phone);
        logIn(phone, "runner88");
        // The settings screen shows the stored phone when built; the pause and stop below mimic
        // leaving for the change screen, and restart and resume mimic returning.
        ActivityController<MySettingActivity> settings = Robolectric.buildActivity(MySettingActivity.class).setup();
        assertEquals(phone, settings.get().phoneView.getText().toString());
        click(settings.get(), R.id.rl_setting_phone);
        settings.pause().stop();
        MySettingModifyPhoneActivity modify = Robolectric.buildActivity(MySettingModifyPhoneActivity.class, nextStarted(settings.get())).setup().get();
        modify.phoneEdit.setText(newPhone);
        modify.passwordEdit.setText("runner88");
        modify.getVerifyButton.performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.server.lastSmsCode(newPhone) != null));
        modify.verifyEdit.setText(AppHarness.server.lastSmsCode(newPhone));
        // A five-character password turns confirm off even with the code typed.
        modify.passwordEdit.setText("runne");
        assertFalse(modify.confirmButton.isEnabled());
        modify.passwordEdit.setText("runner88");
        assertTrue(modify.confirmButton.isEnabled());
        modify.confirmButton.performClick();
        assertTrue(toastShows("修改成功"));
        // The screen finishes on its own after success; waitFor covers the reply arriving on a
        // worker thread.
        assertTrue(AppHarness.waitFor(modify::isFinishing));
        assertEquals(newPhone, prefs().getString("wxPhone", ""));
        // Coming back to settings must show the new number, and logging in with it must work.
        settings.restart().resume();
        assertEquals(newPhone, settings.get().phoneView.getText().toString());
        logIn(newPhone, "runner88");
    }

    @Test
    public void phoneChangeRefusesTakenNumberWrongCodeAndExpiredToken() throws Exception {
        String phone = Accounts.newPhone(), taken = Accounts.newPhone(), newPhone = Accounts.newPhone();
        Accounts.seedUser(phone, "runner88", "stay" + phone);
        Accounts.seedUser(taken, "runner88", "taken" + taken);
        logIn(phone, "runner88");
        MySettingModifyPhoneActivity modify = Robolectric.buildActivity(MySettingModifyPhoneActivity.class).setup().get();
        modify.passwordEdit.setText("runner88");
        modify.phoneEdit.setText(taken);
        // A number already registered is replaced by the taken hint and keeps the code button off.
        Accounts.leave(modify.phoneEdit);
        assertTrue(AppHarness.waitFor(() -> "账号已存在,请登录".equals(modify.phoneEdit.getText().toString())));
        assertFalse(modify.getVerifyButton.isEnabled());

        // Typing a free number over the hint allows the code request.
        modify.phoneEdit.setText(newPhone);
        modify.getVerifyButton.performClick();
        assertTrue(AppHarness.waitFor(() -> AppHarness.server.lastSmsCode(newPhone) != null));
        String code = AppHarness.server.lastSmsCode(newPhone);
        modify.verifyEdit.setText(code.equals("123456") ? "654321" : "123456");
        modify.confirmButton.performClick();
        assertTrue(toastShows("验证码错误"));

        // With an invalid token the change sends the user back to login, and the stored phone
        // stays the old one.
        prefs().edit().putString("wxToken", "expired").commit();
        modify.verifyEdit.setText(code);
        modify.confirmButton.performClick();
        assertEquals("LoginActivity", opened(modify));
        assertEquals(phone, prefs().getString("wxPhone", ""));
    }

    @Test
    public void contactUsOpensFromMyTabAndCloses() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.seedUser(phone, "runner88", "contact" + phone);
        logIn(phone, "runner88");
        prefs().edit().putBoolean("tips", false).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RadioGroup tabs = main.findViewById(R.id.rg_main);
        // Checks the third tab, the one holding the contact row.
        tabs.check(tabs.getChildAt(2).getId());
        // Waits up to two seconds for the row to exist; the result is not checked, and the click
        // below throws if the row never came.
        AppHarness.waitFor(() -> main.findViewById(R.id.rl_my_contact) != null, 2000);
        click(main, R.id.rl_my_contact);
        Intent intent = null;
        // Drains every intent the main screen started and keeps the last one for
        // ContactUsActivity, skipping any other screen started along the way.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            intent = ContactUsActivity.class.getName().equals(next.getComponent().getClassName()) ? next : intent;
        }
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, intent).setup().get();
        click(contact, R.id.ll_contact_us_back);
        assertTrue(contact.isFinishing());
    }
}
