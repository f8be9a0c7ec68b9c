/*
 * Runs the app once to look at a single screen. It starts PostcardServer on the port given by the
 * http.proxyPort system property. It then builds the intent from system properties, as the
 * launcher or am start would, and lets the main looper run for about five seconds. Finally it
 * draws the decor view into a PNG and prints every shown non-empty text in tree order. The server
 * is stopped in finally, whether or not the screen fails.
 */
package com.lordator.postcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.PostcardServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start: `mvn -q test -Dtest=StartApp [-Dscreen=<activity class> [-Ddata=<uri>] [-Dextra.<name>=<value>]]`. Starts the backend replacement on
 * the proxy port, the app through its manifest (SMApplication, then the launcher or the named activity, as
 * `am start` would), saves a screenshot to target/screens/ and prints the texts on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        PostcardServer server = PostcardServer.start(Integer.getInteger("http.proxyPort"));
        try {
            String screen = System.getProperty("screen", "");
            // With no screen property the manifest's launch intent is used; otherwise screen must
            // be a fully qualified activity class name.
            Intent intent = screen.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lordator.postcard")
                    : new Intent().setClassName("com.lordator.postcard", screen);
            // as `am start -d <uri> --es <name> <value>`: -Ddata=<uri>, -Dextra.<name>=<value>
            if (System.getProperty("data") != null) {
                intent.setData(Uri.parse(System.getProperty("data")));
            }
            for (String name : System.getProperties().stringPropertyNames()) {
                if (name.startsWith("extra.")) {
                    // substring(6) strips the "extra." prefix: -Dextra.type=setup puts the string
                    // extra "type" with the value "setup"; every value is a String.
                    intent.putExtra(name.substring(6), System.getProperty(name));
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
            // Each of the 50 rounds sleeps 100 ms of real time, so that work on other threads can
            // finish, and then idles the main looper by 100 ms to run what they posted, about five
            // seconds in all.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            }
            View root = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's size, which follows the @Config qualifiers of
            // 360x640 dp at xhdpi.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The file is named after the activity's simple class name, so a later run on the same
            // screen overwrites it.
            File file = new File("target/screens/" + cls.getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + cls.getName() + " -> " + file);
            printTexts(root);
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown also rejects views hidden through any ancestor, so only visible texts are
        // printed.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
