/*
 * Checks the settings screen against server and local state. The push switch is read from
 * ToggleButton's toggleOn field and from PushAgent, and its off state must be kept on the server
 * and shown again when the screen reopens. Logout must empty the local User table, close a running
 * home screen and start LoginActivity with type "setup", also when no home screen instance is set.
 * Each link must start its screen, and the about link must load the bundled about.html.
 * openSettings synchronises with the screen through the "mohe" log tag, so a message starting with
 * "请求完成" is what it waits for.
 */
package com.lordator.postcard;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.lordator.base.ui.ToggleButton;
import com.lordator.postcard.aboutduodou.activity.WebActivity;
import com.lordator.postcard.activity.PhotoSelectSampleActivity;
import com.lordator.postcard.activity.RecipientListActivity;
import com.lordator.postcard.login.activity.LoginActivity;
import com.lordator.postcard.mycommunication.activity.MyCommunicationActivity;
import com.lordator.postcard.mydiscount.activity.MyDiscountDetails;
import com.lordator.postcard.register.activity.UpdatePasswordActivity;
import com.lordator.postcard.setup.activity.SetUpActivity;
import com.lordator.postcard.user.entity.User;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SetUpActivity: the push switch kept on the server, logout, and the links to the other screens. */
public class SettingsTest extends AppTest {

    /**
     * toggleOn is read reflectively, so renaming that field in ToggleButton breaks these tests
     * with NoSuchFieldException.
     */
    private static boolean switchedOn(SetUpActivity setup) throws Exception {
        Field field = ToggleButton.class.getDeclaredField("toggleOn");
        field.setAccessible(true);
        return field.getBoolean(setup.findViewById(R.id.push_ssv));
    }

    /** Opens the settings and waits until their push_state_get request has finished. */
    private static SetUpActivity openSettings() throws Exception {
        // The log is cleared first so that a completion message left by an earlier screen cannot
        // end the wait early.
        ShadowLog.clear();
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        waitFor(() -> ShadowLog.getLogsForTag("mohe").stream().anyMatch(l -> l.msg.startsWith("请求完成")));
        return setup;
    }

    @Test
    public void pushSwitchIsSavedOnTheServerAndShownOnReopening() throws Exception {
        User user = loggedInUser("13900000001");
        SetUpActivity first = openSettings();
        // A freshly logged-in user starts with the switch on, both on screen and in PushAgent.
        assertTrue(switchedOn(first));
        assertTrue(PushAgent.getInstance(first).isEnabled());

        click(first, R.id.push_ssv);
        // PushAgent is switched off at once by the click, while the server copy is polled below.
        assertFalse(PushAgent.getInstance(first).isEnabled());
        // push_state_get answers "0" once the server has stored the switch as off.
        waitFor(() -> "0".equals(api("user", "push_state_get", "userid=" + user.getId())));
        first.finish();

        SetUpActivity again = openSettings();
        assertFalse(switchedOn(again));
        assertFalse(PushAgent.getInstance(again).isEnabled());
    }

    @Test
    public void logoutRemovesTheLocalUser() throws Exception {
        // The home screen is built before login, so logout has a running home screen to close, as
        // asserted further down.
        PhotoSelectSampleActivity home = Robolectric.buildActivity(PhotoSelectSampleActivity.class).setup().get();
        loggedInUser("13900000002");
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.quit_account_btn).getVisibility());

        click(setup, R.id.quit_account_btn);
        waitFor(setup::isFinishing);
        assertTrue(SMApplication.moheDB.findAll(User.class).isEmpty());
        // After logout getUser_2 still returns a User object, only with a null id.
        assertNull(SMApplication.getUser_2().getId());
        assertTrue(home.isFinishing());
        Intent next = shadowOf(setup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("setup", next.getStringExtra("type"));

        // logging in again from there reopens the home screen that logout closed
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        type(login, R.id.login_phone_etext, "13900000002");
        // The password comes from AccountTest's helper for this phone number.
        type(login, R.id.login_password_etext, AccountTest.smsPassword("13900000002"));
        click(login, R.id.login_btn);
        waitFor(login::isFinishing);
        assertEquals(PhotoSelectSampleActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // from the launcher list no home screen runs, and logout still ends in LoginActivity
        Field running = PhotoSelectSampleActivity.class.getDeclaredField("instance");
        running.setAccessible(true);
        running.set(null, null);
        loggedInUser("13900000004");
        SetUpActivity alone = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        click(alone, R.id.quit_account_btn);
        waitFor(alone::isFinishing);
        assertEquals("setup", shadowOf(alone).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void linksOpenTheirScreensAndAboutShowsTheBundledPage() throws Exception {
        // Without a logged-in user, the change-password link leads to LoginActivity instead of
        // UpdatePasswordActivity.
        SetUpActivity guest = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        click(guest, R.id.update_password);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

        loggedInUser("13900000003");
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        // links and screens are paired by index, and the last pair is the about link, whose intent
        // is kept in next and used below.
        int[] links = {R.id.my_discount_setup, R.id.my_communication_setup, R.id.update_password,
                R.id.recipient_setup, R.id.about_duoduo_setup};
        Class<?>[] screens = {MyDiscountDetails.class, MyCommunicationActivity.class, UpdatePasswordActivity.class,
                RecipientListActivity.class, WebActivity.class};
        Intent next = null;
        for (int i = 0; i < links.length; i++) {
            click(setup, links[i]);
            next = shadowOf(setup).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // None of the five links may finish the settings screen.
        assertFalse(setup.isFinishing());

        WebActivity about = Robolectric.buildActivity(WebActivity.class, next).setup().get();
        // The WebView is expected as the first child of the content frame, so the test depends on
        // WebActivity adding it directly.
        WebView web = (WebView) ((FrameLayout) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/about.html", shadowOf(web).getLastLoadedUrl());
        // The asset is read back to check that it is the bundled page; readAllBytes needs Java 9
        // or later.
        assertTrue(new String(about.getAssets().open("about.html").readAllBytes(), "UTF-8").contains("朵朵"));
    }
}
