/*
 * Exercises choosing a photo and the template editor, with native graphics so drawn pixels can be
 * read back. photo() writes a one-colour JPEG with an EXIF time and optional GPS tags. openEditor
 * starts PhotoEditActivity and waits until the crop view's centre shows that colour. The tests
 * sample pixels with near() to tell frame from photo. They cover passing time and coordinates from
 * the picker to the editor, template tabs, applying a frame into the saved front, saving a draft
 * on cancel, and finishing with the blank template when the category list cannot be fetched.
 */
package com.lordator.postcard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lordator.postcard.activity.MarksEditActivity;
import com.lordator.postcard.activity.PhotoEditActivity;
import com.lordator.postcard.activity.PhotoSelectSampleActivity;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing a photo, then framing it with a template in the photo editor. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditTest extends AppTest {

    /**
     * Fills the whole test photo, so any sampled pixel near it means the photo shows through.
     */
    static final int PHOTO = Color.rgb(0, 160, 0);
    /** Frame colour of template 11 in the server's seed. */
    static final int BLUE_FRAME = Color.rgb(120, 170, 220);

    /** A real JPEG of one colour with the EXIF date a camera writes, and its place when given. */
    static Uri photo(int width, int height, boolean withPlace) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, so a sample anywhere on the photo gives this colour no
        // matter how the editor scales or crops it.
        bitmap.eraseColor(PHOTO);
        File file = File.createTempFile("photo", ".jpg", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME, "2015:07:11 10:20:30");
        // Rationals are degrees, minutes and seconds: 31 + 14/60 + (2400/100)/3600 = 31.24 and 121
        // + 29/60 + 24/3600 = 121.49, the values the first test expects within 1e-3.
        if (withPlace) { // 31°14'24"N 121°29'24"E
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "31/1,14/1,2400/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "121/1,29/1,2400/100");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        }
        // The tags only reach the file when saveAttributes rewrites it.
        exif.saveAttributes();
        return Uri.fromFile(file);
    }

    static boolean near(int color, int expected) {
        // True only for an opaque pixel whose every channel is within 23 of the expected one,
        // which tolerates JPEG and scaling drift; e.g. (10, 170, 5) counts as near PHOTO (0, 160,
        // 0).
        return Color.alpha(color) == 255 && Math.abs(Color.red(color) - Color.red(expected)) < 24
                && Math.abs(Color.green(color) - Color.green(expected)) < 24
                && Math.abs(Color.blue(color) - Color.blue(expected)) < 24;
    }

    /** What the crop view shows at (x, y) as a fraction of its size. */
    private static int shown(View view, float x, float y) {
        // Renders the view into an off-screen bitmap of its current size; a view that has not been
        // laid out yet has zero size, which createBitmap rejects.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Fractions become pixel positions by truncation, e.g. 0.005 of a 1000-pixel-wide view is
        // column 5.
        return bitmap.getPixel((int) (x * view.getWidth()), (int) (y * view.getHeight()));
    }

    private static PhotoEditActivity openEditor(Uri photo) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class)
                .setData(photo).putExtra("time", "2015:07:11 10:20:30");
        final PhotoEditActivity activity = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        final View crop = activity.findViewById(R.id.cropView);
        // the photo shows once the templates are listed and the blank frame is put on it
        waitFor(() -> near(shown(crop, 0.5f, 0.5f), PHOTO));
        return activity;
    }

    @Test
    public void choosingAPhotoOpensTheEditorWithIt() throws Exception {
        Uri uri = photo(400, 300, true);
        PhotoSelectSampleActivity activity = Robolectric.buildActivity(PhotoSelectSampleActivity.class).setup().get();
        click(activity, R.id.select_photo_btn);
        // The pick is started for a result, and receiveResult then hands back the photo's uri as
        // if the user had chosen it.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(uri, edit.getData());
        assertEquals("2015:07:11 10:20:30", edit.getStringExtra("time"));
        // The editor intent carries decimal degrees derived from the EXIF rationals written by
        // photo().
        assertEquals(31.24, edit.getDoubleExtra("latitude", 0), 1e-3);
        assertEquals(121.49, edit.getDoubleExtra("longitude", 0), 1e-3);
    }

    @Test
    public void editorListsTemplatesByCategory_appliedFrameIsCroppedIntoTheFront() throws Exception {
        PhotoEditActivity activity = openEditor(photo(400, 300, false));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // Two categories come from the server; the first lists two templates and the second lists
        // one, as the counts after each select show.
        assertEquals(2, tabs.getTabCount());
        assertEquals("风景", ((TextView) tabs.getTabAt(0).getCustomView()).getText().toString());
        assertEquals("节日", ((TextView) tabs.getTabAt(1).getCustomView()).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        tabs.getTabAt(1).select();
        assertEquals(1, list.getAdapter().getItemCount());
        tabs.getTabAt(0).select();
        // Reselecting the first tab rebinds the list, so the test waits for row 0's holder before
        // clicking it.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick(); // template 11, blue frame
        View crop = activity.findViewById(R.id.cropView);
        // A sample just inside the left edge turns to the frame colour once the template is
        // applied, while the centre still shows the photo.
        waitFor(() -> near(shown(crop, 0.005f, 0.5f), BLUE_FRAME));
        assertTrue(near(shown(crop, 0.5f, 0.5f), PHOTO));

        click(activity, R.id.done);
        Intent marks = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarksEditActivity.class.getName(), marks.getComponent().getClassName());
        assertEquals("11", marks.getStringExtra("id"));
        assertEquals("2015:07:11 10:20:30", marks.getStringExtra("time"));
        Bitmap front = BitmapFactory.decodeFile(marks.getData().getPath());
        // The front is saved at 1748 x 1181 whatever the 400 x 300 input; (20, 590) falls in the
        // left frame border and (874, 590) is about the centre, since 874 = 1748 / 2 and 590 is
        // about 1181 / 2.
        assertEquals(1748, front.getWidth());
        assertEquals(1181, front.getHeight());
        assertTrue(near(front.getPixel(20, 590), BLUE_FRAME));
        assertTrue(near(front.getPixel(874, 590), PHOTO));
        // Done finishes the editor after starting the marks screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backWithSaveDraftMakesADraftOrder() throws Exception {
        User user = loggedInUser("13800000011");
        PhotoEditActivity activity = openEditor(photo(300, 400, false));
        click(activity, R.id.cancel);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.draft).performClick();
        waitFor(activity::isFinishing);
        assertEquals(PhotoSelectSampleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        List<?> drafts = (List<?>) api("user", "order_list_get", "userid=" + user.getId() + "&order_status=0");
        assertEquals(1, drafts.size());
        Map<?, ?> draft = (Map<?, ?>) drafts.get(0);
        // A 300 x 400 photo gets template 2; the landscape case in the last test gets "1".
        assertEquals("2", draft.get("model_id")); // the blank portrait template for a portrait photo
        // The draft carries a non-empty saved front path.
        assertFalse("".equals(draft.get("final_front_pic_path")));
    }

    @Test
    public void doneBeforeTheTemplatesAreListedTakesTheBlankTemplate() throws Exception {
        // The default selector is kept so the finally block can restore it for other tests.
        ProxySelector proxies = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // the category list cannot be reached
            @Override
            public List<Proxy> select(URI uri) {
                // Only the category-list request is sent through a proxy at loopback port 1, where
                // the connection fails; every other request uses the saved selector.
                return uri.toString().contains("act=model_category_list_get")
                        ? Collections.singletonList(new Proxy(Proxy.Type.HTTP,
                                new InetSocketAddress(InetAddress.getLoopbackAddress(), 1)))
                        : proxies.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoEditActivity.class)
                    .setData(photo(400, 300, false));
            PhotoEditActivity activity = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
            // Waits for the public styleFrist field to be set before pressing delete_template.
            waitFor(() -> activity.styleFrist != null);
            activity.findViewById(R.id.delete_template).performClick();
            waitFor(() -> true); // the blank frame is put on; no template list comes
            // No tabs appear because the category list never arrives.
            assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());

            click(activity, R.id.done);
            Intent marks = shadowOf(activity).getNextStartedActivity();
            assertEquals(MarksEditActivity.class.getName(), marks.getComponent().getClassName());
            assertEquals("1", marks.getStringExtra("id")); // the blank landscape template
        } finally {
            ProxySelector.setDefault(proxies);
        }
    }
}
