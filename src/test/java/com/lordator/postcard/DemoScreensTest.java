/*
 * Robolectric tests drive the demo screens: an expandable layout toggled by a button, a recycler
 * list of expandable rows, the sliding menu with its scaling effect, a gzip download screen and
 * the launcher list. Each test builds its activity through Robolectric and acts through clicks.
 * Before asserting, it calls settle or waitFor, because the checked changes are only seen after
 * those calls. The click, text, waitFor and settle helpers come from AppTest and MyPostcardsTest.
 */
package com.lordator.postcard;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lordator.base.widget.MoheSlidingMenu;
import com.lordator.postcard.activity.ActivityListActivity;
import com.lordator.postcard.activity.MyPostcardsActivity;
import com.lordator.postcard.activity.TestExpandActivity;
import com.lordator.postcard.activity.TestExpandActivity2;
import com.lordator.postcard.dwon.activity.DwonActivity;
import com.lordator.postcard.main.activity.MoheSlidingMenuActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static com.lordator.postcard.MyPostcardsTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DemoScreensTest extends AppTest {

    @Test
    public void expandableLayoutTogglesAndReportsItsState() {
        TestExpandActivity activity = Robolectric.setupActivity(TestExpandActivity.class);
        View expand = activity.findViewById(R.id.expand);
        // The expand view starts hidden. The first click must show it with a real height, and the
        // second click must hide it again.
        assertEquals(View.GONE, expand.getVisibility());
        click(activity, R.id.button);
        settle();
        assertEquals(View.VISIBLE, expand.getVisibility());
        // A height above zero shows that the view was laid out, not only marked visible.
        assertTrue(expand.getHeight() > 0);
        click(activity, R.id.button);
        settle();
        assertEquals(View.GONE, expand.getVisibility());
        // The log under tag "TestExpandActivity" must hold isExpand:true before isExpand:false, so
        // the state callback fires in toggle order. A missing entry gives indexOf -1, which fails
        // the check.
        String log = ShadowLog.getLogsForTag("TestExpandActivity").toString();
        assertTrue(log, log.indexOf("isExpand:true") >= 0 && log.indexOf("isExpand:false") > log.indexOf("isExpand:true"));
    }

    @Test
    public void expandableRowsOfTheRecyclerListKeepTheirState() {
        // createIntent must target the activity itself, so callers can open it without naming the
        // class.
        assertEquals(TestExpandActivity2.class.getName(),
                TestExpandActivity2.createIntent(RuntimeEnvironment.getApplication()).getComponent().getClassName());
        TestExpandActivity2 activity = Robolectric.setupActivity(TestExpandActivity2.class);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerView);
        settle();
        // Rows start in different states, row 0 collapsed and row 2 expanded, so each row carries
        // its own flag.
        assertEquals(View.GONE, content(list, 0));
        assertEquals(View.VISIBLE, content(list, 2));
        View button = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button);
        button.performClick();
        button.performClick(); // ignored while the first toggle runs
        settle();
        assertEquals(View.VISIBLE, content(list, 0));
        list.getAdapter().notifyDataSetChanged(); // rebinding applies each row's own state
        settle();
        // After rebinding, row 0 stays expanded and rows 1 and 2 keep their starting states. This
        // proves the toggle is stored per row and not on the recycled view.
        assertEquals(View.VISIBLE, content(list, 0));
        assertEquals(View.GONE, content(list, 1));
        assertEquals(View.VISIBLE, content(list, 2));
    }

    /**
     * Returns the visibility of the second child of a row's item view. The row must be bound,
     * otherwise findViewHolderForAdapterPosition returns null and this throws.
     */
    private static int content(RecyclerView list, int position) {
        return ((ViewGroup) list.findViewHolderForAdapterPosition(position).itemView).getChildAt(1).getVisibility();
    }

    @Test
    public void slidingMenuSwitchesOnTheEffectAndToasts() throws Exception {
        MoheSlidingMenuActivity activity = Robolectric.setupActivity(MoheSlidingMenuActivity.class);
        MoheSlidingMenu sliding = (MoheSlidingMenu) activity.findViewById(R.id.main_group);
        // The menu is the first child of the sliding layout's first child, and its scale shows
        // whether the effect is applied.
        View menu = ((ViewGroup) sliding.getChildAt(0)).getChildAt(0);
        // The switch label shows the effect flag: it ends in false before the first click and
        // changes text once the effect is on.
        assertEquals("是否打开伪3D效果false", text(activity.getWindow().getDecorView(), R.id.anim_switch));
        assertEquals(1f, menu.getScaleX(), 0.001f);
        click(activity, R.id.anim_switch);
        assertTrue(sliding.isShowAnim());
        assertEquals("伪3D效果已打开", text(activity.getWindow().getDecorView(), R.id.anim_switch));
        assertTrue(menu.getScaleX() < 1f); // the closed menu is drawn shrunk
        click(activity, R.id.textview);
        // Clicking the text view must raise a toast reading hello. waitForToast waits for it
        // rather than checking at once.
        waitForToast("hello");
        click(activity, R.id.dwon_btn);
        // The download button's target is read from the next started intent, not from a real
        // launch.
        assertEquals(DwonActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void gzipDownloadShowsTheServersText() throws Exception {
        DwonActivity activity = Robolectric.setupActivity(DwonActivity.class);
        TextView text = (TextView) activity.findViewById(R.id.jsonText);
        click(activity, R.id.dwon_btn_1);
        // The download completes after the click returns, so the test waits for any text first.
        // The body must then start with a userMoveUpdate line and contain phone=8.
        waitFor(() -> text.getText().length() > 0);
        assertTrue(text.getText().toString(), text.getText().toString().startsWith("userMoveUpdate\n"));
        assertTrue(text.getText().toString().contains("phone=8"));
        // The time field must hold only digits.
        assertTrue(text(activity.getWindow().getDecorView(), R.id.jsonTime).matches("\\d+"));
    }

    @Test
    public void launcherListsItsEntriesAndOpensOne() {
        // The package's launch intent must name ActivityListActivity, making it the entry screen.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lordator.postcard");
        assertEquals(ActivityListActivity.class.getName(), launch.getComponent().getClassName());
        ActivityListActivity activity = Robolectric.buildActivity(ActivityListActivity.class, launch).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.listView);
        settle();
        // The list holds 14 entries. The entry at position 7 carries the number 16 in its own
        // label, so labels and positions differ.
        assertEquals(14, list.getCount());
        assertEquals("自定义ExpandLayout", list.getItemAtPosition(0));
        int position = 7;
        assertEquals("16.我的明信片", list.getItemAtPosition(position));
        // Clicking position 7, with id 7, must start MyPostcardsActivity.
        list.performItemClick(list.getChildAt(position), position, position);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPostcardsActivity.class.getName(), next.getComponent().getClassName());
    }
}
