/*
 * Shows a bitmap scaled onto the screen with a shaded crop frame, and lets the user pan,
 * pinch-zoom and rotate the bitmap beneath that frame. initialize hands in the bitmap, crop bounds
 * and rotation. onDraw then lazily builds mDisplayMatrix, its inverse, and mCropMatrix, a separate
 * copy of the first display matrix. Because gestures change only mDisplayMatrix, the crop frame
 * stays where it was first placed while the bitmap moves. clearDisplay and configChanged null the
 * matrices so the next onDraw rebuilds them, and touch input is ignored until then. getBitmap and
 * setBitmapOverlay use those matrices, so they work only after a first draw.
 */
package com.zenvono.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class CropView2 extends View {
    private static final String LOGTAG = "CropView";

    // graphics
    private Paint mPaint;
    private Paint mOverlayPaint = new Paint();
    private Paint mBorderPaint = new Paint();
    private Bitmap mBitmap;

    // bound objects
    private RectF mImageBounds = new RectF();
    private RectF mScreenBounds = new RectF();
    private RectF mScreenCropBounds = null;
    private RectF mCanvasRect;

    // crop info
    private CropObject2 mCropObj = null;
    private int mRotation = 0;
    private Matrix mDisplayMatrix = null;
    private Matrix mCropMatrix = null;
    private Matrix mDisplayMatrixInverse = null;
    private boolean mDirty = false;
    private int mMarginHorizontal = 0;
    private int mMarginVertical = 0;
    private boolean mRuleOfThird;

    // state info
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    // constant
    private int mOverlayShadowColor = Color.argb(0x80, 0, 0, 0);
    /**
     * Minimum crop side in screen pixels; setup replaces the 90 with 45 dp, for example 135 at
     * density 3.
     */
    private int mMinSideSize = 90;

    // Remember some things for zooming
    float initialX = 0;
    /**
     * Gesture state: the pointer position at ACTION_DOWN, and the distance, angle and midpoint of
     * the two pointers at ACTION_POINTER_DOWN. Each move is measured against these values, not
     * against the previous move.
     */
    float initialY = 0;
    float lastX = 0;
    float lastY = 0;
    PointF start = new PointF();
    PointF mid = new PointF();
    float oldDistance = 1f;
    float oldDegrees = 0f;

    /**
     * matrix1 is scratch space for the new display matrix; savedMatrix is the display matrix
     * snapshot taken when a gesture starts.
     */
    Matrix matrix1 = new Matrix();
    Matrix savedMatrix = new Matrix();

    int mode = NONE;

    // bitmap overlay
    private Bitmap mOverlayBitmap;
    private Matrix mOverlayMatrix;


    // Constructors
    public CropView2(Context context) {
        super(context);
        setup(context);
    }

    public CropView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CropView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;

        mMarginHorizontal = 0;
        mMarginVertical = 0;

        // 45 dp rounded to pixels: density 2 gives 90.5, truncated to 90.
        mMinSideSize = (int) ((45 * density) + 0.5);
    }

    // Initialization method
    public void initialize(Bitmap bitmap, RectF crop, RectF photo, int rotation) {

        // Reset the CropView object with the current intent parameters
        mBitmap = bitmap;
        if (mCropObj != null) {
            // CropView2 is being re-used.  Check to see if we
            // are switching to a new crop (in which case reset
            // is required) or returning to the original (in
            // which case we're fine).
            RectF crop_check = mCropObj.getInnerBounds();
            RectF photo_check = mCropObj.getOuterBounds();
            // RectF is compared with !=, which is object identity. Passing the same rect objects
            // with the same rotation keeps the existing display; anything else resets the crop
            // object and forces a matrix rebuild.
            if (crop_check != crop || photo_check != photo
                    || mRotation != rotation) {
                mRotation = rotation;
                mCropObj.resetBoundsTo(crop, photo);
                clearDisplay();
            }
        } else {
            // first time we are being initialized
            mRotation = rotation;
            // The crop object is built unrotated; mRotation reaches the screen only through the
            // display matrix that onDraw builds.
            mCropObj = new CropObject2(photo, crop, 0);
            clearDisplay();
        }
        // The caller's crop rect becomes the scratch rect that onDraw and getBitmap overwrite with
        // screen coordinates.
        mScreenCropBounds = crop;
    }


    /**
     * Renders the bitmap with the current display matrix, pans and zooms included, into a
     * canvas-sized bitmap. It then cuts out the crop frame mapped through mCropMatrix. Returns
     * null when mapRect reports the mapped frame is no longer an axis-aligned rect. mCanvasRect
     * and the matrices exist only after onDraw has run.
     */
    public Bitmap getBitmap() {
        Rect canvas = new Rect();
        mCanvasRect.roundOut(canvas);

        Bitmap bitmap = Bitmap.createBitmap(canvas.width(), canvas.height(),
                Bitmap.Config.ARGB_8888);
        Canvas canv = new Canvas(bitmap);
        canv.drawBitmap(mBitmap, mDisplayMatrix, mPaint);

        mCropObj.getInnerBounds(mScreenCropBounds);
        Bitmap cropBitmap = null;
        if (mCropMatrix.mapRect(mScreenCropBounds)) {

            Rect crop = new Rect();
            mScreenCropBounds.roundOut(crop);

            cropBitmap = Bitmap.createBitmap(bitmap, crop.left, crop.top,
                    crop.width(), crop.height(), null, false);
        }
        return cropBitmap;
    }

    public Bitmap getOverlayBitmap() {
        return mOverlayBitmap;
    }

    /**
     * Fits the overlay, centred and keeping its aspect, into the crop bounds in image coordinates.
     * It then maps that to screen with mCropMatrix, so the overlay tracks the crop frame rather
     * than the moving bitmap. Example: a 100x50 overlay in crop (0,0,200,200) scales by 2 to
     * (0,50,200,150) before the screen mapping.
     */
    public void setBitmapOverlay(Bitmap bitmap) {
        mOverlayBitmap = bitmap;
        RectF bitmapRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF crop = new RectF();
        mCropObj.getInnerBounds(crop);

        mOverlayMatrix = new Matrix();
        if (mOverlayMatrix.setRectToRect(bitmapRect, crop, Matrix.ScaleToFit.CENTER)) {
            mOverlayMatrix.postConcat(mCropMatrix);
        } else {
            Log.d(LOGTAG, "fail overlay");
        }
        invalidate();
    }

    // event handlers
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // The matrices are null before the first successful onDraw and after clearDisplay; events
        // are still consumed then.
        if (mDisplayMatrix == null || mDisplayMatrixInverse == null) {
            return true;
        }

        final int mask = event.getAction() & MotionEvent.ACTION_MASK;
        switch (mask) {
            case MotionEvent.ACTION_DOWN:
                // lastX and lastY stay at the down point, so each move applies the whole offset
                // since the down to the saved matrix rather than adding small steps.
                mode = DRAG;
                lastX = initialX = event.getX();
                lastY = initialY = event.getY();
                savedMatrix.set(mDisplayMatrix);
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                // A second pointer turns a drag into a zoom and re-snapshots the matrix, so the
                // pan done so far is kept.
                mode = ZOOM;
                savedMatrix.set(mDisplayMatrix);
                oldDistance = getDistance(event);
                oldDegrees = getDegrees(event);
                getCenter(mid, event);
                break;

            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting any pointer ends the gesture; the remaining finger does nothing until a
                // new ACTION_DOWN.
                mode = NONE;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    // zoom
                    matrix1.set(savedMatrix); // back to
                                              // save
                    float degrees = getDegrees(event) - oldDegrees;
                    float dist = getDistance(event);
                    // Scale is relative to the distance at pointer-down: fingers 100 px apart
                    // spread to 150 px give 1.5. Scale and rotation both pivot on the midpoint
                    // saved at pointer-down, which does not follow the fingers.
                    float scale = dist / oldDistance;
                    matrix1.postScale(scale, scale, mid.x, mid.y);
                    matrix1.postRotate(degrees, mid.x, mid.y);
                    mDisplayMatrix.set(matrix1);
                    invalidate();
                } else if (mode == DRAG) {
                    // pan
                    matrix1.set(savedMatrix);
                    matrix1.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    mDisplayMatrix.set(matrix1);
                    invalidate();
                }
                break;

        }
        return true;
    }

    // screen matrix manipulators
    private float getDistance(MotionEvent event) {
        return GeometryMathUtils.getDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    private void getCenter(PointF point, MotionEvent event) {
        // Midpoint between the two pointers' current positions.
        float x = (event.getX(0) + event.getX(1));
        float y = (event.getY(0) + event.getY(1));
        point.set(x / 2, y / 2);
    }

    private float getDegrees(MotionEvent event) {
        return GeometryMathUtils.getDegrees(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
    }

    /**
     * Called from onDraw when there is no crop object, just before it creates one spanning the
     * whole image.
     */
    private void reset() {
        Log.w(LOGTAG, "crop reset called");
        mCropObj = null;
        mRotation = 0;
        clearDisplay();
    }

    /**
     * Nulling both matrices makes the next onDraw rebuild them from the bounds and rotation, which
     * discards pan and zoom. It also blocks touch input until that rebuild.
     */
    private void clearDisplay() {
        mDisplayMatrix = null;
        mDisplayMatrixInverse = null;
        invalidate();
    }

    // configChanged() should be called on activity.onConfigurationChanged
    // so that you can choose to do something about margins
    public void configChanged() {
        // onDraw reads the flag and then clears the display, so the matrices are rebuilt for the
        // new size.
        mDirty = true;
    }

    public void applyFreeAspect() {
        mCropObj.unsetAspectRatio();
        invalidate();
    }

    /**
     * Uses the outer bounds' own width and height as the ratio, then sets both inner and outer to
     * those bounds. applyAspect swaps the ratio at 90 or 270 degrees and invalidates.
     */
    public void applyOriginalAspect() {
        RectF r = mCropObj.getOuterBounds();
        float w = r.width();
        float h = r.height();
        if (w > 0 && h > 0) {
            applyAspect(w, h);
            mCropObj.resetBoundsTo(r, r);
        } else {
            Log.w(LOGTAG, "failed to set aspect ratio original");
        }
    }

    public void applySquareAspect() {
        applyAspect(1.0f, 1.0f);
    }

    private int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 1 dip at density 1.5 gives 2.
        return (int) (dip * density + 0.5f);
    }

    /**
     * Throws on a non-positive side; a failed setInnerAspectRatio is only logged.
     */
    public void applyAspect(float x, float y) {
        if (x <= 0 || y <= 0) {
            throw new IllegalArgumentException("Bad arguments to applyAspect");
        }

        // the aspect ratio is requested relative to the
        // display orientation, so swap the requested aspect
        // ratio depending upon the current canvas rotation.
        int r = mRotation;
        // Example: 4:3 at rotation -270 becomes 270, and 270 % 180 is 90, so 3:4 is requested from
        // the crop object.
        if (r < 0) r = -r;
        if (r % 180 == 90) {
            float t = x;
            x = y;
            y = t;
        }

        if (!mCropObj.setInnerAspectRatio(x, y)) {
            // show a warning
            Log.w(LOGTAG, "failed to set aspect ratio");
        }
        invalidate();
    }

    public void setWallpaperSpotlight(float width, float height) {
    }

    public void unsetWallpaperSpotlight() {
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until initialize supplies a bitmap.
        if (mBitmap == null) {
            return;
        }
        if (mDirty) {
            mDirty = false;
            clearDisplay();
        }

        // check for potential resize due
        // to a rotation about the view's axis.
        if (mCanvasRect == null
                || (mCanvasRect.width() != canvas.getWidth() || mCanvasRect.height() != canvas
                .getHeight())) {
            // Bounds are recomputed only when the canvas size changes; the matrices are not
            // rebuilt here unless they are already null.
            mCanvasRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            // calculate and store the image, screen, and crop bounds
            mImageBounds = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mScreenBounds = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            mScreenBounds.inset(mMarginHorizontal, mMarginVertical);
        }

        // create the paint
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
        }

        // create the views
        if (mCropObj == null) {
            // reset also clears the display, so the block below builds fresh matrices for the new
            // crop object.
            reset();
            mCropObj = new CropObject2(mImageBounds, mImageBounds, 0);
        }

        if (mDisplayMatrix == null || mDisplayMatrixInverse == null) {
            // calculate the display matrix
            mDisplayMatrix = new Matrix();
            mDisplayMatrix.reset();
            if (!CropDrawingUtils.setImageToScreenMatrix(mDisplayMatrix, mImageBounds,
                    mScreenBounds, mRotation)) {
                // show a warning
                Log.w(LOGTAG, "failed to get screen matrix");
                // Leaving the matrix null makes the next draw try again and keeps touch input off.
                mDisplayMatrix = null;
                return;
            }
            mCropMatrix = new Matrix();
            mCropMatrix.reset();
            // mCropMatrix is a separate copy of the first display matrix. Later gestures change
            // only mDisplayMatrix, so they move the bitmap but not the crop frame.
            mCropMatrix = new Matrix(mDisplayMatrix);

            // calculate the display matrix inverse
            mDisplayMatrixInverse = new Matrix();
            mDisplayMatrixInverse.reset();
            // The inverse converts the minimum side from screen pixels into image units. With the
            // display scaled by 0.5, 90 px becomes 180 image pixels.
            if (!mDisplayMatrix.invert(mDisplayMatrixInverse)) {
                Log.w(LOGTAG, "could not invert display matrix");
                mDisplayMatrixInverse = null;
                return;
            }

            // calc minimum screen size for the canvas view
            mCropObj.setMinInnerSideSize(mDisplayMatrixInverse.mapRadius(mMinSideSize));
        }

        // draw the background bitmap
        canvas.drawBitmap(mBitmap, mDisplayMatrix, mPaint);

        // draw a gray rect over outside of crop area
        mCropObj.getInnerBounds(mScreenCropBounds);
        // Shadows, border and thirds are drawn only when the mapped frame stays an axis-aligned
        // rect.
        if (mCropMatrix.mapRect(mScreenCropBounds)) {
            mOverlayPaint.setColor(mOverlayShadowColor);
            mOverlayPaint.setStyle(Paint.Style.FILL);
            CropDrawingUtils.drawShadows(canvas, mOverlayPaint, mScreenCropBounds,
                    mCanvasRect);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(Color.WHITE);
            // The border is 1 dip wide, converted to whole pixels.
            mBorderPaint.setStrokeWidth(dip2px(getContext(), 1));
            CropDrawingUtils.drawCropRect(canvas, mBorderPaint, mScreenCropBounds);
            // draw rule of third lines
            if (mRuleOfThird) {
                CropDrawingUtils.drawRuleOfThird(canvas, mScreenCropBounds);
            }
        }

        // The overlay is drawn last, on top of the shading and frame, with the matrix from
        // setBitmapOverlay.
        if (mOverlayBitmap != null) {
            canvas.drawBitmap(mOverlayBitmap, mOverlayMatrix, mPaint);
        }
    }

    public void setRuleOfThird(boolean show) {
        mRuleOfThird = show;
    }
}
