/*
 * Robolectric tests that drive the account screens end to end: phone check, registration, password
 * and SMS login, password reset, pay password recovery, password change and logout. Each test
 * seeds users in BackendServer, opens pages by fragment name, types into views by id and waits for
 * requests to finish. It then checks toasts, started pages, stored preferences and what
 * BackendServer recorded. The helpers here chain the captcha-then-SMS step and the reset flow that
 * several tests share.
 */
package com.caldador.recycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.caldador.recycle.app.App;
import com.caldador.recycle.test.TestActivity;
import com.caldador.recycle.ui.activity.MainActivity;
import com.caldador.recycle.ui.fragment.SetPayPwdFragment;
import com.caldador.recycle.util.PreferenceUtils;

import org.junit.Test;

import backend.BackendServer;

public class AccountJobsTest extends AppTestBase {
    private static final String PHONE = "13812345678";
    private static final String NEW_PHONE = "13900001111";

    /** Asks for the captcha, types the code it shows and returns the SMS code then sent. */
    private static String smsAfterCaptcha(View root, String phone) throws Exception {
        // Tapping for an SMS first brings up the captcha dialog, and the SMS is sent only after
        // that code is accepted.
        click(root, R.id.tv_get_sms);
        waitUntil(() -> dialogWith(R.id.et_captcha) != null);
        Dialog dialog = dialogWith(R.id.et_captcha);
        // Types the code the backend generated for this phone, so the captcha check passes.
        type(root(dialog), R.id.et_captcha, BackendServer.lastCaptcha(phone));
        click(root(dialog), R.id.tv_confirm);
        waitUntil(() -> !dialog.isShowing());
        assertEquals("获取短信验证码成功", toast());
        // Read after the dialog closes, so this is the code sent by this request and not an
        // earlier one.
        return BackendServer.lastSmsCode(phone);
    }

    private static void loginWithPassword(Activity login, String password) throws Exception {
        type(root(login), R.id.et_password, password);
        click(root(login), R.id.btn_next);
        waitUntil(login::isFinishing);
        assertEquals("登录成功", toast());
        // The stored token must be the one the backend issued last for this phone, which shows the
        // login response was saved.
        assertEquals(BackendServer.token(PHONE), PreferenceUtils.getString("token"));
    }

    @Test
    public void phoneCheckOpensLoginOrRegisterAndRefusesAShortNumber() throws Exception {
        BackendServer.addUser(PHONE, "abc12345", null);
        Activity check = openPage("CheckPhoneFragment", null);
        View root = root(check);
        // With only ten digits the button stays disabled, yet a tap still gets a refusal toast and
        // starts no page.
        type(root, R.id.et_phone, "1381234567");
        assertFalse(root.findViewById(R.id.btn_next).isEnabled());
        click(root, R.id.btn_next);
        assertEquals("请输入正确的手机号", toast());
        settle();
        assertNull(nextStarted(check));

        type(root, R.id.et_phone, PHONE);
        click(root, R.id.btn_next);
        // A known number leads to the login page and an unknown one to registration, and the check
        // page stays open in both cases.
        assertEquals("LoginFragment", started(check).getStringExtra("page_name"));
        type(root, R.id.et_phone, NEW_PHONE);
        click(root, R.id.btn_next);
        assertEquals("RegisterFragment", started(check).getStringExtra("page_name"));
        // The new number is saved so the registration page can show it.
        assertEquals(NEW_PHONE, PreferenceUtils.getString("userPhone"));
        assertFalse(check.isFinishing());
    }

    @Test
    public void registerWithSmsCodeClosesThePhoneCheck() throws Exception {
        Activity check = openPage("CheckPhoneFragment", null);
        type(root(check), R.id.et_phone, NEW_PHONE);
        click(root(check), R.id.btn_next);
        Activity register = followAfter(check);
        View root = root(register);
        // The page masks the number, keeping the first three and last four digits.
        assertEquals("139****1111", text(root, R.id.tv_phone));

        click(root, R.id.tv_get_sms);
        waitUntil(() -> "验证码已发送".equals(toast()));
        // The SMS button is disabled once the code has been sent.
        assertFalse(root.findViewById(R.id.tv_get_sms).isEnabled());
        type(root, R.id.et_code, BackendServer.lastSmsCode(NEW_PHONE));
        type(root, R.id.et_password, "abc123");
        click(root, R.id.btn_register);
        waitUntil(register::isFinishing);
        assertEquals("注册成功", toast());
        // Registering closes the phone check page as well.
        assertTrue(check.isFinishing());
        assertEquals("abc123", BackendServer.password(NEW_PHONE));
        assertEquals(BackendServer.token(NEW_PHONE), PreferenceUtils.getString("token"));
    }

    @Test
    public void passwordLoginRefusesABadPasswordBeforeAsking() throws Exception {
        String token = BackendServer.addUser(PHONE, "abc12345", null);
        PreferenceUtils.putString("userPhone", PHONE);
        Activity login = openPage("LoginFragment", null);
        View root = root(login);
        assertEquals("138****5678", text(root, R.id.tv_phone));

        // A password of letters only breaks the letters-plus-digits rule, so the login is refused
        // locally.
        type(root, R.id.et_password, "abcdefgh");
        click(root, R.id.btn_next);
        assertEquals("请输入6-20位字母加数字登录密码", toast());
        settle();
        assertEquals(token, BackendServer.token(PHONE)); // no login reached the backend
        assertFalse(login.isFinishing());

        loginWithPassword(login, "abc12345");
        // A real login replaces the token the user was created with.
        assertNotEquals(token, PreferenceUtils.getString("token"));
        assertEquals("", PreferenceUtils.getString("password")); // the password is not kept
    }

    /** Resets the password from the page's "忘记密码" link and taps "去登录"; returns the success page. */
    private static Activity resetPassword(Activity from, String password) throws Exception {
        // Follows the same path from any page that has the forget-password link: SMS check, new
        // password, success page, then "去登录".
        click(root(from), R.id.v_forget_pwd);
        Activity find = follow(from);
        type(root(find), R.id.et_phone, PHONE);
        type(root(find), R.id.et_code, smsAfterCaptcha(root(find), PHONE));
        click(root(find), R.id.btn_next);
        waitUntil(find::isFinishing);

        Activity set = follow(find);
        assertEquals("138****5678", text(root(set), R.id.tv_phone));
        type(root(set), R.id.et_password, password);
        click(root(set), R.id.btn_confirm);
        waitUntil(set::isFinishing);
        assertEquals(password, BackendServer.password(PHONE));

        Activity done = follow(set);
        assertEquals("密码重置成功，请使用新密码登录", text(root(done), R.id.tv_message));
        click(root(done), R.id.btn_next);
        assertTrue(done.isFinishing());
        return done;
    }

    @Test
    public void passwordResetEndsOnOneLoginPage() throws Exception {
        BackendServer.addUser(PHONE, "abc12345", null);
        PreferenceUtils.putString("userPhone", PHONE);
        Activity login = openPage("LoginFragment", null);
        // resetPassword returns the success page; no page started after it means its button only
        // closed it.
        assertNull(nextStarted(resetPassword(login, "xyz789"))); // back on the open login page
        assertFalse(login.isFinishing());

        Activity change = openPage("ChangePwdFragment", null); // this form closes for the reset
        // The success page then opens a fresh login page, since none is left open.
        assertEquals("LoginFragment", nextStarted(resetPassword(change, "abc789")).getStringExtra("page_name"));
        assertTrue(change.isFinishing());
    }

    @Test
    public void payPasswordRecoveryFromSettingsSetsANewOne() throws Exception {
        // The user is logged in with a pay password, so settings leads to SMS recovery instead of
        // setting a pay password directly.
        loginAs(PHONE, "111111");
        Activity settings = openPage("SettingsFragment", null);
        click(root(settings), R.id.tv_pay_pwd);
        FragmentActivity find = (FragmentActivity) followAfter(settings);
        assertEquals("PayPwdSmsFragment", find.getIntent().getStringExtra("page_name"));
        BackendServer.addUser(NEW_PHONE, "abc12345", "222222"); // another account's phone and code
        type(root(find), R.id.et_phone, NEW_PHONE);
        type(root(find), R.id.et_code, smsAfterCaptcha(root(find), NEW_PHONE));
        // A valid code for another account's phone is still refused, and the page stays open for
        // the user's own phone.
        click(root(find), R.id.btn_next);
        waitUntil(() -> "请输入当前登录账号的手机号".equals(toast()));
        assertFalse(find.isFinishing());
        type(root(find), R.id.et_phone, PHONE);
        type(root(find), R.id.et_code, smsAfterCaptcha(root(find), PHONE));
        click(root(find), R.id.btn_next);
        waitUntil(find::isFinishing);

        FragmentActivity set = (FragmentActivity) follow(find);
        assertTrue(page(set) instanceof SetPayPwdFragment);
        type(root(set), R.id.et_pay_pwd, "123456");
        type(root(set), R.id.et_pay_pwd_again, "123456");
        click(root(set), R.id.btn_confirm);
        waitUntil(set::isFinishing);
        assertEquals("123456", BackendServer.payPassword(PHONE));
    }

    @Test
    public void changePasswordSettingsAndLogout() throws Exception {
        loginAs(PHONE);
        // MainActivity is opened so the test can later check that logout resets its tabs.
        MainActivity main = start(MainActivity.class, new Intent(App.instance, MainActivity.class));
        RadioGroup tabs = main.findViewById(R.id.radio_group);
        main.findViewById(R.id.rb_order).performClick();
        assertEquals(R.id.rb_order, tabs.getCheckedRadioButtonId());

        Activity settings = openPage("SettingsFragment", null);
        // Without a pay password the item opens the set-pay-password page directly.
        click(root(settings), R.id.tv_pay_pwd); // no pay password yet
        assertEquals("SetPayPwdFragment", started(settings).getStringExtra("page_name"));
        click(root(settings), R.id.tv_change_pwd);
        Activity change = follow(settings);
        type(root(change), R.id.et_old_pwd, "abc12345");
        type(root(change), R.id.et_new_pwd, "new12345");
        click(root(change), R.id.btn_next);
        waitUntil(change::isFinishing);
        assertEquals("密码修改成功，请重新登录", toast());
        // A changed password forces a new login, so the change page closes and starts the login
        // page.
        assertEquals("LoginFragment", nextStarted(change).getStringExtra("page_name"));
        assertEquals("new12345", BackendServer.password(PHONE));

        click(root(settings), R.id.btn_logout);
        assertTrue(settings.isFinishing());
        assertFalse(App.instance.isLoggedIn());
        settle();
        // Logout returns the main page to the home tab, and the order tab then redirects to the
        // phone check instead of switching.
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        main.findViewById(R.id.rb_order).performClick();
        assertEquals(R.id.rb_home, tabs.getCheckedRadioButtonId());
        assertEquals("CheckPhoneFragment", nextStarted(main).getStringExtra("page_name"));
    }

    @Test
    public void loginNewBySmsCodeAndByPasswordActivates() throws Exception {
        // TestActivity hosts the login screen, which has SMS-code and password tabs.
        Activity first = start(TestActivity.class, new Intent(App.instance, TestActivity.class));
        assertEquals(App.instance.getColor(R.color.grey_8), // the inactive tab
                ((TextView) root(first).findViewById(R.id.tv_pwd)).getCurrentTextColor());
        type(root(first), R.id.et_phone, NEW_PHONE);
        type(root(first), R.id.et_code, smsAfterCaptcha(root(first), NEW_PHONE));
        // A phone with no account logs in by SMS code and ends with the token the backend issued
        // for it.
        click(root(first), R.id.btn_login_code);
        waitUntil(first::isFinishing); // only after the activation succeeds
        assertEquals("登录成功", toast());
        assertEquals(BackendServer.token(NEW_PHONE), PreferenceUtils.getString("token"));

        BackendServer.addUser(PHONE, "abc12345", null);
        Activity second = start(TestActivity.class, new Intent(App.instance, TestActivity.class));
        View root = root(second);
        // The last phone used is prefilled in the password tab.
        assertEquals(NEW_PHONE, text(root, R.id.et_phone_pwd));
        click(root, R.id.tv_pwd);
        assertEquals(View.VISIBLE, root.findViewById(R.id.layout_pwd_login).getVisibility());
        type(root, R.id.et_phone_pwd, PHONE);
        type(root, R.id.et_pwd, "abc12345");
        assertTrue(root.findViewById(R.id.btn_login_pwd).isEnabled());
        click(root, R.id.btn_login_pwd);
        waitUntil(second::isFinishing);
        assertEquals(BackendServer.token(PHONE), PreferenceUtils.getString("token"));
        // Logging in with another phone replaces the saved phone number.
        assertEquals(PHONE, PreferenceUtils.getString("userPhone"));
    }
}
