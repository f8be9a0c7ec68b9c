/*
 * Exercises the base framework through Probe, a bare MoheActivity subclass that records each call
 * to update. An order posted with a large front picture must reach the top activity with request
 * state 21, and the server must store that picture byte for byte. With no active network, the same
 * call must report -1 with state 121 and send nothing. A real screen must have its views bound and
 * its clicks wired.
 */
package com.lordator.postcard;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.FrameLayout;

import com.lordator.base.MoheActivity;
import com.lordator.postcard.myorder.entity.GetOrder;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.photo.activity.ChoicePhoneActivity;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Framework core: MoheHttp to the top MoheActivity, the offline branch, @BindView injection and clicks. */
public class FrameworkTest extends AppTest {

    /** A screen that records what the network callbacks hand to update(). */
    public static class Probe extends MoheActivity {
        /**
         * Each entry holds the object and request state passed to update, in call order.
         */
        final List<Object[]> updates = new ArrayList<>();

        @Override
        public void setRootView() {
            // An empty frame is enough, since the probe only needs to be the top activity.
            setContentView(new FrameLayout(this));
        }

        @Override
        public void update(Object obj, int requestState) {
            updates.add(new Object[]{obj, requestState});
        }
    }

    /**
     * Posts an order through MyOrderBo with fixed card fields, the given front file and null back
     * pictures. The result is not returned here; it arrives through the top activity's update.
     */
    private static void order(User user, File front) throws Exception {
        new MyOrderBo().GenerationOrder(user.getId(), "11", "", "小朵", "你好", "2024-05-01", "1", "北京",
                front, null, null, "1", "10", "20", "30", "40", "50", "60", "#ff0000");
    }

    @Test
    public void orderPostReachesTopActivityAndFrontArrivesWhole() throws Exception {
        User user = loggedInUser("13800000001");
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // Writes 300,000 random bytes from a fixed seed, with CR, LF and two dashes placed at
        // offset 1000. The upload must keep that boundary-like sequence inside the file intact.
        byte[] bytes = new byte[300_000];
        new Random(7).nextBytes(bytes);
        bytes[1000] = '\r';
        bytes[1001] = '\n';
        bytes[1002] = '-';
        bytes[1003] = '-';
        File front = new File(probe.getCacheDir(), "front.jpg");
        Files.write(front.toPath(), bytes);

        order(user, front);
        waitFor(() -> !probe.updates.isEmpty());

        // State 21 marks the order result, and its GetOrder data is the new order id.
        assertEquals(21, probe.updates.get(0)[1]);
        int orderId = ((GetOrder) probe.updates.get(0)[0]).getData();
        assertTrue(orderId > 0);
        // The stored path is read back from the order list and downloaded from the server. Those
        // bytes must equal the ones written.
        List<?> list = (List<?>) api("user", "order_list_get", "userid=" + user.getId() + "&order_id=" + orderId);
        String path = (String) ((Map<?, ?>) list.get(0)).get("final_front_pic_path");
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        try (InputStream in = new URL("http://api.postcard.example/" + path).openStream()) {
            in.transferTo(stored);
        }
        assertArrayEquals(bytes, stored.toByteArray());
    }

    @Test
    public void withoutNetworkOrderFailsWithMinusOneAndIsNotSent() throws Exception {
        User user = loggedInUser("13800000002");
        Probe probe = Robolectric.buildActivity(Probe.class).setup().get();
        // A null active network sends the order call down the offline branch.
        shadowOf((ConnectivityManager) probe.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        File front = new File(probe.getCacheDir(), "front2.jpg");
        Files.write(front.toPath(), new byte[]{1, 2, 3});

        order(user, front);

        // The offline branch reports without any wait. It gives one update of -1 with state 121,
        // shows a network toast, and leaves no order on the server.
        assertEquals(1, probe.updates.size());
        assertEquals(-1, probe.updates.get(0)[0]);
        assertEquals(121, probe.updates.get(0)[1]);
        assertTrue(ShadowToast.showedToast("请检查网络！"));
        assertTrue(((List<?>) api("user", "order_list_get", "userid=" + user.getId())).isEmpty());
    }

    @Test
    public void choicePhoneBindsViewsAndBackFinishes() {
        ChoicePhoneActivity activity = Robolectric.buildActivity(ChoicePhoneActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        assertEquals("选择照片", text(root, R.id.title_tview));
        assertEquals("下一步", text(root, R.id.complete_btn));

        click(activity, R.id.complete_btn);
        // The next button does not finish the screen; only back does.
        assertFalse(activity.isFinishing());
        click(activity, R.id.back_btn);
        assertTrue(activity.isFinishing());
    }
}
