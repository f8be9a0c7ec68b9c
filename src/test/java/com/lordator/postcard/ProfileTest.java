/*
 * Drives the profile screen end to end: details written through the api helper must appear in the
 * form, an emptied detailed address must be refused with a toast and no navigation, and an edited
 * form must be saved both on the server and in the local User table. The last part clears the
 * static province list, reopens the screen and saves without touching the picker, checking that
 * the stored zipcode survives.
 */
package com.lordator.postcard;

import android.view.View;

import com.lordator.postcard.mycommunication.activity.MyCommunicationActivity;
import com.lordator.postcard.setup.activity.SetUpActivity;
import com.lordator.postcard.user.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The profile screen loads the user's details, refuses an incomplete form and saves an edited one. */
public class ProfileTest extends AppTest {

    @Test
    public void loadEditSaveRoundTrip() throws Exception {
        User user = loggedInUser("13800000021");
        api("user", "update_personal_info", "userid=" + user.getId() + "&realname=张三&dianhua=13800000021"
                + "&danwei=邮局&province=上海&city=上海市&area=黄浦区&address=南京路1号");
        MyCommunicationActivity activity = Robolectric.buildActivity(MyCommunicationActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        waitFor(() -> "张三".equals(text(root, R.id.realname_etext)));
        // The five address widgets are joined with single spaces so that one assertion covers them
        // all in screen order.
        assertEquals("邮局 上海 上海市 黄浦区 南京路1号", text(root, R.id.work_name_etext) + " " + text(root, R.id.adress_sheng_sp)
                + " " + text(root, R.id.adress_shi_sp) + " " + text(root, R.id.adress_qu_sp) + " " + text(root, R.id.detailed_address_etext));

        type(activity, R.id.detailed_address_etext, "");
        click(activity, R.id.complete_btn);
        waitForToast("详细地址不能为空");
        // A refused form must not start SetUpActivity, so no started activity may be queued.
        assertNull(shadowOf(activity).getNextStartedActivity());

        CityPickerTest.pick(activity, 0, 2, 1, 1);
        type(activity, R.id.realname_etext, "李四");
        type(activity, R.id.detailed_address_etext, "深南大道2号");
        click(activity, R.id.complete_btn);
        waitForToast("完成");
        assertEquals(SetUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Map<?, ?> saved = (Map<?, ?>) api("user", "personal_info_get", "userid=" + user.getId());
        assertEquals("李四 广东 深圳市 南山区 深南大道2号", saved.get("realname") + " " + saved.get("province") + " "
                + saved.get("city") + " " + saved.get("area") + " " + saved.get("address"));
        User stored = SMApplication.moheDB.findAll(User.class).get(0);
        // The zipcode 518051 is never typed in this test; it arrives with the area chosen by the
        // pick above.
        assertEquals("李四 南山区 518051", stored.getRealname() + " " + stored.getArea() + " " + stored.getZipcode());

        // saved again with the picker unused since the app started: the user keeps that zipcode
        MyCommunicationActivity.mProvinces = null;
        MyCommunicationActivity again = Robolectric.buildActivity(MyCommunicationActivity.class).setup().get();
        waitFor(() -> "李四".equals(text(again.getWindow().getDecorView(), R.id.realname_etext)));
        type(again, R.id.realname_etext, "李五");
        click(again, R.id.complete_btn);
        // This save is awaited by the screen finishing rather than by a toast, and only then is
        // the local table read.
        waitFor(again::isFinishing);
        stored = SMApplication.moheDB.findAll(User.class).get(0);
        assertEquals("李五 518051", stored.getRealname() + " " + stored.getZipcode());
    }
}
