/*
 * Drives the my-postcards screen against the test server. Helpers create orders through MyOrderBo
 * with a generated JPEG front. The test reads the activity's private list views by reflection,
 * then checks the sent and unsent tabs, each unsent row's buttons, and single and bulk deletion.
 * Order ids come back from the server's order_list_get call, and the first entry is taken as the
 * newest, so order() depends on that ordering. settle() is called after UI actions so list layout
 * and row menus finish before the assertions read them.
 */
package com.lordator.postcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.lordator.postcard.activity.BackEditActivity;
import com.lordator.postcard.activity.MyPostcardsActivity;
import com.lordator.postcard.activity.PostcardPreviewActivity;
import com.lordator.postcard.activity.PostcardSendActivity;
import com.lordator.postcard.myorder.entity.OrderList;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.user.entity.User;
import com.umeng.socialize.ShareService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyPostcardsTest extends AppTest {

    @Test
    public void listsSentAndUnsentOrdersAndDeletes() throws Exception {
        User user = loggedInUser("13900000018");
        // An activity is already in the foreground while GenerationOrder runs; the assertions use
        // the second instance, which is set up after the three orders exist.
        Robolectric.setupActivity(MyPostcardsActivity.class); // on top while the orders are made
        String sent = order(user, linkman(user, "王寄出"), "2");
        String unsent = order(user, linkman(user, "李未寄"), "1");
        // Status "0" with an empty linkman makes a draft, and the last assertion checks that it
        // survives both deletions.
        order(user, "", "0"); // a draft shows in neither tab
        MyPostcardsActivity activity = Robolectric.setupActivity(MyPostcardsActivity.class);
        // The list views are assigned after setup returns, so field() can yield null until this
        // wait ends.
        waitFor(() -> field(activity, "mSentPostcardListView") != null);
        ListView sentList = (ListView) field(activity, "mSentPostcardListView");
        ListView unsentList = (ListView) field(activity, "mUnsentPostcardListView");
        settle();
        assertEquals(1, sentList.getCount());
        assertEquals("王寄出", text(sentList.getChildAt(0), R.id.postcard_title_view));

        // a sent card opens its preview
        sentList.getChildAt(0).findViewById(R.id.postcard_item).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(PostcardPreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(sent, ((OrderList) preview.getSerializableExtra("order")).getOrderid());

        click(activity, R.id.unsent_list_tab);
        settle();
        assertEquals(1, unsentList.getCount());
        View row = unsentList.getChildAt(0);
        assertEquals("李未寄", text(row, R.id.postcard_title_view));
        row.findViewById(R.id.postcard_item).performClick(); // opens the row's menu
        settle();
        // The edit button turning visible is the sign that the row's menu opened; the pay, share,
        // edit and delete buttons below are clicked in that same row.
        assertEquals(View.VISIBLE, row.findViewById(R.id.edit_btn).getVisibility());

        // Each assertStarted consumes the next started intent, so it must follow the click that
        // started that activity; the share click starts none and is checked through
        // ShareService.history() instead.
        row.findViewById(R.id.pay_btn).performClick();
        assertStarted(activity, PostcardSendActivity.class, unsent);
        row.findViewById(R.id.share_btn).performClick();
        // The newest share is the last entry of the history list.
        ShareService.Share share = ShareService.history().get(ShareService.history().size() - 1);
        assertTrue(share.text.contains(unsent));
        assertEquals("http://postcard.example/upload/order/" + unsent + "/front.jpg", share.imagePath);
        row.findViewById(R.id.edit_btn).performClick();
        assertStarted(activity, BackEditActivity.class, unsent);

        // Deleting must also reach the server: the wait below polls until no status-1 order is
        // listed.
        row.findViewById(R.id.delete_btn).performClick();
        settle();
        assertEquals(0, unsentList.getCount());
        waitFor(() -> ids(user, "1").isEmpty());

        // bulk delete in the sent tab: select, check the card, delete
        click(activity, R.id.sent_list_tab);
        // In select mode a row click checks the card instead of opening the preview as the earlier
        // click did, and the activity's delete button then removes the checked cards.
        click(activity, R.id.select_btn);
        sentList.getChildAt(0).findViewById(R.id.postcard_item).performClick();
        activity.findViewById(R.id.delete_btn).performClick();
        settle();
        assertEquals(0, sentList.getCount());
        waitFor(() -> ids(user, "2").isEmpty());
        // Only the draft made earlier is left, since neither tab listed it.
        assertEquals(1, ids(user, "0").size());
    }

    private static void assertStarted(MyPostcardsActivity activity, Class<?> cls, String id) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        assertEquals(id, intent.getStringExtra("id"));
    }

    /** Runs the main looper for a while so that layout and animations finish. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * getDeclaredField searches only the exact runtime class of target, so a field declared in a
     * superclass would throw NoSuchFieldException.
     */
    static Object field(Object target, String name) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static String linkman(User user, String realname) throws Exception {
        // The server's reply is a map, and its id entry is the new contact's id, which order()
        // passes on as the linkman.
        Object data = api("user", "linkman_add", "userid=" + user.getId() + "&realname=" + realname);
        return (String) ((Map<?, ?>) data).get("id");
    }

    /** Ids of the user's orders with that status, newest first. */
    static List<Object> ids(User user, String status) throws Exception {
        List<?> list = (List<?>) api("user", "order_list_get", "userid=" + user.getId() + "&order_status=" + status);
        // Each list element is a map from the server, and its orderid entry is collected in the
        // server's order.
        return list.stream().map(o -> ((Map<?, ?>) o).get("orderid")).collect(Collectors.toList());
    }

    /** Makes an order as the app's screens do: MyOrderBo.GenerationOrder with the front picture file. */
    static String order(User user, String linkman, String status) throws Exception {
        // The front picture is a 60 x 40 ARGB bitmap written as JPEG at quality 90 to a temp file.
        File front = File.createTempFile("front", ".jpg");
        try (FileOutputStream out = new FileOutputStream(front)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Counting first lets the wait below end only once the new order is listed, e.g. 0 before
        // and 1 after.
        int before = ids(user, status).size();
        new MyOrderBo().GenerationOrder(user.getId(), "11", linkman, "", "祝福" + status, "", "", "", front,
                null, null, status, null, null, null, null, null, null, "#ff0000");
        waitFor(() -> ids(user, status).size() > before);
        settle();
        // Index 0 is read as the order just made because ids() lists the newest first.
        return (String) ids(user, status).get(0);
    }
}
