/*
 * Checks sign-up across its two screens. RegisterActivity takes phone, password and SMS code;
 * InfoActivity then takes nickname, birthday, height, weight and sex and finishes the account.
 * codeTyped and info take a fresh number through the first screen, and fill completes the second.
 * The tests check what is stored, what is refused and how the code countdown ends. tearDown
 * cancels any countdown still running.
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.fensavel.modellingstyle.R;
import com.fensavel.modellingstyle.activity.ForgetPasswordActivity;
import com.fensavel.modellingstyle.activity.InfoActivity;
import com.fensavel.modellingstyle.activity.MySettingModifyPhoneActivity;
import com.fensavel.modellingstyle.activity.RegisterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import util.Utils;
import support.AppHarness;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @Before
    public void setUp() {
        Accounts.start();
    }

    @After
    public void tearDown() {
        Accounts.stopTimers();
    }

    /** Register screen: phone and password typed, code asked for, the code the SMS brought typed in. */
    static RegisterActivity codeTyped(Intent intent, String phone, String pwd) {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, intent).setup().get();
        reg.phoneEdit.setText(phone);
        reg.pwdEdit.setText(pwd);
        assertTrue(reg.verifyButton.isEnabled());
        reg.verifyButton.performClick();
        // Waits until the server has sent the code and the button shows its countdown label;
        // during the countdown the button is off.
        assertTrue(AppHarness.waitFor(() -> AppHarness.server.lastSmsCode(phone) != null
                && reg.verifyButton.getText().toString().startsWith("获取验证码(")));
        assertFalse(reg.verifyButton.isEnabled());
        // Typing the real code is what enables the register button.
        reg.verifyCodeEdit.setText(AppHarness.server.lastSmsCode(phone));
        assertTrue(reg.registerButton.isEnabled());
        return reg;
    }

    static InfoActivity info(String phone) {
        RegisterActivity reg = codeTyped(new Intent(), phone, "runner88");
        reg.registerButton.performClick();
        // Registering moves to InfoActivity and hands over the password as its MD5 in registerPwd.
        Intent next = nextStarted(reg);
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Utils.md5("runner88"), next.getStringExtra("registerPwd"));
        return Robolectric.buildActivity(InfoActivity.class, next).setup().get();
    }

    static void fill(InfoActivity info, String nickname) {
        info.nicknameEdit.setText(nickname);
        click(info, R.id.tv_birthday);
        // Confirms the birthday picker without changing it, so the birthday becomes today's date.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_my_birthday_confirm).performClick();
        info.heightEdit.setText("172");
        info.weightEdit.setText("58.6");
        // Female gives sex 2, as signUpWithChineseNicknameOpensMain checks.
        click(info, R.id.rb_info_female);
    }

    @Test
    public void signUpWithChineseNicknameOpensMain() {
        String phone = Accounts.newPhone();
        InfoActivity info = info(phone);
        // The nickname is Chinese characters plus the last four digits, so each run's name
        // differs.
        fill(info, "小跑" + phone.substring(7));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), info.birthdayView.getText().toString());
        click(info, R.id.btn_confirm);
        assertEquals("MainActivity", opened(info));
        assertEquals("小跑" + phone.substring(7), prefs().getString("wxNickname", ""));
        assertEquals(phone, prefs().getString("wxPhone", ""));
        // The typed weight 58.6 is stored as 59.
        assertEquals("59", prefs().getString("wxWeight", ""));
        assertEquals(2, prefs().getInt("wxSex", 0));
        assertTrue(prefs().getBoolean("isLogin", false));
    }

    @Test
    public void wrongCodeEmptyFieldAndTakenNicknameAreRefused() throws Exception {
        String phone = Accounts.newPhone();
        RegisterActivity reg = codeTyped(new Intent(), phone, "runner88");
        reg.pwdEdit.setText("runne");
        assertFalse(reg.registerButton.isEnabled());
        reg.pwdEdit.setText("runner88");
        String code = reg.verifyCodeEdit.getText().toString();
        // Adds one and wraps at six digits so the code is always wrong: 123456 becomes 123457, and
        // 999999 becomes 000000.
        reg.verifyCodeEdit.setText(String.format("%06d", (Integer.parseInt(code) + 1) % 1000000));
        reg.registerButton.performClick();
        assertTrue(toastShows("验证码错误"));
        assertNull(shadowOf(reg).getNextStartedActivity());

        String taken = Accounts.newPhone();
        // Registers a user holding the nickname the sign-up below will ask for.
        Accounts.seedUser(taken, "runner88", "已用&" + taken);
        InfoActivity info = info(Accounts.newPhone());
        fill(info, "已用&" + taken);
        // An empty weight is refused with the incomplete-info toast.
        info.weightEdit.setText("");
        click(info, R.id.btn_confirm);
        assertTrue(toastShows("请输入完整信息！"));
        info.weightEdit.setText("58");
        // With all fields filled, the taken nickname is refused, the loading bar hides and no
        // screen opens.
        click(info, R.id.btn_confirm);
        assertTrue(toastShows("用户名已存在"));
        assertTrue(AppHarness.waitFor(() -> info.loadingBar.getVisibility() == View.INVISIBLE));
        assertNull(shadowOf(info).getNextStartedActivity());

        // the number was signed up elsewhere meanwhile: the server refuses it and the loading bar goes
        Accounts.seedUser(info.registerPhone, "runner88", "先到" + taken);
        // A fresh nickname rules out the name clash, so the only refusal left is the number, which
        // is now registered.
        info.nicknameEdit.setText("后到" + taken);
        click(info, R.id.btn_confirm);
        assertTrue(AppHarness.waitFor(() -> info.loadingBar.getVisibility() == View.INVISIBLE));
        assertNull(shadowOf(info).getNextStartedActivity());
    }

    @Test
    public void leavingThePhoneFieldHintsATakenNumber() throws Exception {
        String phone = Accounts.newPhone();
        Accounts.seedUser(phone, "runner88", "taken" + phone);
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.pwdEdit.setText("runner88");
        reg.phoneEdit.setText(phone);
        Accounts.leave(reg.phoneEdit);
        // A registered number is replaced by the taken hint, and both buttons stay off.
        assertTrue(AppHarness.waitFor(() -> "账号已存在,请登录".equals(reg.phoneEdit.getText().toString())));
        assertFalse(reg.verifyButton.isEnabled());
        assertFalse(reg.registerButton.isEnabled());

    }

    /** The countdown runs down on each screen that asks for a code, then gives the button back. */
    @Test
    public void countdownEndsOnAllThreeScreens() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        reg.phoneEdit.setText(Accounts.newPhone());
        reg.pwdEdit.setText("runner88");
        // A countdownSeconds of 2 lets the countdown end within the wait below.
        reg.countdownSeconds = 2;
        countsDown(reg, reg.verifyButton);

        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
        forget.phoneEdit.setText(Accounts.newPhone());
        forget.pwdEdit.setText("runner88");
        // Both passwords are filled and equal, since this screen keeps its code button off while
        // they differ.
        forget.pwdAgainEdit.setText("runner88");
        forget.countdownSeconds = 2;
        countsDown(forget, forget.getVerifyButton);

        MySettingModifyPhoneActivity modify = Robolectric.buildActivity(MySettingModifyPhoneActivity.class).setup().get();
        modify.phoneEdit.setText(Accounts.newPhone());
        modify.passwordEdit.setText("runner88");
        modify.countdownSeconds = 2;
        countsDown(modify, modify.getVerifyButton);
    }

    static void countsDown(Activity activity, Button button) {
        button.performClick();
        // With two seconds set, the label shows one second left once a second has passed, and the
        // button stays off meanwhile.
        assertTrue(AppHarness.waitFor(() -> "获取验证码(1s)".equals(button.getText().toString()) && !button.isEnabled()));
        // When the countdown ends, the button shows the plain label from the string resource and
        // is enabled again.
        String idle = activity.getString(R.string.btn_verify);
        assertTrue(AppHarness.waitFor(() -> idle.equals(button.getText().toString()) && button.isEnabled()));
    }
}
