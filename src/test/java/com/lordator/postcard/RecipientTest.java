/*
 * Walks the recipient screens through the app's own intents: started waits for the intent the
 * previous screen sent, start builds the named activity from it, and openList rebuilds the list
 * and waits for its rows. After each step the rows are checked against the linkman records that
 * the api helper reads from the server. The first test covers adding, two edits and a removal
 * through the edit screen. The second checks that a ticked row is returned to BackEditActivity in
 * the mReceiver extra and is still ticked when the list opens again.
 */
package com.lordator.postcard;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.lordator.postcard.activity.BackEditActivity;
import com.lordator.postcard.activity.EditFriendInfoActivity;
import com.lordator.postcard.activity.RecipientListActivity;
import com.lordator.postcard.friendlist.activity.AddAddressee;
import com.lordator.postcard.user.entity.User;
import com.umeng.socialize.ShareService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The recipient list, adding, editing and deleting a recipient, the WeChat invite, and picking recipients. */
public class RecipientTest extends AppTest {

    @Test
    public void addEditDeleteRecipient() throws Exception {
        User user = loggedInUser("13800000031");
        RecipientListActivity list = openList(new Intent().putExtra("type", "setup"), 0);
        // With no recipients yet, position 0 is the footer row that carries the new_contacts
        // button.
        row(list, 0).findViewById(R.id.new_contacts).performClick();

        AddAddressee add = (AddAddressee) start(list);
        click(add, R.id.wechat_invitation_btn);
        // The newest entry in ShareService's history is the share the invite button has just sent.
        ShareService.Share share = ShareService.history().get(ShareService.history().size() - 1);
        assertEquals("WEIXIN", share.platform);
        type(add, R.id.realname_etext, "王五");
        type(add, R.id.phone_number_etext, "13900000001");
        type(add, R.id.work_name_etext, "学校");
        type(add, R.id.detailed_address_etext, "人民路3号");
        CityPickerTest.pick(add, 1, 1, 0, 0);
        click(add, R.id.complete_btn);
        // The list is rebuilt from the next started intent and must now hold one row plus the
        // footer.
        list = openList(started(list), 1);
        assertEquals("王五 上海上海市黄浦区人民路3号", text(row(list, 0), R.id.name) + " " + text(row(list, 0), R.id.address));
        // The zipcode 200001 is never typed; it comes with the pick above.
        assertEquals("200001", linkmen(user).get(0).get("zipcode"));

        row(list, 0).performClick();
        EditFriendInfoActivity edit = (EditFriendInfoActivity) start(list);
        assertEquals("13900000001", text(edit.getWindow().getDecorView(), R.id.phone_number_etext));
        type(edit, R.id.realname_etext, "王六");
        CityPickerTest.pick(edit, 2, 2, 0, 1);
        click(edit, R.id.complete_btn);
        list = openList(started(edit), 1);
        assertEquals("王六 广东广州市天河区人民路3号", text(row(list, 0), R.id.name) + " " + text(row(list, 0), R.id.address));
        assertEquals("510630", linkmen(user).get(0).get("zipcode"));

        row(list, 0).performClick();
        edit = (EditFriendInfoActivity) start(list);
        type(edit, R.id.work_name_etext, "工厂"); // saved without a new pick, the zipcode stays
        click(edit, R.id.complete_btn);
        list = openList(started(edit), 1);
        assertEquals("工厂 510630", linkmen(user).get(0).get("danwei") + " " + linkmen(user).get(0).get("zipcode"));

        row(list, 0).performClick();
        edit = (EditFriendInfoActivity) start(list);
        click(edit, R.id.wechat_invitation_btn);
        // Removal reaches the server asynchronously, so the test polls the linkman list until it
        // is empty.
        waitFor(() -> linkmen(user).isEmpty());
    }

    @Test
    public void pickedRecipientsComeBack() throws Exception {
        User user = loggedInUser("13800000032");
        api("user", "linkman_add", "userid=" + user.getId() + "&realname=甲&address=一路1号");
        api("user", "linkman_add", "userid=" + user.getId() + "&realname=乙&address=二路2号");
        // Linkmen come back in the order they were added, so index 1 is the record for the second
        // one.
        String second = (String) linkmen(user).get(1).get("id");
        RecipientListActivity list = openList(new Intent(), 2);
        row(list, 1).performClick();
        click(list, R.id.done);

        Intent back = started(list);
        assertEquals(BackEditActivity.class.getName(), back.getComponent().getClassName());
        List<?> picked = (List<?>) back.getSerializableExtra("mReceiver");
        assertEquals(1, picked.size());
        // Contacts.id is read reflectively, so renaming that field fails here with
        // NoSuchFieldException.
        Field id = RecipientListActivity.Contacts.class.getDeclaredField("id");
        id.setAccessible(true);
        assertEquals(second, id.get(picked.get(0)));

        assertEquals(RecipientListActivity.class.getName(), RecipientListActivity.createIntent(list).getComponent().getClassName());
        list = openList(new Intent(), 2);
        // Row 0 must be unticked and row 1 ticked, so the choice made before is remembered by a
        // new list instance.
        assertEquals(false, ((CheckBox) row(list, 0).findViewById(R.id.checkBox)).isChecked());
        assertTrue(((CheckBox) row(list, 1).findViewById(R.id.checkBox)).isChecked());
    }

    /** Opens the list as the given intent asks and waits for its rows (plus the "new recipient" footer). */
    private static RecipientListActivity openList(Intent intent, int rows) throws Exception {
        // The wait requires exactly rows + 1 children because of the footer; with rows set to 0 it
        // waits for the footer alone.
        RecipientListActivity list = Robolectric.buildActivity(RecipientListActivity.class, intent).setup().get();
        RecyclerView view = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor(() -> view.getAdapter() != null && view.getChildCount() == rows + 1);
        return list;
    }

    private static View row(Activity list, int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // rows on screen can be used here.
        return ((RecyclerView) list.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent started(Activity from) throws Exception {
        // Peeking does not consume the intent, so it is still queued for getNextStartedActivity at
        // the end.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        shadowOf(from).getNextStartedActivityForResult(); // the same start, kept in that list too
        return shadowOf(from).getNextStartedActivity();
    }

    private static Activity start(Activity from) throws Exception {
        // The activity class is taken from the intent's component and gets the intent itself, as a
        // system start would.
        Intent intent = started(from);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Returns the user's linkman records as maps, in the order the server keeps them.
     */
    private static List<Map<?, ?>> linkmen(User user) throws Exception {
        @SuppressWarnings("unchecked")
        List<Map<?, ?>> list = (List<Map<?, ?>>) api("user", "linkman_get", "user_id=" + user.getId());
        return list;
    }
}
