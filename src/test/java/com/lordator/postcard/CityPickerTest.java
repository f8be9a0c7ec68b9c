/*
 * Exercises the province/city/area wheel picker in two ways: started for a result from the
 * communication form, and started from the launcher list. Each caller's started intent is rebuilt
 * as a separate CitySelectActivity. The picker's wheels are then turned and done is pressed. The
 * recorded result is handed back to the caller by hand with callOnActivityResult, and the caller's
 * fields are read. Wheel contents are read row by row from each wheel's adapter.
 */
package com.lordator.postcard;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.lordator.postcard.activity.ActivityListActivity;
import com.lordator.postcard.activity.CitySelectActivity;
import com.lordator.postcard.mycommunication.activity.MyCommunicationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import antistatic.spinnerwheel.AbstractWheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The province/city/area picker, for a form that asks for it and for the launcher list's entry 13-2. */
public class CityPickerTest extends AppTest {

    @Test
    public void pickerReturnsChosenNamesAndProvinceChangeRebuildsWheels() throws Exception {
        loggedInUser("13800000011");
        MyCommunicationActivity form = Robolectric.buildActivity(MyCommunicationActivity.class).setup().get();
        // Waits until the form has filled its area field before opening the picker.
        waitFor(() -> text(form.getWindow().getDecorView(), R.id.adress_qu_sp).length() > 0);
        click(form, R.id.adress_btn);
        CitySelectActivity picker = openPicker(form, 0);
        // On open, the area wheel shows the first city of the first province.
        assertEquals(Arrays.asList("北京", "上海", "广东"), items(picker, R.id.province));
        assertEquals(Arrays.asList("东城区", "西城区"), items(picker, R.id.area));

        // Turning the province to row 2 rebuilds the city wheel and resets the area wheel to that
        // province's first city.
        wheel(picker, R.id.province).setCurrentItem(2);
        assertEquals(Arrays.asList("广州市", "深圳市"), items(picker, R.id.city));
        assertEquals(Arrays.asList("越秀区", "天河区"), items(picker, R.id.area));
        wheel(picker, R.id.city).setCurrentItem(1);
        assertEquals(Arrays.asList("福田区", "南山区"), items(picker, R.id.area));
        wheel(picker, R.id.area).setCurrentItem(1);
        // The picker's result is passed back under request code 0, as the form expects.
        returnPick(form, 0, picker);

        android.view.View root = form.getWindow().getDecorView();
        assertEquals("广东 深圳市 南山区", text(root, R.id.adress_sheng_sp) + " " + text(root, R.id.adress_shi_sp)
                + " " + text(root, R.id.adress_qu_sp));

        // an empty area list shows one blank row, and done returns blanks
        MyCommunicationActivity.mProvinces = new ArrayList<>();
        // With the static province list empty, the picker opens with no data; done must still
        // return blank names.
        CitySelectActivity empty = Robolectric.buildActivity(CitySelectActivity.class, new Intent().putExtra("type", 0)).setup().get();
        click(empty, R.id.done);
        assertEquals("", shadowOf(empty).getResultIntent().getStringExtra("province"));
        // The static list outlives this test, so it is set back to null.
        MyCommunicationActivity.mProvinces = null;
    }

    @Test
    public void launcherEntryShowsThePick() throws Exception {
        ActivityListActivity list = Robolectric.buildActivity(ActivityListActivity.class).setup().get();
        ListView listView = (ListView) list.findViewById(R.id.listView);
        int entry = 0;
        // Finds the launcher row by its full label rather than by a fixed position.
        while (!"13-2.省市区选择页面".equals(listView.getItemAtPosition(entry))) {
            entry++;
        }
        listView.performItemClick(null, entry, entry);
        // The launcher list starts the picker with request code 1000.
        CitySelectActivity picker = openPicker(list, 1000);
        wheel(picker, R.id.province).setCurrentItem(2);
        // Started from the launcher, province row 2 lists other cities than the form's picker
        // does.
        assertEquals(Arrays.asList("成都市", "自贡市"), items(picker, R.id.city));
        wheel(picker, R.id.city).setCurrentItem(1);
        returnPick(list, 1000, picker);

        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The area part stays empty because the area wheel was never turned.
        assertEquals("省份：四川，城市：自贡市，市区：", ((TextView) list.findViewById(R.id.text)).getText().toString());
    }

    /** Picks the given rows on the picker that the form's area button opens and hands the result back to the form. */
    static void pick(Activity form, int requestCode, int province, int city, int area) throws Exception {
        // Lets other form tests pick an address by row indices, without knowing the picker's
        // internals.
        click(form, R.id.adress_btn);
        CitySelectActivity picker = openPicker(form, requestCode);
        wheel(picker, R.id.province).setCurrentItem(province);
        wheel(picker, R.id.city).setCurrentItem(city);
        wheel(picker, R.id.area).setCurrentItem(area);
        returnPick(form, requestCode, picker);
    }

    private static CitySelectActivity openPicker(Activity caller, int requestCode) throws Exception {
        // The start may follow async work, so the test waits until it has been recorded.
        waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Robolectric records the same start in the plain started list too; draining it keeps
        // later next-activity checks from seeing it.
        shadowOf(caller).getNextStartedActivity(); // the same start, kept in the plain list too
        assertEquals(requestCode, started.requestCode);
        return Robolectric.buildActivity(CitySelectActivity.class, started.intent).setup().get();
    }

    private static void returnPick(Activity caller, int requestCode, CitySelectActivity picker) {
        click(picker, R.id.done);
        assertEquals(true, picker.isFinishing());
        // The caller and the picker were built apart, so Robolectric does not route the result; it
        // is delivered by hand.
        shadowOf(caller).callOnActivityResult(requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private static AbstractWheel wheel(Activity picker, int id) {
        return (AbstractWheel) picker.findViewById(id);
    }

    private static List<String> items(Activity picker, int id) {
        List<String> names = new ArrayList<>();
        AbstractWheel wheel = wheel(picker, id);
        // Asks the adapter for every row with null views and reads the label of each TextView it
        // builds.
        for (int i = 0; i < wheel.getViewAdapter().getItemsCount(); i++) {
            names.add(((TextView) wheel.getViewAdapter().getItem(i, null, null)).getText().toString());
        }
        return names;
    }
}
