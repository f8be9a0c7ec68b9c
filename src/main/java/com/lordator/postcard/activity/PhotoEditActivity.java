/*
 * Lets the user frame a photo with a postcard template, then forwards the cropped result to marks
 * editing or uploads it as a draft order. Startup requests the blank templates, and update()
 * receives each asynchronous result by request state: the blank template fills styleFrist and
 * triggers the category request, the category list triggers one template-list request per category
 * in turn, and after the last reply initwidgetNext builds the tabs and the horizontal list.
 * Picking a template, or the delete button, downloads that template's full image through DwonBo.
 * The downloaded file comes back to update() and is injected with updateTemplate using mInnerRect.
 * The listeners and callbacks share mTempletCategorys, indexTemplate, mInnerRect and styleFrist.
 */
package com.lordator.postcard.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.lordator.postcard.R;
import com.lordator.postcard.SMApplication;
import com.lordator.postcard.config.HandleConfig;
import com.lordator.postcard.dwon.bo.DwonBo;
import com.lordator.postcard.login.activity.LoginActivity;
import com.lordator.postcard.main.activity.DialogDraft;
import com.lordator.postcard.main.bo.PhotoSelectBO;
import com.lordator.postcard.main.entity.BlankTemplate;
import com.lordator.postcard.main.entity.GetBlankTemplates;
import com.lordator.postcard.main.entity.GetTemplateClassifyList;
import com.lordator.postcard.main.entity.GetTemplateList;
import com.lordator.postcard.main.entity.Template;
import com.lordator.postcard.main.entity.TemplateClassifyList;
import com.lordator.postcard.mypostcard.bo.MyOrderBo;
import com.lordator.postcard.util.BaseResult;
import com.lordator.postcard.util.FileUtil;
import com.lordator.postcard.util.Utils;
import com.lordator.postcard.widget.DividerItemDecoration;
import com.lordator.postcard.widget.PostcardView;
import com.lordator.postcard.widget.ProgressLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Supplies layout and view ids to BasePhotoEditActivity and reacts to its crop, cancel and
 * UI-enable callbacks, plus the results delivered to update().
 */
public class PhotoEditActivity extends BasePhotoEditActivity {
    private static final String TAG = "PhotoEditActivity";
    /**
     * Saved output from onCancelSuccess, uploaded with the order and deleted by state 21 in
     * update() once the order result is successful.
     */
    private File file;
    /**
     * These are matched against the string DialogDraft passes to back() in onKeyDown: NOT returns
     * to sample selection, and DRAFT starts a draft save for a logged-in user.
     */
    public static final String NOT = "1";//不保存
    public static final String CANCEL = "2";
    public static final String DRAFT = "3";// 保存草稿
    private FileUtil fileUtil;
    private Bitmap bitmap;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_photo_edit;
    }

    private TabLayout mTabLayout;
    private RecyclerView mRecyclerView;
    private MyAdapter mMyAdapter;
    /**
     * Inner frame of the template whose image was last requested for download; state 23 in
     * update() reads it when the downloaded file arrives.
     */
    public RectF mInnerRect;

    private List<TemplateCategory> mTempletCategorys = new ArrayList<>();
    /**
     * Both are set to the selected tab position, which is also the index into mTempletCategorys
     * because tabs are built in list order; both default to the first category.
     */
    private int mTabIndex;
    public int indexTemplate;
    public String id;
    private PhotoSelectBO bo;
    /**
     * Holds at most one style, the blank template matching the current orientation; it is the
     * fallback template id and the frame applied by defaultButton.
     */
    public List<TemplateStyle> styleFrist;
    /**
     * Category list from state 20; index walks it to request each category's templates one after
     * another.
     */
    private GetTemplateClassifyList categoryList;

    @Override
    protected int getCropView3Id() {
        return R.id.cropView;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.loading;
    }

    @Override
    protected int getDoneButtonId() {
        return R.id.done;
    }

    @Override
    protected int getCancelButtonId() {
        return R.id.cancel;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        // Starts the request chain; nothing is shown in the template list until all category
        // replies have come back to update().
        bo = new PhotoSelectBO();
        bo.getBlankTemplate();
        findViewById(R.id.delete_template).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultButton();
            }
        });
        Intent intent = getIntent();
        intent.getStringExtra("id");

    }

    /**
     * Clears the selection in the current category, then downloads the blank template and records
     * its inner frame so state 23 injects it. Without a blank template this only clears the
     * selection.
     */
    public void defaultButton() {
        if (mTempletCategorys != null && mTempletCategorys.size() > 0
                && mTempletCategorys.get(indexTemplate).styles != null) {
            List<TemplateStyle> styles = mTempletCategorys.get(indexTemplate).styles;
            for (TemplateStyle style : styles) {
                style.isSelected = false;
            }
        }
        DwonBo bo = new DwonBo();
        if (styleFrist != null && styleFrist.size() > 0) {
            bo.Templatedown(styleFrist.get(0).original);
            mInnerRect = styleFrist.get(0).innerRect;
        }


    }

    /**
     * Keeps tabs and template list from being used while the base class has the UI disabled;
     * either view may still be null before initwidgetNext runs.
     */
    @Override
    protected void onUiEnableChanged(boolean enabled) {
        if (mTabLayout != null) {
            mTabLayout.setEnabled(enabled);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setEnabled(enabled);
        }
    }

    @Override
    public void setRootView() {
    }

    /**
     * Inflates with a null parent because the view becomes the tab's custom view; each tab is
     * appended, so tab position equals category index.
     */
    @SuppressLint("InflateParams")
    private void buildTab(TabLayout tabLayout, String name) {
        View view = getLayoutInflater().inflate(R.layout.item_photo_edit_tab, null);
        TextView textView = view.findViewById(R.id.name);
        textView.setText(name);
        TabLayout.Tab tab = tabLayout.newTab().setCustomView(view);
        tabLayout.addTab(tab);
    }

    /**
     * 保存成功
     */
    @Override
    protected void onCancelSuccess(Uri data) {
        for (TemplateStyle style : mTempletCategorys.isEmpty() ? new ArrayList<TemplateStyle>()
                : mTempletCategorys.get(indexTemplate).styles) {
            if (style.isSelected) {
                id = style.id;
                break;
            }
        }
        if (id == null && styleFrist != null) {
            id = styleFrist.get(0).id;
        }
        MyOrderBo orderBo = new MyOrderBo();
        file = new File(data.getPath());
        try {
            orderBo.GenerationOrder(SMApplication.getUser_2().getId(), id, "", "", "", "", "", "", file, null, null, "0", "", "", "", "", "", "", "");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCropSuccess(Uri data) {
        for (TemplateStyle style : mTempletCategorys.isEmpty() ? new ArrayList<TemplateStyle>()
                : mTempletCategorys.get(indexTemplate).styles) {
            if (style.isSelected) {
                id = style.id;
                break;
            }
        }
        if (id == null && styleFrist != null) {
            id = styleFrist.get(0).id;
        }
        Intent intent = new Intent(this, MarksEditActivity.class);
        intent.setData(data);
        intent.putExtra("time", getIntent().getStringExtra("time"));
        intent.putExtra("latitude", getIntent().getDoubleExtra("latitude", -1.0));
        intent.putExtra("longitude", getIntent().getDoubleExtra("longitude", -1.0));
        intent.putExtra("id", id);
        startActivity(intent);
        finish();
    }


    @Override
    protected void onCropFailed() {
        finish();
    }

    /**
     * Counts the template-list replies, failed ones included, so each category is requested once
     * and in order.
     */
    private int index = 0;

    @Override
    public void update(Object obj, int requestState) {
        switch (requestState) {
            // Requests the categories at once, then keeps the blank template whose type equals
            // orientation, checking entry 0 first and otherwise taking entry 1.
            case HandleConfig.get_blank_template_success:
                Log.d("test", "success");
                bo.getTemplateClassifyListmessage();
                GetBlankTemplates blankTemplates = (GetBlankTemplates) obj;
                List<BlankTemplate> blankTemplateData = blankTemplates.getData();
                styleFrist = new ArrayList<>();
                BlankTemplate blankTemplate;
                if (blankTemplateData.get(0).getType().equals(orientation)) {
                    blankTemplate = blankTemplateData.get(0);
                } else {
                    blankTemplate = blankTemplateData.get(1);
                }
                PhotoEditActivity.TemplateStyle temStyle = new PhotoEditActivity.TemplateStyle();
                temStyle.isSelected = false;
                temStyle.id = blankTemplate.getId();
                temStyle.original = "http://postcard-server.example/" + blankTemplate.getPic_path() + blankTemplate.getPic_name();

                // The inner frame is offset by the left and top spacing and sized by the picture
                // size. For example, left 20, top 30, width 100 and height 150 give RectF(20, 30,
                // 120, 180). The outer frame spans the whole model size from the origin.
                temStyle.innerRect = new RectF(Float.parseFloat(blankTemplate.getLeft_space()), Float.parseFloat(blankTemplate.getTop_space()), Float.parseFloat(blankTemplate.getLeft_space())
                        + Float.parseFloat(blankTemplate.getPic_width()), Float.parseFloat(blankTemplate.getTop_space()) + Float.parseFloat(blankTemplate.getPic_height()));
                temStyle.outerRect = new RectF(0, 0, Float.parseFloat(blankTemplate.getModel_width()), Float.parseFloat(blankTemplate.getModel_height()));
                styleFrist.add(temStyle);
                blankTemplates.getData().get(0).getType();
                Log.d("test", "The type 1 is:" + blankTemplates.getData().toString());
                String type2 = blankTemplates.getData().get(1).getType();
                Log.d("test", "The type 2 is:" + type2);
                break;
            case HandleConfig.get_blank_template_failure:
                //模板数据获取失败
                Log.d("test", "blank temple 获取失败！");
                // A failed blank-template request is simply retried, with no limit on the number
                // of attempts.
                bo.getBlankTemplate();
                break;
            case HandleConfig.getTemplateClassifyList_success:
                categoryList = (GetTemplateClassifyList) obj;
                // Only the first category is requested here; states 19 and 119 chain the rest.
                bo.getTemplateListMessage(categoryList.getData().get(0).getId());
                break;
            case HandleConfig.getTemplateList_success:
                GetTemplateList listdata = (GetTemplateList) obj;
                initwidget(listdata.getData());
                // With three categories, replies arrive at index 0, 1 and 2; after the third,
                // index is 3, which is not less than 3, so the widgets are built.
                index++;
                if (index < categoryList.getData().size()) {
                    bo.getTemplateListMessage(categoryList.getData().get(index).getId());
                } else {
                    initwidgetNext();
                }
                break;
            case HandleConfig.getTemplateList_failure:
                // A failed category adds nothing but still advances index, so one failure skips
                // that tab instead of stalling the chain.
                initwidget(null);
                index++;
                if (index < categoryList.getData().size()) {
                    bo.getTemplateListMessage(categoryList.getData().get(index).getId());
                } else {
                    initwidgetNext();
                }

                break;
            case HandleConfig.get_template_success:


                File templateDown = (File) obj;
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes a mutable bitmap so it can be modified after decoding. The temporary
                // file is deleted only after the template has been injected.
                options.inMutable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(templateDown.getPath(), options);
                // 注入模板
                updateTemplate(bitmap, mInnerRect);
                templateDown.delete();
                break;
            case HandleConfig.order_success:
                BaseResult base = (BaseResult) obj;
                // Only a successful result deletes the saved output and returns to sample
                // selection; on failure the user stays on this screen.
                if (base.isResult()) {
                    if (file != null) {
                        file.delete();
                    }
                    Intent intent2 = new Intent(this, PhotoSelectSampleActivity.class);
                    startActivity(intent2);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns one category's templates into a TemplateCategory. Its name comes from the category
     * whose id matches the first template's category_id. The first style is preselected, except in
     * the first category, where none is, so the blank frame applied by defaultButton is not shown
     * as a chosen template. An empty or null list adds no category.
     */
    public void initwidget(List<Template> data) {
        if (data != null && data.size() > 0) {
            TemplateCategory c = new TemplateCategory();
            if (categoryList != null && categoryList.getData().size() > 0) {
                for (TemplateClassifyList classify : categoryList.getData()) {
                    if (data.get(0).getCategory_id().equals(classify.getId())) {
                        c.name = classify.getCategory_name();
                        break;
                    }
                }
                c.styles = new ArrayList<>();
                for (int i = 0, lengths = data.size(); i < lengths; i++) {
                    Template t = data.get(i);
                    TemplateStyle s = new TemplateStyle();
                    if (i == 0) {
                        s.isSelected = true;
                    }
                    if (categoryList.getData().get(0).getId().equals(data.get(0).getCategory_id())) {
                        s.isSelected = false;
                    }
                    // Full image URLs are the server address plus path plus name; the preview uses
                    // the small-picture fields.
                    s.original = "http://postcard-server.example/" + t.getPic_path() + t.getPic_name();
                    s.preview = "http://postcard-server.example/" + t.getSmall_pic_path() + t.getSmall_pic_name();
                    s.id = t.getId();

                    s.innerRect = new RectF(Float.parseFloat(t.getLeft_space()), Float.parseFloat(t.getTop_space()), Float.parseFloat(t.getLeft_space())
                            + Float.parseFloat(t.getPic_width()), Float.parseFloat(t.getTop_space()) + Float.parseFloat(t.getPic_height()));
                    s.outerRect = new RectF(0, 0, Float.parseFloat(t.getModel_width()), Float.parseFloat(t.getModel_height()));
                    c.styles.add(s);
                }
            }
            mTempletCategorys.add(c);
        }
    }

    /**
     * Runs once, after the last category reply. It builds one tab per category and shows the first
     * category in the list.
     */
    public void initwidgetNext() {
        mTabLayout = findViewById(R.id.tab_layout);

        for (int i = 0, lengths = mTempletCategorys.size(); i < lengths; i++) {
            TemplateCategory category = mTempletCategorys.get(i);
            buildTab(mTabLayout, category.name);
        }
        mTabLayout.setOnTabSelectedListener(mOnTabSelectedListener);

        if (mTempletCategorys == null || mTempletCategorys.isEmpty()) {
            mMyAdapter = new MyAdapter(null);
        } else {
            mMyAdapter = new MyAdapter(mTempletCategorys.get(0));
        }
        Drawable divider = getResources().getDrawable(R.drawable.divider_line_transparent_6dp);
        int margin = Utils.dip2px(this, 8);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.HORIZONTAL, divider, margin, margin);
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setAdapter(mMyAdapter);
        // Both views start disabled; onUiEnableChanged switches them.
        mTabLayout.setEnabled(false);
        mRecyclerView.setEnabled(false);
        // Applies the blank template at startup, but only when the first category has styles and a
        // blank template was received.
        if (mTempletCategorys != null && !mTempletCategorys.isEmpty()) {
            TemplateCategory category = mMyAdapter.getTempletCategory();
            if (category != null && category.styles != null && !category.styles.isEmpty()) {
                if (styleFrist != null && styleFrist.size() > 0) {
                    defaultButton();
                }
            }
        }
    }

    /**
     * Switching tabs swaps the adapter to that category's styles; reselecting a tab does nothing.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            int position = tab.getPosition();
            mTabIndex = position;
            indexTemplate = position;
            mMyAdapter.update(mTempletCategorys.get(position));
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Makes the selection single-choice. Visible rows other than the clicked one are unchecked,
     * and every style's flag is cleared before the clicked one is set. The adapter holds the same
     * styles list as mTempletCategorys.get(indexTemplate), so the loop below finds the clicked
     * style and downloads its full image.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TemplateHolder holder = (TemplateHolder) v.getTag();
            TemplateStyle info = mMyAdapter.getItem(holder.getAdapterPosition());
            int count = mRecyclerView.getChildCount();
            for (int i = 0; i < count; i++) {
                View view = mRecyclerView.getChildAt(i);
                TemplateHolder temp = (TemplateHolder) mRecyclerView.getChildViewHolder(view);
                if (temp != holder) {
                    temp.index.setChecked(false);
                }
            }
            for (int i = 0; i < mMyAdapter.getItemCount(); i++) {
                TemplateStyle item = mMyAdapter.getItem(i);
                item.isSelected = false;
            }
            info.isSelected = true;
            holder.index.setChecked(true);
            List<TemplateStyle> styles = mTempletCategorys.get(indexTemplate).styles;
            for (TemplateStyle style : styles) {
                if (style.isSelected) {
                    DwonBo bo = new DwonBo();
                    bo.Templatedown(style.original);
                    mInnerRect = info.innerRect;//记录内框。
                    break;
                }
            }
        }
    };

    /**
     * Picasso target that injects a loaded bitmap as the template using its innerRect.
     */
    private MyBitmapTarget mFirstLoadTarget = new MyBitmapTarget();

    /**
     * Shows the styles of one category. It keeps the category's own list rather than a copy, so
     * isSelected changes made through getItem are also seen through mTempletCategorys. A null
     * category or null styles gives an empty list.
     */
    private class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private TemplateCategory category;
        private List<TemplateStyle> styles;

        public MyAdapter(TemplateCategory category) {
            this.category = category;
            if (category == null || category.styles == null) {
                styles = new ArrayList<>();
            } else {
                styles = category.styles;
            }
        }

        public void update(TemplateCategory category) {
            this.category = category;
            if (category == null || category.styles == null) {
                this.styles = new ArrayList<>();
            } else {
                styles = category.styles;
            }
            notifyDataSetChanged();
        }

        public TemplateCategory getTempletCategory() {
            return this.category;
        }

        public TemplateStyle getItem(int position) {
            return styles.get(position);
        }

        @Override
        public int getItemCount() {
            return styles.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            TemplateHolder holder = (TemplateHolder) viewHolder;

            TemplateStyle info = styles.get(position);
            holder.index.setChecked(info.isSelected);
            // Matches the card's shape to the template. An outer frame of 1500 by 1000 gives a
            // ratio of 1.5.
            holder.card.setWidthHeightRatio(info.outerRect.width() / info.outerRect.height());
            Picasso.with(getApplicationContext())
                    .load(info.preview)
                    .into(holder.card);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = getLayoutInflater().inflate(R.layout.item_photo_edit, parent, false);
            // A single listener serves every row; it finds the row's holder through the tag set in
            // TemplateHolder.
            itemView.setOnClickListener(mOnItemClickListener);
            return new TemplateHolder(itemView);
        }
    }

    static class TemplateHolder extends RecyclerView.ViewHolder {
        ProgressLayout progressLayout;
        PostcardView card;
        CheckBox index;

        public TemplateHolder(View itemView) {
            super(itemView);
            // Stores the holder on its view so mOnItemClickListener can get back from the clicked
            // view to its adapter position.
            itemView.setTag(this);
            progressLayout = itemView.findViewById(R.id.progresslayout);
            card = itemView.findViewById(R.id.card);
            index = itemView.findViewById(R.id.index);
        }
    }

    private class MyBitmapTarget implements Target {
        RectF outerRect;
        RectF innerRect;
        int tabIndex;
        int listIndex;
        TemplateStyle templateStyle;

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap != null) {
                Log.d(TAG, "bitmap width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
                Log.d(TAG, "outerRect:" + outerRect.toString());
                Log.d(TAG, "innerRect:" + innerRect.toString());
                // 注入模板
                updateTemplate(bitmap, innerRect);
            } else {
                Log.d("Photo", "bitmap is null");
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        /**
         * Always resets the style's progress state, but hides the progress bar only when this
         * target's tab is the one on screen and its row is currently laid out.
         */
        private void tryRemoveProgress() {
            templateStyle.shouldDisplayProgress = false;
            templateStyle.progress = 0;
            if (mTabIndex == tabIndex) {
                int count = mRecyclerView.getChildCount();
                for (int i = 0; i < count; i++) {
                    View view = mRecyclerView.getChildAt(i);
                    TemplateHolder holder = (TemplateHolder) mRecyclerView.getChildViewHolder(view);
                    if (holder.getAdapterPosition() == listIndex) {
                        holder.progressLayout.setDisplayProgress(false);
                    }
                }
            }
        }
    }

    /**
     * One tab: its display name and its styles, in server order.
     */
    private static class TemplateCategory {
        String name;
        List<TemplateStyle> styles;
    }

    /**
     * 模板信息
     */
    private static class TemplateStyle implements ProgressLayout.Porgressable {
        String id;
        RectF outerRect;
        RectF innerRect;
        String original;
        String preview;
        boolean isSelected;
        boolean shouldDisplayProgress;
        int progress;

        @Override
        public void setProgress(int progress) {
            this.progress = progress;
        }
    }


    /**
     * Reads the DATA column of the first row for a content Uri; it returns null when the query
     * yields no rows.
     */
    public String getRealPathFromURI(Uri contentUri) {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor.moveToFirst()) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            res = cursor.getString(column_index);
        }
        cursor.close();
        return res;
    }

    /**
     * Returns the text after the last slash, so "a/b/c.jpg" gives "c.jpg"; a path with no slash
     * gives null.
     */
    public String getFileName(String pathandname) {

        int start = pathandname.lastIndexOf("/");
        int end = pathandname.length();
        if (start != -1 && end != -1) {
            return pathandname.substring(start + 1, end);
        } else {
            return null;
        }

    }

    /**
     * Back opens a full-width, non-cancelable bottom dialog. Saving a draft needs a user with an
     * id, otherwise the user is sent to the login screen. The method returns false for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogDraft myDialog = new DialogDraft(this, new DialogDraft.OnCustomDialogListener() {
                @Override
                public void back(String name) {
                    if (DRAFT.equals(name)) {
                        if (SMApplication.getUser_2() != null&&SMApplication.getUser_2().getId()!=null) {
                            startFinishOutput(OUTPUT_DRAFT);
                        } else {
                            Toast.makeText(PhotoEditActivity.this, "请登录", Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(PhotoEditActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }

                    } else if (NOT.equals(name)) {
                        Intent intent = new Intent(PhotoEditActivity.this, PhotoSelectSampleActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            });
            myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //去掉标题
            Window window = myDialog.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            myDialog.setCancelable(false);
            myDialog.show();
        }
        return false;

    }
}
