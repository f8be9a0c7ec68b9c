/*
 * Lets the user pick a gallery image and forwards it to PhotoEditActivity with extras. widgetClick
 * starts the picker. onActivityResult reads the photo's EXIF through
 * BasePhotoEditActivity.readExif and adds the id and time, plus latitude and longitude when the
 * EXIF has them. A static field holds the live instance from onCreate until onDestroy, so other
 * screens can reach it.
 */
package com.lordator.postcard.activity;

import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lordator.base.MoheActivity;
import com.lordator.base.ui.BindView;
import com.lordator.postcard.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 8.选择图片模板和编辑工具：从相册选一张照片，带着拍摄时间、经纬度打开 PhotoEditActivity。
 */
public class PhotoSelectSampleActivity extends MoheActivity {
    private static final int REQUEST_PICK_PHOTO = 1;

    /** 正在运行的界面，供其它界面关闭它 */
    private static PhotoSelectSampleActivity instance;

    @BindView(id = R.id.select_photo_btn, click = true)
    Button select_photo_btn;

    /** 返回正在运行的实例（没有时为 null） */
    public static PhotoSelectSampleActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_photo_select_sample);
    }

    @Override
    public void widgetClick(View v) {
        super.widgetClick(v);
        if (v.getId() == R.id.select_photo_btn) {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes, cancelled picks and results that carry no uri.
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        Intent intent = new Intent(this, PhotoEditActivity.class);
        intent.setData(uri);
        // id is the uri's last path segment; a content uri ending in /42 gives "42".
        intent.putExtra("id", uri.getLastPathSegment());
        // MarksEditActivity 按 ":" 拆分日期，格式与 EXIF 的 DateTime 相同
        String time = null;
        ExifInterface exif = BasePhotoEditActivity.readExif(this, uri);
        if (exif != null) {
            time = exif.getAttribute(ExifInterface.TAG_DATETIME);
            float[] latLong = new float[2];
            if (exif.getLatLong(latLong)) {
                // The coordinates are widened to double, so readers must fetch them as doubles.
                intent.putExtra("latitude", (double) latLong[0]);
                intent.putExtra("longitude", (double) latLong[1]);
            }
        }
        if (time == null) {
            // Falls back to the current time, in the same colon-separated pattern as the EXIF
            // date.
            time = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.CHINA).format(new Date());
        }
        intent.putExtra("time", time);
        startActivity(intent);
    }

    @Override
    public void update(Object obj, int requestState) {
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points to this object, so a newer instance created before this
        // one is destroyed stays registered.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
