/*
 * Drives the account screens in Robolectric against the stub server, and reads passwords from the
 * SMS texts the server records. Each test registers its own phone number, so tests do not share
 * accounts. Helpers open a screen by clicking a link on a fresh LoginActivity, or fill and submit
 * the login form. Every UI step is followed by waitForToast, which runs the main looper until the
 * requests finish and the expected message shows.
 */
package com.lordator.postcard;

import android.app.Activity;
import android.content.Intent;

import com.lordator.postcard.login.activity.LoginActivity;
import com.lordator.postcard.register.activity.FindPasswordActivity;
import com.lordator.postcard.register.activity.RegisterActivity;
import com.lordator.postcard.register.activity.UpdatePasswordActivity;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register, log in, find and change the password, through the screens as the app joins them. */
public class AccountTest extends AppTest {

    /** The screen LoginActivity opens from the link with the given id. */
    private static <T extends Activity> T openFromLogin(Class<T> cls, int link) {
        // Builds a fresh login screen, clicks the link, then starts the target from the intent
        // login actually fired. This way the screen gets the same extras the app passes, and the
        // assert fails if the link leads elsewhere.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, link);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /**
     * Returns without waiting; callers wait for the toast that tells which way the login went.
     */
    private static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone_etext, phone);
        type(login, R.id.login_password_etext, password);
        click(login, R.id.login_btn);
        return login;
    }

    /** The password in the last text the server sent to the phone. */
    static String smsPassword(String phone) {
        // Keeps the last matching text, so after a password reset the newest password wins over
        // the one sent at registration.
        String last = null;
        for (String text : server.smsOutbox()) {
            if (text.startsWith(phone + ":")) {
                last = text;
            }
        }
        assertNotNull("no SMS to " + phone, last);
        // The password follows the last full-width colon '：', not the ASCII ':' used in the
        // prefix. For example, "13800000001:…：123456 " yields "123456".
        return last.substring(last.lastIndexOf('：') + 1).trim();
    }

    @Test
    public void registerSendsThePasswordAndReturnsToLogin() throws Exception {
        RegisterActivity register = openFromLogin(RegisterActivity.class, R.id.login_register_tview);
        // Grabbed now because registering is expected to finish this earlier login screen too.
        LoginActivity first = LoginActivity.instance();
        type(register, R.id.register_phone_etext, "13800000001");
        click(register, R.id.register_btn);
        waitForToast("注册成功");

        assertEquals(6, smsPassword("13800000001").length());
        assertTrue(first.isFinishing());
        assertTrue(register.isFinishing());
        // Registering opens a new login screen whose phone field is filled with the number just
        // registered.
        Intent next = shadowOf(register).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertEquals("13800000001", text(login.getWindow().getDecorView(), R.id.login_phone_etext));
    }

    @Test
    public void registerRefusesEmptyAndMalformedPhones() throws Exception {
        // Counted first so the test can prove neither refusal sent an SMS.
        int sent = server.smsOutbox().size();
        RegisterActivity register = openFromLogin(RegisterActivity.class, R.id.login_register_tview);
        // An empty phone field is the first case; the malformed number below is the second.
        click(register, R.id.register_btn);
        waitForToast("请输入手机号码");
        type(register, R.id.register_phone_etext, "12345678901");
        click(register, R.id.register_btn);
        waitForToast("请输入正确手机号码");

        assertEquals(sent, server.smsOutbox().size());
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void logInWithTheSentPasswordStoresTheUser() throws Exception {
        // Registers straight through the API, so only the login screen is under test.
        api("user", "user_register", "phone=13800000002");
        String password = smsPassword("13800000002");

        // Appending "0" makes a wrong password: the screen must stay open and nothing is stored.
        LoginActivity wrong = logIn("13800000002", password + "0");
        waitForToast("手机号或密码错误");
        assertFalse(wrong.isFinishing());
        assertTrue(SMApplication.moheDB.findAll(User.class).isEmpty());

        LoginActivity login = logIn("13800000002", password);
        waitForToast("登录成功");
        assertTrue(login.isFinishing());
        List<User> stored = SMApplication.moheDB.findAll(User.class);
        assertEquals(1, stored.size());
        assertEquals("13800000002", stored.get(0).getPhone());
        assertNotNull(stored.get(0).getId());
        // The stored row and the in-memory current user must be the same account.
        assertEquals(stored.get(0).getId(), SMApplication.getUser_2().getId());
    }

    @Test
    public void findPasswordSendsANewPasswordThatLogsIn() throws Exception {
        api("user", "user_register", "phone=13800000003");
        String old = smsPassword("13800000003");
        FindPasswordActivity find = openFromLogin(FindPasswordActivity.class, R.id.login_forget_tview);
        type(find, R.id.register_phone_etext, "13800000003");
        click(find, R.id.register_btn);
        waitForToast("找回成功");

        assertTrue(find.isFinishing());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(find).getNextStartedActivity().getComponent().getClassName());
        String password = smsPassword("13800000003");
        // smsPassword now returns the newer text, so a value equal to the registration password
        // would mean nothing was reset.
        assertFalse(password.equals(old));
        logIn("13800000003", password);
        waitForToast("登录成功");
    }

    @Test
    public void changePasswordChecksTheConfirmationThenLogsInWithTheNewOne() throws Exception {
        // Registers, logs in and stores the user without the UI; the last SMS holds the password.
        loggedInUser("13800000004");
        String old = smsPassword("13800000004");
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
        // The old password is wrong and the confirmation mismatches, yet the mismatch toast is
        // expected. The confirmation is therefore checked before the old password reaches the
        // server.
        type(update, R.id.old_password, old + "0");
        type(update, R.id.new_password, "abc123");
        type(update, R.id.new_password_too, "abc124");
        click(update, R.id.complete_btn);
        waitForToast("新密码两次输入不一致");
        type(update, R.id.new_password_too, "abc123");
        click(update, R.id.complete_btn);
        waitForToast("原密码错误");
        type(update, R.id.old_password, old);
        // Confirms through the API that the old password is still valid after the two refused
        // attempts.
        assertNotNull(api("user", "user_login", "phone=13800000004&password=" + old));

        click(update, R.id.complete_btn);
        waitForToast("修改成功");
        assertTrue(update.isFinishing());
        logIn("13800000004", "abc123");
        waitForToast("登录成功");
    }
}
