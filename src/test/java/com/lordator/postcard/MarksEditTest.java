/*
 * Drives the marks editor, which lays text, date and place on the front photo and then either
 * hands it to FrontEditDoneActivity or keeps it as a draft order. open starts the screen with
 * given extras and an optional photo Uri. addText plays the text dialog round trip, and
 * waitForFront waits for a saved order's front to load; FrontEditDoneTest reuses all three
 * helpers. The tests check the extras handed over, the marks drawn into the saved picture, and
 * drafts stored then updated on the server. They also check that a front which cannot be loaded
 * closes the screen.
 */
package com.lordator.postcard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lordator.postcard.activity.AddTextDialogActivity;
import com.lordator.postcard.activity.FrontEditDoneActivity;
import com.lordator.postcard.activity.MarksEditActivity;
import com.lordator.postcard.activity.PhotoSelectSampleActivity;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Text, date and place marks on the front, and its drafts. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarksEditTest extends AppTest {

    /**
     * Copies the extras onto an explicit intent. A null photo leaves the intent with no data.
     */
    static MarksEditActivity open(Intent extras, Uri photo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarksEditActivity.class).putExtras(extras);
        return Robolectric.buildActivity(MarksEditActivity.class, photo == null ? intent : intent.setData(photo)).setup().get();
    }

    /** Types the text into the text dialog the screen opens, and hands its answer back. */
    static void addText(MarksEditActivity marks, String text) throws Exception {
        click(marks, R.id.add_text);
        // The screen asks for the text with a result request, and that same intent is run through
        // a real AddTextDialogActivity.
        Intent ask = shadowOf(marks).getNextStartedActivityForResult().intent;
        ActivityController<AddTextDialogActivity> dialog = Robolectric.buildActivity(AddTextDialogActivity.class, ask).setup();
        type(dialog.get(), R.id.edt_addtext, text);
        click(dialog.get(), R.id.confirm);
        ShadowActivity answer = shadowOf(dialog.get());
        // The dialog is paused, stopped and destroyed before its result code and intent are
        // delivered back to the marks screen.
        dialog.pause().stop().destroy();
        shadowOf(marks).receiveResult(ask, answer.getResultCode(), answer.getResultIntent());
        // Blank text adds nothing, so there is no width to wait for. Otherwise the wait ends once
        // the txt view has a width.
        waitFor(() -> text.trim().isEmpty() || marks.findViewById(R.id.txt).getWidth() > 0); // laid out
    }

    /** Waits until the front downloaded for a saved order is shown. */
    static void waitForFront(MarksEditActivity marks, int width) throws Exception {
        ImageView img = (ImageView) marks.findViewById(R.id.img);
        // Callers pass the width the order's photo was made with, so a matching bitmap width marks
        // the downloaded front. The cast assumes the view holds a BitmapDrawable.
        waitFor(() -> ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == width);
    }

    @Test
    public void marksOnAPhotoEndInAComposedFront() throws Exception {
        User user = loggedInUser("13800000021");
        // The address parts are joined without separators into senderaddress.
        user.setProvince("上海市");
        user.setCity("上海市");
        user.setArea("黄浦区");
        user.setAddress("中山东一路1号");
        // The time extra carries colons in its date part. The date mark shows it as year, month
        // and day, and hands it on as 2015-7-11.
        MarksEditActivity marks = open(new Intent().putExtra("id", "11").putExtra("time", "2015:07:11 10:20:30"),
                PhotoEditTest.photo(1748, 1181, false));

        addText(marks, "  新年快乐 ");
        // The dialog text is trimmed before it is shown.
        assertEquals("新年快乐", text(marks.getWindow().getDecorView(), R.id.txt));
        click(marks, R.id.add_date);
        assertEquals("2015年7月11日", text(marks.getWindow().getDecorView(), R.id.txt_time));
        // These properties set the coordinates the place lookup receives. They are cleared in
        // finally so that later tests see no position.
        System.setProperty("postcard.latitude", "31.24");
        System.setProperty("postcard.longitude", "121.49");
        try {
            click(marks, R.id.add_location);
            waitFor(() -> "外滩".equals(text(marks.getWindow().getDecorView(), R.id.txt_location)));
        } finally {
            System.clearProperty("postcard.latitude");
            System.clearProperty("postcard.longitude");
        }
        // Colour button 8, once confirmed, is handed on as #ff1e88e5.
        click(marks, R.id.change_color);
        click(marks, R.id.btnCorlor8);
        click(marks, R.id.corlorConfirm);

        click(marks, R.id.save_btn);
        waitFor(marks::isFinishing);
        Intent done = shadowOf(marks).getNextStartedActivity();
        assertEquals(FrontEditDoneActivity.class.getName(), done.getComponent().getClassName());
        assertEquals("新年快乐", done.getStringExtra("post_card_content"));
        assertEquals("2015-7-11", done.getStringExtra("post_card_time"));
        assertEquals("外滩", done.getStringExtra("post_card_address"));
        assertEquals("#ff1e88e5", done.getStringExtra("post_card_color"));
        // Each mark's position is passed as left and top extras that hold only digits.
        for (String mark : new String[] {"content", "time", "address"}) {
            assertTrue(done.getStringExtra("post_card_" + mark + "_left").matches("\\d+"));
            assertTrue(done.getStringExtra("post_card_" + mark + "_top").matches("\\d+"));
        }
        assertEquals("11", done.getStringExtra("id"));
        assertEquals("上海市上海市黄浦区中山东一路1号", done.getStringExtra("senderaddress"));
        // the marks are drawn into the photo
        Bitmap front = BitmapFactory.decodeFile(done.getStringExtra("f.getpath"));
        assertEquals(1748, front.getWidth());
        // Samples every fourth pixel in each direction and counts those not near the plain photo
        // colour PHOTO. More than 200 such samples show the marks were drawn into the saved file.
        int marked = 0;
        for (int x = 0; x < front.getWidth(); x += 4) {
            for (int y = 0; y < front.getHeight(); y += 4) {
                marked += PhotoEditTest.near(front.getPixel(x, y), PhotoEditTest.PHOTO) ? 0 : 1;
            }
        }
        assertTrue(marked > 200);
    }

    @Test
    public void anEmptyTextIsNotAdded_andMarksGoOnTheBundledSample() throws Exception {
        MarksEditActivity marks = open(new Intent(), null); // no photo handed in, as from the launcher list
        addText(marks, "   ");
        // Blank text leaves both the text container and the colour container hidden.
        assertEquals(View.GONE, marks.findViewById(R.id.txt_container).getVisibility());
        assertEquals(View.GONE, marks.findViewById(R.id.change_color_container).getVisibility());

        addText(marks, "样张");
        // Even without a photo, saving reaches FrontEditDoneActivity.
        click(marks, R.id.save_btn);
        waitFor(marks::isFinishing);
        assertEquals(FrontEditDoneActivity.class.getName(),
                shadowOf(marks).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDraftIsSavedAsAnOrder_andUpdatedWhenOpenedAgain() throws Exception {
        User user = loggedInUser("13800000022");
        MarksEditActivity marks = open(new Intent().putExtra("id", "11"), PhotoEditTest.photo(800, 540, false));
        // Cancel opens a dialog whose draft button saves a status 0 order and returns to
        // PhotoSelectSampleActivity.
        click(marks, R.id.cancel_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.draft).performClick();
        waitFor(marks::isFinishing);
        assertEquals(PhotoSelectSampleActivity.class.getName(),
                shadowOf(marks).getNextStartedActivity().getComponent().getClassName());
        List<?> drafts = (List<?>) api("user", "order_list_get", "userid=" + user.getId() + "&order_status=0");
        assertEquals(1, drafts.size());
        Map<?, ?> draft = (Map<?, ?>) drafts.get(0);
        // The id extra is stored as the draft's model_id.
        assertEquals("11", draft.get("model_id"));
        assertFalse("".equals(draft.get("final_front_pic_path")));

        // opened again from the draft box: its front comes from the server, and saving updates it
        MarksEditActivity again = open(new Intent().putExtra("order_id", (String) draft.get("orderid")), null);
        waitForFront(again, 800);
        addText(again, "草稿");
        click(again, R.id.cancel_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.draft).performClick();
        waitFor(again::isFinishing);
        drafts = (List<?>) api("user", "order_list_get", "userid=" + user.getId() + "&order_status=0");
        // There is still one draft after the second save, now with the new text and the same
        // model_id, so the order was updated.
        assertEquals(1, drafts.size());
        draft = (Map<?, ?>) drafts.get(0);
        assertEquals("草稿", draft.get("post_card_content"));
        assertEquals("11", draft.get("model_id"));
    }

    @Test
    public void aFrontThatCannotBeHadClosesTheScreen() throws Exception {
        // A file named .jpg that holds text cannot be decoded as a picture, so the screen finishes
        // during setup.
        File text = File.createTempFile("note", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(text.toPath(), "not a picture".getBytes("UTF-8"));
        assertTrue(open(new Intent(), Uri.fromFile(text)).isFinishing());

        User user = loggedInUser("13800000023");
        // An order id the server does not know must finish the screen. The check follows a waitFor
        // call whose condition is already true.
        MarksEditActivity unknown = open(new Intent().putExtra("order_id", "999"), null);
        waitFor(() -> true);
        assertTrue(unknown.isFinishing());
        // an order made with no front picture
        String orderId = (String) api("user", "order_make", "userid=" + user.getId());
        MarksEditActivity noFront = open(new Intent().putExtra("order_id", orderId), null);
        waitFor(noFront::isFinishing);
    }
}
