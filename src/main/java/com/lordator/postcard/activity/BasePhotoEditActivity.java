/*
 * Base screen for placing a photo inside a template. onCreate builds the UI from ids supplied by
 * the subclass and decodes the photo from the intent. The subclass then calls updateTemplate,
 * which hands the photo and template to CropView3. The done button, or a subclass asking for a
 * draft, calls startFinishOutput, which renders photo and template into a JPEG and reports the
 * result through one of three callbacks. mImage is set first, then the template fields; nothing is
 * output before a template is shown.
 */
package com.lordator.postcard.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.lordator.base.MoheActivity;
import com.lordator.base.utils.FileUtils;
import com.lordator.postcard.util.FileUtil;
import com.zenvono.crop.CropObject3;
import com.zenvono.crop.CropView3;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 照片编辑基类：载入 intent data 里的照片（采样缩小、按 EXIF 转正），在 CropView3 上套模板；
 * 完成或保存草稿时把照片和模板合成为 JPEG 文件，交给子类的 onCropSuccess / onCancelSuccess。
 */
public abstract class BasePhotoEditActivity extends MoheActivity {
    private static final String TAG = "BasePhotoEditActivity";
    /** 照片最长边，超过就按 2 的倍数采样 */
    private static final int MAX_SIDE = 2048;
    /** startFinishOutput 的参数：完成，交给 onCropSuccess */
    private static final int OUTPUT_DONE = 1;
    /** startFinishOutput 的参数：保存草稿，交给 onCancelSuccess */
    protected static final int OUTPUT_DRAFT = 2;

    /** 照片方向："1" 横向（宽 >= 高），"2" 竖向；与空白模板的 type 相对应 */
    protected String orientation;

    private CropView3 mCropView;
    private View mLoadingView;
    /**
     * The decoded, upright photo; null means loading failed, and then updateTemplate ignores every
     * call.
     */
    private Bitmap mImage;
    private Bitmap mTemplate;
    /**
     * The template's bounds in its own pixels, starting at the origin; the output bitmap is
     * rendered at exactly this size.
     */
    private RectF mTemplateRect;
    private RectF mInnerRect;

    protected abstract int getContentViewId();

    protected abstract int getCropView3Id();

    protected abstract int getLoadingViewId();

    protected abstract int getDoneButtonId();

    protected abstract int getCancelButtonId();

    /**
     * Called with false before output starts and with true after it ends; also called with true
     * once a template is shown.
     */
    protected abstract void onUiEnableChanged(boolean enabled);

    protected abstract void onCancelSuccess(Uri data);

    protected abstract void onCropSuccess(Uri data);

    /**
     * Called when the photo cannot be decoded in onCreate, or when writing the output fails.
     */
    protected abstract void onCropFailed();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 子类的 setRootView 为空，布局在这里设置
        setContentView(getContentViewId());
        mCropView = findViewById(getCropView3Id());
        mLoadingView = findViewById(getLoadingViewId());
        findViewById(getDoneButtonId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFinishOutput(OUTPUT_DONE);
            }
        });
        findViewById(getCancelButtonId()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 与返回键相同，由子类处理（PhotoEditActivity 弹出草稿对话框）
                onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        mImage = loadImage(getIntent().getData());
        // Without a photo the subclass is told through onCropFailed, and orientation stays null.
        if (mImage == null) {
            onCropFailed();
            return;
        }
        // A square photo counts as landscape, "1".
        orientation = mImage.getWidth() >= mImage.getHeight() ? "1" : "2";
    }

    /**
     * 显示模板。innerRect 是照片窗口在模板图片坐标里的位置。
     */
    protected void updateTemplate(Bitmap template, RectF innerRect) {
        // Ignored until a photo exists; a null template or rect also leaves the earlier template
        // in place.
        if (mImage == null || template == null || innerRect == null) {
            return;
        }
        mTemplate = template;
        mTemplateRect = new RectF(0, 0, template.getWidth(), template.getHeight());
        // Copies are stored and separate copies are passed to the view, so neither the caller nor
        // CropView3 can change the rects that writeOutput uses later.
        mInnerRect = new RectF(innerRect);
        mCropView.initialize(mImage, template, new RectF(mTemplateRect), new RectF(mInnerRect), 0);
        onUiEnableChanged(true);
    }

    /**
     * 合成输出文件；output 为 2 时交给 onCancelSuccess（保存草稿），否则交给 onCropSuccess。
     * 模板还没显示时不做任何事。
     */
    protected void startFinishOutput(int output) {
        if (mTemplate == null) {
            return;
        }
        // Writing runs on the calling thread, between disabling and re-enabling the UI.
        onUiEnableChanged(false);
        setLoadingVisible(true);
        Uri uri = null;
        try {
            // Any IOException or runtime failure leaves uri null and ends in onCropFailed.
            uri = Uri.fromFile(writeOutput());
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "crop output failed", e);
        }
        setLoadingVisible(false);
        onUiEnableChanged(true);
        if (uri == null) {
            onCropFailed();
        } else if (output == OUTPUT_DRAFT) {
            onCancelSuccess(uri);
        } else {
            onCropSuccess(uri);
        }
    }

    private void setLoadingVisible(boolean visible) {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** 按 CropView3 当前的位置把照片画进模板大小的画布，再盖上模板，存成 JPEG */
    private File writeOutput() throws IOException {
        CropView3.Result result = null;
        boolean drawn = true;
        try {
            result = mCropView.getCropResult();
        } catch (NullPointerException e) {
            // CropView3 还没绘制过，没有显示矩阵：照片仍在初始位置
            drawn = false;
        }
        Matrix matrix;
        if (drawn) {
            // A view that has drawn but returns no result is reported as an IOException.
            if (result == null) {
                throw new IOException("nothing to crop");
            }
            // 照片 → 屏幕，再由屏幕上的模板框换回模板坐标
            matrix = new Matrix(result.displayImageMatrix);
            Matrix toTemplate = new Matrix();
            // Maps the on-screen template frame back to template pixels, so the combined matrix
            // takes photo pixels straight to output pixels. Example: a 1000 px template shown 500
            // px wide adds a 2x scale after the display matrix.
            toTemplate.setRectToRect(result.displayTemplateRect, mTemplateRect, Matrix.ScaleToFit.FILL);
            matrix.postConcat(toTemplate);
        } else {
            RectF imageRect = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
            // Rebuilds the initial placement from the same template rect, inner rect and rotation
            // 0 that updateTemplate passed to the view.
            matrix = new CropObject3(new RectF(mTemplateRect), new RectF(mInnerRect), imageRect, 0).getDisplayImageMatrix();
        }
        Bitmap output = Bitmap.createBitmap(mTemplate.getWidth(), mTemplate.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // White fills the areas the photo does not cover; the template is drawn last, so its frame
        // sits over the photo.
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(mImage, matrix, paint);
        canvas.drawBitmap(mTemplate, 0, 0, paint);

        File file = new FileUtil().getFile(output);
        // The bitmap is recycled right after FileUtil has written it, so it must not be used
        // afterwards.
        output.recycle();
        if (file == null) {
            throw new IOException("compress failed");
        }
        return file;
    }

    /** 解码照片：最长边不超过 MAX_SIDE，按 EXIF 方向转正；失败返回 null */
    private Bitmap loadImage(Uri uri) {
        if (uri == null) {
            return null;
        }
        InputStream is = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only pass reads the size without allocating pixels; that pass consumes the
            // stream, so it is closed and reopened for the real decode.
            options.inJustDecodeBounds = true;
            is = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(is, null, options);
            FileUtils.closeIO(is);
            options.inSampleSize = 1;
            // Doubles the sample size until the longest side, divided by it, is at most MAX_SIDE.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            is = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            int degrees = 0;
            // Only 90, 180 and 270 degree tags rotate; flipped or transposed orientations fall to
            // the default case and stay as decoded.
            ExifInterface exif = readExif(this, uri);
            if (exif != null) {
                switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        degrees = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        degrees = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        degrees = 270;
                        break;
                    default:
                        break;
                }
            }
            if (bitmap != null && degrees != 0) {
                Matrix m = new Matrix();
                m.setRotate(degrees);
                // A 90 or 270 degree turn swaps width and height, which is why onCreate computes
                // orientation from the returned bitmap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            // IO and runtime failures are logged and turn into null, which onCreate reports
            // through onCropFailed.
            Log.e(TAG, "load photo failed: " + uri, e);
            return null;
        } finally {
            // Closes the stream from the second open; the first stream was closed right after the
            // bounds pass, and a null stream is skipped.
            FileUtils.closeIO(is);
        }
    }

    /**
     * 读照片的 EXIF：file:// 按路径读，content:// 在 API 24 以上按流读；读不到返回 null。
     */
    static ExifInterface readExif(Context context, Uri uri) {
        // Package-visible so that PhotoSelectSampleActivity can read the date and location through
        // it too.
        InputStream is = null;
        try {
            if ("file".equals(uri.getScheme())) {
                return new ExifInterface(uri.getPath());
            }
            // Reading EXIF from a stream needs API 24, so content uris on older devices get null
            // and the photo is not rotated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                is = context.getContentResolver().openInputStream(uri);
                if (is != null) {
                    return new ExifInterface(is);
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "no exif: " + uri, e);
        } finally {
            FileUtils.closeIO(is);
        }
        return null;
    }
}
