/*
 * Shows an image beneath a template bitmap, both clipped to the template's on-screen rect, and
 * lets the user pan, pinch-zoom and rotate the image while the template stays put. initialize
 * builds a CropObject3 that fits the rotated image into the crop rect in template coordinates.
 * onDraw fits the template to the screen with mDisplayTemplateMatrix and chains the two matrices
 * to get mDisplayImageMatrix. Touch gestures post-multiply mDisplayImageMatrix and
 * mImageTemplateInverse together, so the latter holds only the gesture transform. getCropResult
 * undoes these matrices to report the visible part of the image in image pixels.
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
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class CropView3 extends View {
    private static final String LOGTAG = "CropView";

    // graphics
    private Paint mPaint;
    private Paint mOverlayPaint;
    private Bitmap mImage;
    private Bitmap mTemplate;
    /**
     * Maps image pixels to screen, gestures included.
     */
    private Matrix mDisplayImageMatrix;
    /**
     * Maps template coordinates to screen, fitted to mScreenBounds without rotation.
     */
    private Matrix mDisplayTemplateMatrix;

    // bound objects
    private RectF mImageBounds = new RectF();
    private RectF mScreenBounds = new RectF();
    private RectF mScreenCropBounds = new RectF();
    private RectF mCanvasRect;

    // crop info
    private CropObject3 mCropObj;
    private int mRotation = 0;
    private boolean mDirty = false;
    private int mMarginHorizontal = 0;
    private int mMarginVertical = 0;
    /**
     * Gesture-only transform in screen space: mDisplayImageMatrix equals this applied after the
     * crop object's fit and the template matrix.
     */
    private Matrix mImageTemplateInverse;

    private static final int TOUCH_MODE_NONE = 0;
    private static final int TOUCH_MODE_DRAG = 1;
    private static final int TOUCH_MODE_ZOOM = 2;

    // constant
    private int mOverlayShadowColor = Color.argb(0x80, 0, 0, 0);
    private int mMinSideSize = 90;
    /**
     * Ensures the image display matrix is built only on the first layout of an image; later
     * rebuilds keep the user's pan and zoom.
     */
    private int mImageMatrixBuilds = 0;

    // Remember some things for zooming
    float mLastX = 0;
    float mLastY = 0;
    PointF mEventCenter = new PointF();
    float mOriginalDistance = 1f;
    float mOriginalDegrees = 0f;

    /**
     * Snapshots taken at each gesture start; every move recomputes both matrices from them.
     */
    Matrix mSavedImageMatrix = new Matrix();
    Matrix mSavedImageTemplateInverse = new Matrix();

    int mTouchMode = TOUCH_MODE_NONE;

    // Constructors
    public CropView3(Context context) {
        super(context);
        setup(context);
    }

    public CropView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CropView3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setup(context);
    }

    private void setup(Context context) {
        final float density = context.getResources().getDisplayMetrics().density;

        mMarginHorizontal = 0;
        mMarginVertical = 0;

        mMinSideSize = (int) ((45 * density) + 0.5);

        // create the paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);

        mOverlayPaint = new Paint();
        mOverlayPaint.setColor(mOverlayShadowColor);
        mOverlayPaint.setStyle(Paint.Style.FILL);
    }

    // Initialization method
    public void initialize(Bitmap image, Bitmap template, RectF templateRect, RectF cropRect, int rotation) {

        // Passing the same bitmap again keeps the user's pan and zoom, since the image matrix is
        // rebuilt only when the counter is zero.
        if (image != mImage) {
            // A new image needs its own display matrix.
            mImageMatrixBuilds = 0;
        }
        mImage = image;
        mTemplate = template;
        mRotation = rotation;
        RectF imageRect = new RectF(0, 0, image.getWidth(), image.getHeight());

        // templateRect becomes the outer bounds, and cropRect becomes the inner bounds the image
        // is fitted into.
        mCropObj = new CropObject3(templateRect, cropRect, imageRect, rotation);
        // Dirty makes the next onDraw drop the template matrix, so the rebuild block runs.
        mDirty = true;

        invalidate();
    }

    /**
     * Holds the crop outcome: the template's screen rect and a copy of the gesture-adjusted image
     * matrix. It also holds the image bounds and the visible part of the image, both in the
     * image's own pixel coordinates.
     */
    public static class Result {

        public RectF displayTemplateRect;
        public Matrix displayImageMatrix;
        public RectF rawPhotoRect;
        public RectF rawIntersectionRect;

        public Result() {
            displayTemplateRect = new RectF();
            rawPhotoRect = new RectF();
            rawIntersectionRect = new RectF();
            displayImageMatrix = new Matrix();
        }
    };

    /**
     * Returns null when there is no crop object, when the intersection is empty, or when a matrix
     * cannot be inverted. It reads mDisplayTemplateMatrix and mImageTemplateInverse, so it needs a
     * completed onDraw.
     */
    public Result getCropResult() {

        Result result = new Result();
        if (mCropObj == null) {
            return null;
        }
        RectF photoRect = mCropObj.getPhotoBounds();
        RectF cropRect = mCropObj.getOuterBounds();

        RectF newCropRect = new RectF();
        RectF newPhotoRect = new RectF();

        // newPhotoRect is the image's bounds on screen without any gesture.
        mDisplayTemplateMatrix.mapRect(newPhotoRect, photoRect);
        Matrix m = new Matrix();
        mImageTemplateInverse.invert(m);
        // m applies the template matrix and then undoes the gesture. newCropRect is therefore the
        // template's screen frame as seen from the unmoved image. Under rotation, mapRect yields
        // that frame's bounding box.
        m.preConcat(mDisplayTemplateMatrix);

        m.mapRect(newCropRect, cropRect);

        float[] cropCorners = CropMath.getCornersFromRect(newCropRect);
        RectF unrotatedCropRect = CropMath.trapToRect(cropCorners);
        float[] unrotatedCropCorners = CropMath.getCornersFromRect(unrotatedCropRect);

        // get cropped area from the intersection of the picture and the crop rect.
        CropMath.getEdgePoints(newPhotoRect, unrotatedCropCorners);
        RectF intersectionRect = CropMath.trapToRect(unrotatedCropCorners);

        if (intersectionRect.width() == 0 || intersectionRect.height() == 0) {
            // nothing to crop
            return null;
        }

        // invert to get cropped rect
        RectF tempRect = new RectF();
        Matrix tempMatrix = new Matrix();
        // Undoing the template matrix takes the intersection from screen back to template
        // coordinates, the space the crop object's matrix maps into.
        if (mDisplayTemplateMatrix.invert(tempMatrix)) {
            tempMatrix.mapRect(tempRect, intersectionRect);
        } else {
            return null;
        }

        // A copy: the crop object's own matrix must stay as it is for the next call.
        tempMatrix = new Matrix(mCropObj.getDisplayImageMatrix());
        // Inverting the crop object's fit and rotation takes template coordinates to image pixels.
        // For rotations in multiples of 90 degrees, rawPhotoRect comes back as (0,0,width,height).
        if (tempMatrix.invert(tempMatrix)) {
            tempMatrix.mapRect(result.rawPhotoRect, photoRect);
            tempMatrix.mapRect(result.rawIntersectionRect, tempRect);
            mDisplayTemplateMatrix.mapRect(result.displayTemplateRect, cropRect);
            // Copied, so later gestures do not change the returned matrix.
            result.displayImageMatrix = new Matrix(mDisplayImageMatrix);
        } else {
            return null;
        }

        return result;
    }

    /**
     * Returns a copy of the inner crop bounds in template coordinates.
     */
    public RectF getCrop() {
        return mCropObj.getInnerBounds();
    }

    /**
     * Returns a copy of the outer, template, bounds rather than the image's fitted bounds.
     */
    public RectF getPhoto() {
        return mCropObj.getOuterBounds();
    }

    // event handlers
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Touch is consumed but ignored until onDraw has built both matrices.
        if (mDisplayImageMatrix == null || mDisplayTemplateMatrix == null) {
            return true;
        }

        final int mask = event.getAction() & MotionEvent.ACTION_MASK;
        switch (mask) {
        case MotionEvent.ACTION_DOWN:
            mTouchMode = TOUCH_MODE_DRAG;
            mLastX = event.getX();
            mLastY = event.getY();
            // Both matrices are snapshotted so each move restarts from the gesture's starting
            // state.
            mSavedImageMatrix.set(mDisplayImageMatrix);
            mSavedImageTemplateInverse.set(mImageTemplateInverse);
            break;

        case MotionEvent.ACTION_POINTER_DOWN:
            // A second finger re-snapshots, keeping the pan done so far and starting the zoom from
            // it.
            mTouchMode = TOUCH_MODE_ZOOM;
            mSavedImageMatrix.set(mDisplayImageMatrix);
            mSavedImageTemplateInverse.set(mImageTemplateInverse);
            mOriginalDistance = getDistance(event);
            mOriginalDegrees = getDegrees(event);
            getCenter(mEventCenter, event);
            break;

        case MotionEvent.ACTION_POINTER_UP:
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // Any lift ends the gesture; the remaining finger does nothing until a new
            // ACTION_DOWN.
            mTouchMode = TOUCH_MODE_NONE;
            break;

        case MotionEvent.ACTION_MOVE:
            if (mTouchMode == TOUCH_MODE_ZOOM) {
                // zoom
                mDisplayImageMatrix.set(mSavedImageMatrix);
                // Both matrices get the same post-operations, so mImageTemplateInverse stays the
                // gesture-only part of mDisplayImageMatrix.
                mImageTemplateInverse.set(mSavedImageTemplateInverse);

                float degrees = getDegrees(event) - mOriginalDegrees;
                float dist = getDistance(event);
                // Example: fingers 200 px apart at pointer-down spread to 300 px give scale 1.5.
                // The pivot is the midpoint saved at pointer-down, not the current one.
                float scale = dist / mOriginalDistance;
                mDisplayImageMatrix.postScale(scale, scale, mEventCenter.x, mEventCenter.y);
                mImageTemplateInverse.postScale(scale, scale, mEventCenter.x, mEventCenter.y);
                // degrees % 360 keeps the angle within (-360, 360).
                mDisplayImageMatrix.postRotate(degrees % 360, mEventCenter.x, mEventCenter.y);
                mImageTemplateInverse.postRotate(degrees % 360, mEventCenter.x, mEventCenter.y);
                invalidate();
            } else if (mTouchMode == TOUCH_MODE_DRAG) {
                mDisplayImageMatrix.set(mSavedImageMatrix);
                mImageTemplateInverse.set(mSavedImageTemplateInverse);
                // The offset is measured from the down point, not from the previous move.
                mDisplayImageMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                mImageTemplateInverse.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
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

    private void reset() {
        Log.w(LOGTAG, "crop reset called");
        mCropObj = null;
        mDisplayTemplateMatrix = null;
        mRotation = 0;
        clearDisplay();
    }

    private void clearDisplay() {
        // Only the template matrix is dropped; the image matrix survives, so the rebuild keeps pan
        // and zoom.
        mDisplayTemplateMatrix = null;
        invalidate();
    }

    // configChanged() should be called on activity.onConfigurationChanged
    // so that you can choose to do something about margins
    public void configChanged() {
        mDirty = true;
    }

    private int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing waits until initialize has supplied the image, template and crop object.
        if (mImage == null || mTemplate == null || mCropObj == null) {
            return;
        }

        if (mDirty) {
            mDirty = false;
            clearDisplay();
        }

        if (mCanvasRect == null
                || (mCanvasRect.width() != canvas.getWidth() || mCanvasRect.height() != canvas
                        .getHeight())) {
            // Canvas-derived bounds are recomputed only when the canvas size changes.
            mCanvasRect = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            mImageBounds = new RectF(0, 0, mImage.getWidth(), mImage.getHeight());
            mScreenBounds = new RectF(0, 0, canvas.getWidth(), canvas.getHeight());
            mScreenBounds.inset(mMarginHorizontal, mMarginVertical);
        }

        // calculate the display matrix
        if (mDisplayImageMatrix == null || mDisplayTemplateMatrix == null) {

            mDisplayTemplateMatrix = new Matrix();
            mDisplayTemplateMatrix.reset();

            // Fits the template rect into mScreenBounds with no rotation; the image carries its
            // rotation in the crop object's matrix.
            if (!CropDrawingUtils.setImageToScreenMatrix(mDisplayTemplateMatrix, mCropObj.getOuterBounds(),
                    mScreenBounds, 0)) {
                // show a warning
                Log.w(LOGTAG, "failed to get screen matrix");
                mDisplayTemplateMatrix = null;
                return;
            }

            // On the first build, the image matrix is the crop object's fit followed by the
            // template matrix, so the image lands in the crop rect on screen.
            if (mImageMatrixBuilds == 0) {
                mDisplayImageMatrix = new Matrix(mCropObj.getDisplayImageMatrix());
                mDisplayImageMatrix.postConcat(mDisplayTemplateMatrix);
                ++mImageMatrixBuilds;
            }

            // Gathers each gesture transform applied to the image: what takes the image from the
            // crop object's fit to where it is shown, so identity until the user moves it.
            mImageTemplateInverse = new Matrix(mCropObj.getDisplayImageMatrix());
            mImageTemplateInverse.postConcat(mDisplayTemplateMatrix);
            mImageTemplateInverse.invert(mImageTemplateInverse);
            // When the image matrix was kept from an earlier build, this product absorbs the
            // change in template placement. The image then stays where it was on screen while the
            // template is refitted.
            mImageTemplateInverse.postConcat(mDisplayImageMatrix);
        }

        mCropObj.getOuterBounds(mScreenCropBounds);
        // Nothing is drawn unless the template maps to an axis-aligned rect.
        if (mDisplayTemplateMatrix.mapRect(mScreenCropBounds)) {
            int sc = canvas.save();
            canvas.clipRect(mScreenCropBounds);

            // The clip confines the white fill, the image and the template on top of it to the
            // template's screen rect; restoreToCount then removes the clip.
            canvas.drawColor(Color.WHITE);

            // Draw the background bitmap
            canvas.drawBitmap(mImage, mDisplayImageMatrix, mPaint);
            canvas.drawBitmap(mTemplate, mDisplayTemplateMatrix, mPaint);

            canvas.restoreToCount(sc);
        }
    }
}
