package com.lordator.postcard;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lordator.base.MoheHttpBase;
import com.lordator.base.ui.MoheActivityStack;
import com.lordator.postcard.user.entity.User;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import stubserver.PostcardServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the job tests: the backend replacement on the proxy port, and waiting for the app's async work. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    protected static PostcardServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PostcardServer.start(Integer.getInteger("http.proxyPort"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Activities left by an earlier test must not receive this test's callbacks. */
    @After
    public void clearStack() throws Exception {
        waitFor(() -> true);
        Field field = MoheActivityStack.class.getDeclaredField("activityStack");
        field.setAccessible(true);
        ((List<?>) field.get(MoheActivityStack.create())).clear();
    }

    /**
     * Runs the main looper until the condition holds and no request is in flight (requests run on background
     * threads and answer on the main looper, to whichever activity is then on top).
     */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        Field field = MoheHttpBase.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (requests.getActiveCount() == 0 && condition.call()) {
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Calls the backend replacement directly, as another client would; returns the reply's "data". */
    @SuppressWarnings("unchecked")
    protected static Object api(String app, String act, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(
                "http://api.postcard.example/api.php?app=" + app + "&act=" + act).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            in.transferTo(bytes);
        }
        Map<String, Object> reply = new Gson().fromJson(bytes.toString("UTF-8"), Map.class);
        return reply.get("data");
    }

    /** Registers the phone on the server, logs in with the password it sent and stores the user as the app does. */
    protected static User loggedInUser(String phone) throws Exception {
        api("user", "user_register", "phone=" + phone);
        List<String> sms = server.smsOutbox();
        String last = sms.get(sms.size() - 1);
        String password = last.substring(last.lastIndexOf('：') + 1).trim();
        Object data = api("user", "user_login", "phone=" + phone + "&password=" + password);
        User user = new Gson().fromJson(new Gson().toJson(data), User.class);
        SMApplication.moheDB.save(user);
        SMApplication.setUser(user);
        return user;
    }
}
