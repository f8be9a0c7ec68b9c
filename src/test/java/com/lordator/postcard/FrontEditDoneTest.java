/*
 * Tests the screen shown once the front is composed: saving the picture to the album, saving a
 * draft order, sharing, and moving on to the back editor. Album is registered under the media
 * store authority, so the screen's inserts land in files the test can inspect. front builds the
 * intent the marks screen hands over, and open retargets it at FrontEditDoneActivity. Native
 * graphics mode lets the saved bitmaps be decoded for real.
 */
package com.lordator.postcard;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.lordator.postcard.activity.BackEditActivity;
import com.lordator.postcard.activity.FrontEditDoneActivity;
import com.lordator.postcard.activity.MarksEditActivity;
import com.lordator.postcard.activity.PhotoSelectSampleActivity;
import com.lordator.postcard.user.entity.User;
import com.umeng.socialize.ShareService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The finished front: album, draft, share, on to the back. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrontEditDoneTest extends AppTest {

    /** The device's media store: each inserted image is kept in a file. */
    public static class Album extends ContentProvider {
        /**
         * Holds one file per inserted image, in insert order. A Uri's id is its index plus one.
         */
        final List<File> images = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The file name uses the count before adding, and the returned id uses the count
            // after. So the first insert gives album0.jpg with id 1.
            images.add(new File(getContext().getCacheDir(), "album" + images.size() + ".jpg"));
            return ContentUris.withAppendedId(uri, images.size());
        }

        private File image(Uri uri) {
            // Maps id 1 back to index 0. An id past the list throws IndexOutOfBoundsException.
            return images.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Opens the file behind the Uri in the requested mode, so bytes the screen writes end
            // up in the listed file.
            return ParcelFileDescriptor.open(image(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Answers every query with one DATA row holding the file path, whatever the projection
            // or selection.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[] {image(uri).getPath()});
            return cursor;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Reports one row changed and stores nothing.
            return 1;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports no rows removed and keeps the files.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            // Every entry is reported as JPEG.
            return "image/jpeg";
        }
    }

    /**
     * Points the given intent at FrontEditDoneActivity, keeping its data and extras, and runs the
     * activity through setup.
     */
    private static FrontEditDoneActivity open(Intent intent) {
        return Robolectric.buildActivity(FrontEditDoneActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), FrontEditDoneActivity.class)).setup().get();
    }

    /** The front as MarksEditActivity hands it over. */
    private static Intent front() throws Exception {
        // Uses a 1748 by 1181 photo from PhotoEditTest, whose path is also passed as f.getpath.
        Uri photo = PhotoEditTest.photo(1748, 1181, false);
        return new Intent().setData(photo).putExtra("f.getpath", photo.getPath()).putExtra("id", "11")
                .putExtra("post_card_content", "新年快乐").putExtra("post_card_time", "2015-7-11")
                .putExtra("post_card_color", "#ff1e88e5");
    }

    @Test
    public void frontIsSavedToTheAlbum_shared_andTheBackEditStarts() throws Exception {
        User user = loggedInUser("13800000031");
        // Registering under MediaStore.AUTHORITY routes the screen's album writes to this
        // provider.
        Album album = Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
        FrontEditDoneActivity done = open(front());
        click(done, R.id.saveToAlbum);
        assertTrue(ShadowToast.showedToast("存入相册成功"));
        assertEquals(1, album.images.size());
        // (Robolectric's MediaStore.Images.Media.getBitmap gives a blank 100x100 picture for any Uri)
        assertNotNull(BitmapFactory.decodeFile(album.images.get(0).getPath()));
        // Exactly one image was inserted and decodes as a bitmap, and its path was handed to the
        // media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(album.images.get(0).getPath()));

        // sharing a card with no order makes the order first
        int shares = ShareService.history().size();
        click(done, R.id.sharePhoto);
        // Sharing completes after the click returns. Waiting for the history to pass its earlier
        // size, then reading the entry at that old size, selects this test's share.
        waitFor(() -> ShareService.history().size() > shares);
        List<?> orders = (List<?>) api("user", "order_list_get", "userid=" + user.getId());
        // Sharing created exactly one order. The share text holds that order's id, and the image
        // path points to an existing file.
        assertEquals(1, orders.size());
        String orderId = (String) ((Map<?, ?>) orders.get(0)).get("orderid");
        ShareService.Share share = ShareService.history().get(shares);
        assertEquals("QQ", share.platform);
        assertTrue(share.text.contains(orderId));
        assertTrue(new File(share.imagePath).isFile());

        click(done, R.id.start_edit_back);
        Intent back = shadowOf(done).getNextStartedActivity();
        assertEquals(BackEditActivity.class.getName(), back.getComponent().getClassName());
        // The back editor receives the new order id, the id extra as templateId, the card text and
        // the same photo Uri.
        assertEquals(orderId, back.getStringExtra("order_id"));
        assertEquals("11", back.getStringExtra("templateId"));
        assertEquals("新年快乐", back.getStringExtra("post_card_content"));
        assertEquals(done.getIntent().getData(), back.getData());
    }

    @Test
    public void aDraftIsSavedAsAnOrder_andUpdatedWithItsRecipients() throws Exception {
        User user = loggedInUser("13800000032");
        Intent front = front();
        FrontEditDoneActivity done = open(front);
        click(done, R.id.save_to_draft);
        // Saving a draft finishes the screen, returns to PhotoSelectSampleActivity, and deletes
        // the composed front file.
        waitFor(done::isFinishing);
        assertEquals(PhotoSelectSampleActivity.class.getName(),
                shadowOf(done).getNextStartedActivity().getComponent().getClassName());
        assertFalse(new File(front.getStringExtra("f.getpath")).exists());
        // order_status=0 selects drafts. The draft keeps the text and has a non-empty uploaded
        // front path.
        List<?> drafts = (List<?>) api("user", "order_list_get", "userid=" + user.getId() + "&order_status=0");
        assertEquals(1, drafts.size());
        Map<?, ?> draft = (Map<?, ?>) drafts.get(0);
        assertEquals("新年快乐", draft.get("post_card_content"));
        assertFalse("".equals(draft.get("final_front_pic_path")));

        // the draft gets a recipient, is opened again from the draft box and left through back → save draft
        String orderId = (String) draft.get("orderid");
        // A recipient is added and attached to the draft on the server before the draft is
        // reopened.
        String linkman = (String) ((Map<?, ?>) api("user", "linkman_add",
                "userid=" + user.getId() + "&realname=Li&address=No1")).get("id");
        api("user", "order_update", "userid=" + user.getId() + "&orderid=" + orderId + "&linkman=" + linkman);
        // Reopening by order_id makes the marks screen download the front; its width of 1748 shows
        // it has arrived.
        MarksEditActivity marks = MarksEditTest.open(new Intent().putExtra("order_id", orderId), null);
        MarksEditTest.waitForFront(marks, 1748);
        MarksEditTest.addText(marks, "草稿");
        click(marks, R.id.save_btn);
        waitFor(marks::isFinishing);
        // The intent started by the marks screen is reused to open this screen again, now tied to
        // the existing order.
        FrontEditDoneActivity again = open(shadowOf(marks).getNextStartedActivity());
        click(again, R.id.back);
        // Back opens a dialog whose draft button saves the draft and finishes the screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.draft).performClick();
        waitFor(again::isFinishing);

        drafts = (List<?>) api("user", "order_list_get", "userid=" + user.getId() + "&order_status=0");
        // There is still one draft with the same id, so the save updated the order instead of
        // adding one. It took the new text and kept the recipient.
        assertEquals(1, drafts.size());
        draft = (Map<?, ?>) drafts.get(0);
        assertEquals(orderId, draft.get("orderid"));
        assertEquals("草稿", draft.get("post_card_content"));
        assertEquals(linkman, ((Map<?, ?>) ((List<?>) draft.get("linkman")).get(0)).get("id"));
    }

    /** A media store that cannot take the picture, as on a device whose storage is not there. */
    public static class RefusingAlbum extends Album {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Returning null makes the album save fail.
            return null;
        }
    }

    @Test
    public void anAlbumThatRefusesThePictureIsReported() throws Exception {
        Robolectric.setupContentProvider(RefusingAlbum.class, MediaStore.AUTHORITY);
        click(open(front()), R.id.saveToAlbum);
        // Only the failure toast may appear, never the success one.
        assertTrue(ShadowToast.showedToast("存入相册失败"));
        assertFalse(ShadowToast.showedToast("存入相册成功"));
    }
}
