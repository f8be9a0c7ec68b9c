/*
 * Checks the draft box against the server. It lists only the user's orders with status "0", newest
 * first, and deletes ticked drafts in select mode. It also opens a draft in the marks editor and
 * removes one through its row's delete button. Orders and recipients are made with the order and
 * linkman helpers from MyPostcardsTest, and ids reads back the stored draft ids after each change.
 */
package com.lordator.postcard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordator.postcard.activity.DraftBoxActivity;
import com.lordator.postcard.activity.MarksEditActivity;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.lordator.postcard.MyPostcardsTest.ids;
import static com.lordator.postcard.MyPostcardsTest.linkman;
import static com.lordator.postcard.MyPostcardsTest.order;
import static com.lordator.postcard.MyPostcardsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DraftBoxTest extends AppTest {

    @Test
    public void listsDraftsAndDeletesTheSelected() throws Exception {
        User user = loggedInUser("13900000019");
        // This first screen finds no drafts and shows the empty-box toast. It stays on top while
        // the orders are made.
        Robolectric.setupActivity(DraftBoxActivity.class); // on top while the orders are made
        waitForToast("您还没有草稿！");
        order(user, linkman(user, "草稿甲"), "0");
        String second = order(user, linkman(user, "草稿乙"), "0");
        order(user, "", "1"); // not a draft

        DraftBoxActivity activity = Robolectric.setupActivity(DraftBoxActivity.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter() != null);
        settle();
        // Two of the three orders are drafts, since the status "1" order is left out. The later
        // draft is listed first.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("草稿乙", text(row(list, 0), R.id.contact));
        assertEquals("草稿甲", text(row(list, 1), R.id.contact));

        // select mode: tick the older draft, the second press deletes it
        click(activity, R.id.select);
        row(list, 1).findViewById(R.id.cardLayout).performClick();
        click(activity, R.id.select);
        settle();
        assertEquals(1, list.getAdapter().getItemCount());
        // The list count alone does not prove the server delete. So ids is polled until one draft
        // remains, and that draft must be the second order.
        waitFor(() -> ids(user, "0").size() == 1);
        assertEquals(second, ids(user, "0").get(0));

        // the remaining draft opens in the marks editor
        row(list, 0).findViewById(R.id.cardLayout).performClick();
        settle();
        // Tapping the card shows its preview button. The preview opens MarksEditActivity with the
        // draft's id as order_id.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.preview).getVisibility());
        row(list, 0).findViewById(R.id.preview).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MarksEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(second, next.getStringExtra("order_id"));

        // its own delete button, tapped twice while the row goes
        View delete = row(list, 0).findViewById(R.id.delete);
        delete.performClick();
        delete.performClick();
        // Even after two taps, the server must end with no drafts and the list must be empty.
        waitFor(() -> ids(user, "0").isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /**
     * Returns the item view bound at a position. The row must be bound, otherwise the view holder
     * lookup returns null.
     */
    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
