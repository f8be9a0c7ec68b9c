/*
 * Checks the preview and send screens, built on a two-recipient back edit from BackEditTest.
 * preview() types a blessing and a nickname, opens the preview, and waits until a page is bound.
 * sendScreen() goes on to the send screen and waits for two card tiles. PaymentTest reuses both
 * helpers and userWithAddress. Orders are read back from the server through BackEditTest.orders,
 * so the tests can compare status, recipients and prices there with what the screens show.
 */
package com.lordator.postcard;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.gson.Gson;
import com.lordator.postcard.activity.BackEditActivity;
import com.lordator.postcard.activity.PostcardPreviewActivity;
import com.lordator.postcard.activity.PostcardSendActivity;
import com.lordator.postcard.myorder.entity.OrderList;
import com.lordator.postcard.payment.activity.Payment;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Map;

import static com.lordator.postcard.BackEditTest.backEditWithRecipients;
import static com.lordator.postcard.BackEditTest.next;
import static com.lordator.postcard.BackEditTest.orders;
import static com.lordator.postcard.BackEditTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The preview (a page per recipient, done) and the send screen (cards, price, total). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewSendTest extends AppTest {

    @Test
    public void previewShowsPagePerRecipientAndDoneMakesUnpaidOrder() throws Exception {
        User user = userWithAddress("13800000201");
        PostcardPreviewActivity preview = preview(user);
        ViewPager pager = preview.findViewById(R.id.viewPager);
        // One page and one index view are expected per recipient.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((ViewGroup) preview.findViewById(R.id.pagerIndex)).getChildCount());
        assertEquals("李四", text(pager, R.id.toRealName));
        assertEquals("1", text(pager, R.id.toPNo1));
        assertEquals("新年快乐", text(pager, R.id.blessWord));

        // The front file's path comes from the f.getpath extra, and the wait below needs that file
        // gone after done.
        File front = new File(preview.getIntent().getStringExtra("f.getpath"));
        click(preview, R.id.done);
        waitFor(() -> orders(user).size() == 1 && !front.exists()); // the reply reached the preview: files cleaned up
        Map<String, Object> order = orders(user).get(0);
        assertEquals("1", order.get("order_status"));
        assertEquals(2, ((List<?>) order.get("linkman")).size());
        // Back picture names are stored comma-separated, one per recipient, so splitting gives
        // two.
        assertEquals(2, ((String) order.get("final_back_pic_name")).split(",").length);
        assertEquals(2, ((String) order.get("final_back_blank_pic_name")).split(",").length);

        // the order opened in the preview saves its front and the page's back to the album
        FrontEditDoneTest.Album album = Robolectric.setupContentProvider(FrontEditDoneTest.Album.class, MediaStore.AUTHORITY);
        // The Gson round trip turns the server's order map into an OrderList.
        Intent open = new Intent(preview, PostcardPreviewActivity.class)
                .putExtra("order", new Gson().fromJson(new Gson().toJson(order), OrderList.class));
        PostcardPreviewActivity opened = start(PostcardPreviewActivity.class, open);
        click(opened, R.id.saveToAlbum);
        waitForToast("存入相册成功");
        assertEquals(2, album.images.size());
    }

    @Test
    public void sendWithoutTheFrontFileEndsItsProgress() throws Exception {
        PostcardPreviewActivity preview = preview(userWithAddress("13800000203"));
        click(preview, R.id.send);
        // Send finishes the preview once it starts the send screen.
        assertTrue(preview.isFinishing());
        // Pointing f.getpath at a missing file makes saving fail; the test then expects the
        // failure toast and a closed progress dialog.
        start(PostcardSendActivity.class, next(preview).putExtra("f.getpath", "/missing.jpg"));
        waitForToast("保存失败");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sendScreenTotalsSelectedCardsAtTemplatePrice() throws Exception {
        User user = userWithAddress("13800000202");
        PostcardSendActivity send = sendScreen(user);
        GridView grid = send.findViewById(R.id.postcard_grid);
        Map<String, Object> order = orders(user).get(0);
        assertEquals("1", order.get("order_status"));
        // With nothing selected the total is zero and pay stays disabled.
        assertEquals("￥0.00", BackEditTest.text(send, R.id.price_view));
        assertFalse(send.findViewById(R.id.pay_btn).isEnabled());

        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        // Two cards at 5.00 make 10.00; clicking position 1 again unselects it, leaving 5.00 for
        // one card.
        assertEquals("￥10.00", BackEditTest.text(send, R.id.price_view)); // template 21 costs 5.00
        assertEquals("共2张", BackEditTest.text(send, R.id.postcard_count_view));
        grid.performItemClick(null, 1, 1);
        assertEquals("￥5.00", BackEditTest.text(send, R.id.price_view));

        click(send, R.id.pay_btn);
        Intent pay = next(send);
        assertEquals(Payment.class.getName(), pay.getComponent().getClassName());
        // The payment intent carries the 5.0 total, the order id, and the id of the first linkman,
        // whose card is the one still selected.
        assertEquals(5.0, pay.getDoubleExtra("payment", 0), 0);
        assertEquals(order.get("orderid"), pay.getStringExtra("order_id"));
        assertEquals(((Map<?, ?>) ((List<?>) order.get("linkman")).get(0)).get("id"), pay.getStringExtra("linkman"));
    }

    static User userWithAddress(String phone) throws Exception {
        User user = loggedInUser(phone);
        // Sets a sender name and address on the user object that loggedInUser returned.
        user.setRealname("张三");
        user.setProvince("北京市");
        user.setCity("北京市");
        user.setArea("东城区");
        user.setAddress("长安街1号");
        user.setZipcode("100010");
        return user;
    }

    /** Back edit with two recipients, a blessing and a nickname, then its preview, pages ready. */
    static PostcardPreviewActivity preview(User user) throws Exception {
        BackEditActivity edit = backEditWithRecipients(user, "21");
        type(edit, R.id.blessing_edit, "新年快乐");
        type(edit, R.id.nickname_edit, "朋友们");
        click(edit, R.id.preview_btn);
        PostcardPreviewActivity preview = start(PostcardPreviewActivity.class, next(edit));
        ViewPager pager = preview.findViewById(R.id.viewPager);
        // Waits for the adapter and for a bound page that contains the recipient-name view, which
        // the first test reads.
        waitFor(() -> pager.getAdapter() != null && pager.findViewById(R.id.toRealName) != null);
        return preview;
    }

    /** The preview's "send": the send screen saves the card as an unpaid order and shows its cards. */
    static PostcardSendActivity sendScreen(User user) throws Exception {
        PostcardPreviewActivity preview = preview(user);
        click(preview, R.id.send);
        PostcardSendActivity send = start(PostcardSendActivity.class, next(preview));
        GridView grid = send.findViewById(R.id.postcard_grid);
        // Two tiles are expected, one per recipient, before PaymentTest selects both.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        return send;
    }
}
