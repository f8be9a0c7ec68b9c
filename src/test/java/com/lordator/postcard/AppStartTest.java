/*
 * Checks app start-up, the MoheDB storage that the job tests rely on, and delivery of the
 * notification broadcast to the push handler. Two small annotated entities, a shelf holding books,
 * exercise save, delete, findAll and lazy one-to-many loading. A recording subclass replaces the
 * application's push handler, so the test can see which URIs reach it.
 */
package com.lordator.postcard;

import android.content.Intent;
import android.os.Looper;

import com.lordator.base.database.OneToManyLazyLoader;
import com.lordator.base.database.annotate.Id;
import com.lordator.base.database.annotate.OneToMany;
import com.lordator.base.database.annotate.Table;
import com.lordator.base.push.notify.NotifyIQ;
import com.lordator.postcard.push.service.PushParamasManager;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** App start (SMApplication, stored user), the MoheDB rules the jobs rest on, and the push broadcast. */
public class AppStartTest extends AppTest {

    @Table(name = "T_SHELF")
    public static class Shelf {
        @Id
        int id;
        String name;
        /**
         * Loads the Book rows whose shelfId equals this shelf's id.
         */
        @OneToMany(manyColumn = "shelfId")
        OneToManyLazyLoader<Shelf, Book> books;
    }

    public static class Book {
        @Id
        int id;
        int shelfId;
        String title;
    }

    /** Keeps what the app's push handler was given. */
    static class RecordingPush extends PushParamasManager {
        final List<String> uris = new ArrayList<>();

        @Override
        public void toActionTask(NotifyIQ notifyIQ) {
            // Recorded before delegating, so the URI is kept even if the real handler does nothing
            // further with it.
            uris.add(notifyIQ.getUri());
            super.toActionTask(notifyIQ);
        }
    }

    @Test
    public void startLoadsStoredUserElseHoldsEmptyOne() {
        // With no stored user, the application still holds a User object, just one without an id.
        User empty = SMApplication.getUser_2();
        assertNotNull(empty);
        assertNull(empty.getId());

        User stored = new User();
        stored.setId("42");
        stored.setPhone("13800000042");
        SMApplication.moheDB.save(stored);
        // Running onCreate again picks up the user saved just before.
        RuntimeEnvironment.getApplication().onCreate();

        assertEquals("42", SMApplication.getUser_2().getId());
        assertEquals("13800000042", SMApplication.getUser_2().getPhone());
        assertTrue(SMApplication.pushParamas instanceof PushParamasManager);
    }

    @Test
    public void moheDbFindsSavedDeletesAndLoadsOneToMany() {
        Shelf shelf = new Shelf();
        shelf.name = "旅行";
        SMApplication.moheDB.save(shelf);
        Shelf other = new Shelf();
        SMApplication.moheDB.save(other);
        // Each save must assign a positive id, and the two shelves must get different ids.
        assertTrue(shelf.id > 0 && other.id != shelf.id);
        Book kept = book(shelf.id, "北京");
        Book gone = book(shelf.id, "上海");
        book(other.id, "广州");
        SMApplication.moheDB.delete(gone);

        // The first shelf saved is expected first, since its name is checked.
        Shelf found = SMApplication.moheDB.findAll(Shelf.class).get(0);
        assertEquals("旅行", found.name);
        List<Book> books = found.books.getList();
        // Three books were saved: one is deleted, one belongs to the other shelf, and so only
        // "kept" remains.
        assertEquals(1, books.size());
        assertEquals(kept.id, books.get(0).id);
        assertEquals("北京", books.get(0).title);
    }

    private static Book book(int shelfId, String title) {
        Book book = new Book();
        book.shelfId = shelfId;
        book.title = title;
        SMApplication.moheDB.save(book);
        return book;
    }

    @Test
    public void showNotificationBroadcastReachesPushHandler() {
        RecordingPush push = new RecordingPush();
        // Swaps in the recorder through the static field the broadcast path uses.
        SMApplication.pushParamas = push;
        send(iq("type=2&friId=15"));
        send(iq("type&friId"));
        // This broadcast carries no INTENT_IQ extra, so it must record nothing; the malformed URI
        // above is still passed on.
        send(null);

        assertEquals(List.of("type=2&friId=15", "type&friId"), push.uris);
    }

    private static NotifyIQ iq(String uri) {
        NotifyIQ iq = new NotifyIQ();
        iq.setUri(uri);
        return iq;
    }

    private static void send(NotifyIQ iq) {
        Intent intent = new Intent("com.lordator.app.SHOW_NOTIFICATION");
        if (iq != null) {
            intent.putExtra("INTENT_IQ", iq);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the main looper so the receiver has handled the broadcast before the next send.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
