package com.lordator.postcard;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import com.lordator.postcard.activity.BackEditActivity;
import com.lordator.postcard.activity.PhotoSelectSampleActivity;
import com.lordator.postcard.activity.RecipientListActivity;
import com.lordator.postcard.activity.SelectBlessingActivity;
import com.lordator.postcard.main.activity.DialogDraft;
import com.lordator.postcard.mycommunication.activity.MyCommunicationActivity;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The back of the card (recipients, blessing, nickname), saved as a draft order, reopened by id. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BackEditTest extends AppTest {

    @Test
    public void twoRecipientsAndBlessingSaveDraftWithBacksOnServer() throws Exception {
        User user = loggedInUser("13800000101");
        BackEditActivity edit = backEditWithRecipients(user, "21");
        assertEquals("李四,王五", text(edit, R.id.receiver_names_view));
        new DialogDraft(edit, result -> { }).initWidget(); // reads the card from the screen's intent

        click(edit, R.id.select_blessing_btn);
        SelectBlessingActivity blessings = start(SelectBlessingActivity.class, next(edit));
        RecyclerView rows = blessings.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() > 1);
        rows.getChildAt(1).performClick();
        click(blessings, R.id.done);
        edit = start(BackEditActivity.class, next(blessings));
        assertEquals("祝你生日快乐，天天开心！", text(edit, R.id.blessing_edit));
        assertEquals("李四,王五", text(edit, R.id.receiver_names_view));

        type(edit, R.id.nickname_edit, "老朋友");
        click(edit, R.id.save_btn);
        waitFor(() -> orders(user).size() == 1);
        Map<String, Object> order = orders(user).get(0);
        assertEquals("0", order.get("order_status"));
        assertEquals("祝你生日快乐，天天开心！", order.get("talkcontent"));
        assertEquals("老朋友", order.get("nickname"));
        assertEquals("21", order.get("model_id"));
        String[] backs = ((String) order.get("final_back_pic_name")).split(",");
        assertEquals(2, backs.length);
        // 李四 (100080) has his zipcode drawn on his back; 王五 has none, so none on hers
        assertTrue(inkIn(order, backs[0], ZIPCODE_BOXES) > 50);
        assertEquals(0, inkIn(order, backs[1], ZIPCODE_BOXES));
        // the nickname typed after picking the recipients follows "To " on each back
        assertTrue(inkIn(order, backs[1], AFTER_TO) > 100);
        assertEquals(PhotoSelectSampleActivity.class.getName(), next(edit).getComponent().getClassName());

        // reopened by id (as My postcards' "edit" does): its recipients and text, saved back into the same order
        Intent open = new Intent(edit, BackEditActivity.class).putExtra("id", (String) order.get("orderid"));
        BackEditActivity reopened = start(BackEditActivity.class, open);
        waitFor(() -> "李四,王五".equals(text(reopened, R.id.receiver_names_view)));
        assertEquals("祝你生日快乐，天天开心！", text(reopened, R.id.blessing_edit));
        type(reopened, R.id.nickname_edit, "老同学");
        click(reopened, R.id.save_btn);
        waitFor(() -> "老同学".equals(orders(user).get(0).get("nickname")));
        assertEquals(1, orders(user).size());

        // a new card without a template afterwards makes a new order and leaves that one alone
        BackEditActivity fresh = backEditWithRecipients(user, null);
        click(fresh, R.id.save_btn);
        waitFor(() -> orders(user).size() == 2);
        assertEquals("老同学", orders(user).get(1).get("nickname"));
        assertEquals("", orders(user).get(0).get("model_id"));

        // back on an order that could not be loaded leaves the screen
        BackEditActivity failed = start(BackEditActivity.class, new Intent(edit, BackEditActivity.class).putExtra("id", "999999"));
        waitFor(() -> true);
        click(failed, R.id.back_btn);
        assertTrue(failed.isFinishing());
    }

    @Test
    public void previewWithoutAddressGoesToProfileFirst() throws Exception {
        User user = loggedInUser("13800000102");
        BackEditActivity edit = backEditWithRecipients(user, "21");
        type(edit, R.id.blessing_edit, "新年快乐");
        click(edit, R.id.preview_btn);
        assertTrue(ShadowToast.showedToast("发送明信片之前，需要首先完善您的个人通信信息！"));
        Intent profile = next(edit);
        assertEquals(MyCommunicationActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("BackEditActivity", profile.getStringExtra("type"));
        assertEquals(2, ((List<?>) profile.getSerializableExtra("mReceiverList")).size());
    }

    /**
     * A fresh card as FrontEditDoneActivity opens the back edit (the template, a front image file), with the
     * user's two recipients (the second without zipcode) picked in RecipientListActivity.
     */
    static BackEditActivity backEditWithRecipients(User user, String templateId) throws Exception {
        if (((List<?>) api("user", "linkman_get", "user_id=" + user.getId())).isEmpty()) {
            api("user", "linkman_add", "userid=" + user.getId()
                    + "&realname=李四&province=北京市&city=北京市&area=海淀区&address=中关村1号&zipcode=100080");
            api("user", "linkman_add", "userid=" + user.getId() + "&realname=王五&province=上海市&address=世纪大道2号");
        }
        File front = new File(RuntimeEnvironment.getApplication().getCacheDir(), "front" + user.getId() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(front)) {
            Bitmap.createBitmap(350, 236, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackEditActivity.class)
                .putExtra("type", "10010").putExtra("f.getpath", front.getPath()).putExtra("templateId", templateId);
        BackEditActivity edit = start(BackEditActivity.class, intent);
        click(edit, R.id.add_reciever_btn);
        RecipientListActivity list = start(RecipientListActivity.class, next(edit));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor(() -> rows.getChildCount() == 3);
        rows.getChildAt(0).performClick();
        rows.getChildAt(1).performClick();
        click(list, R.id.done);
        return start(BackEditActivity.class, next(list));
    }

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> orders(User user) throws Exception {
        return (List<Map<String, Object>>) api("user", "order_list_get", "userid=" + user.getId());
    }

    /** Areas of an uploaded back {x0, y0, x1, y1}: the six zipcode digits, and the nickname after "To ". */
    private static final int[] ZIPCODE_BOXES = {70, 50, 420, 100}, AFTER_TO = {70, 130, 220, 165};

    /** Pixels in the area darker than the template's paper (#fdf6e3) on an uploaded back. */
    private static int inkIn(Map<String, Object> order, String back, int[] area) throws Exception {
        BufferedImage image = ImageIO.read(new URL("http://postcard.example/" + order.get("final_back_pic_path") + back));
        int dark = 0;
        for (int y = area[1]; y < area[3]; y++) {
            for (int x = area[0]; x < area[2]; x++) {
                if ((image.getRGB(x, y) & 0xff) < 200) {
                    dark++;
                }
            }
        }
        return dark;
    }
}
