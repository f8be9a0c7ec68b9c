/*
 * Debug menu screen that lists app screens by label and opens the chosen one. Labels and target
 * classes sit in two parallel lists filled in the same order, so a clicked position indexes both.
 * Two entries get special handling: the empty recipient-list entry adds an empty_test flag, and
 * the region picker is started for a result whose province, city and area are shown in a text view
 * on return.
 */
package com.lordator.postcard.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lordator.postcard.R;

import java.util.ArrayList;
import java.util.List;

public class ActivityListActivity extends Activity {

    /**
     * Builds an intent for PostcardPreviewActivity, not for this class. CLEAR_TOP with SINGLE_TOP
     * brings an existing instance forward and clears the activities above it instead of stacking a
     * new copy.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, PostcardPreviewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_list);
        ListView listView = findViewById(R.id.listView);
        // names and clazzs must stay the same length and order. Each name added is followed by its
        // class, and the clicked position maps into both lists.
        final List<String> names = new ArrayList<>();
        final List<Class> clazzs = new ArrayList<>();
        names.add("自定义ExpandLayout");
        clazzs.add(TestExpandActivity.class);
        names.add("自定义ExpandLayout in recyclerView");
        clazzs.add(TestExpandActivity2.class);
        names.add("14.预览界面");
        clazzs.add(PostcardPreviewActivity.class);
        names.add("11-1.选择祝福语页面");
        clazzs.add(SelectBlessingActivity.class);
        names.add("12-1-2.收件人列表页面");
        clazzs.add(RecipientListActivity.class);
        // This entry reuses RecipientListActivity. The click handler matches this exact label to
        // add the empty_test extra, so a change to the text here must be mirrored there.
        names.add("12-1.收件人列表页面（空）");
        clazzs.add(RecipientListActivity.class);
        names.add("15.发送队列");
        clazzs.add(PostcardSendActivity.class);
        names.add("16.我的明信片");
        clazzs.add(MyPostcardsActivity.class);
        names.add("17-1.草稿箱");
        clazzs.add(DraftBoxActivity.class);
        names.add("10.正面编辑完成");
        clazzs.add(FrontEditDoneActivity.class);
        names.add("11.背面编辑");
        clazzs.add(BackEditActivity.class);
        names.add("13-2.省市区选择页面");
        clazzs.add(CitySelectActivity.class);
        names.add("9.添加标注");
        clazzs.add(MarksEditActivity.class);
        names.add("8.选择图片模板和编辑工具");
        clazzs.add(PhotoSelectSampleActivity.class);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ActivityListActivity.this, clazzs.get(position));
                // The branches compare label text rather than position, so entries can be
                // reordered, but changing a label string stops its match.
                if("12-1.收件人列表页面（空）".equals(names.get(position))){
                    intent.putExtra("empty_test",true);
                    startActivity(intent);
                }else if("13-2.省市区选择页面".equals(names.get(position))) {
                    // Request code 1000 ties this launch to onActivityResult. The fade_in and
                    // no_anim pair replaces the default transition.
                    startActivityForResult(intent,1000);
                    overridePendingTransition(android.R.anim.fade_in, R.anim.no_anim);
                } else{
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both RESULT_OK and code 1000 are required before the extras are read, since a cancelled
        // result can carry null data.
        if(Activity.RESULT_OK==resultCode&&1000==requestCode){
            //省市区选择返回
            String province = data.getStringExtra("province");
            String city = data.getStringExtra("city");
            String area = data.getStringExtra("area");

            TextView text = findViewById(R.id.text);
            text.setText("省份："+province+"，城市："+city+"，市区："+area);
        }
    }

    static class ActvityInfo {
        String name;
        Class clazz;

        public ActvityInfo(String name, Class clazz) {
            this.name = name;
            this.clazz = clazz;
        }
    }
}
