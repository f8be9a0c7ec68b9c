/*
 * Holds a crop layout in template coordinates: an outer template rect, an inner crop rect, and a
 * matrix that rotates the image and fits it, centred and keeping its aspect, inside the inner
 * rect. The constructor builds that matrix and the image's fitted bounds. The view reads them
 * through the getters, and the RectF-returning getters hand back copies.
 */
package com.zenvono.crop;

import android.graphics.Matrix;
import android.graphics.RectF;

public class CropObject3 {

    
    private RectF mOuterRect;
    private RectF mInnerRect;
    private RectF mImageRect;
    private Matrix mDisplayImageMatrix;
    private int mRotation;
    
    /**
     * Outer and inner are kept by reference, so resetBoundsTo writes into the caller's rects.
     * Example at rotation 0: a 200x100 image fitted to inner (0,0,100,100) scales by 0.5 and ends
     * at (0,25,100,75).
     */
    public CropObject3(RectF outer, RectF inner, RectF image, int rotation) {
        mOuterRect = outer;
        mInnerRect = inner;
        mImageRect = new RectF(image);
        mDisplayImageMatrix = new Matrix();
        mDisplayImageMatrix.setRotate(rotation, mImageRect.centerX(),  mImageRect.centerY());
        mDisplayImageMatrix.mapRect(mImageRect);
        mDisplayImageMatrix.setRectToRect(image, inner, Matrix.ScaleToFit.CENTER);
        mDisplayImageMatrix.preRotate(rotation, mImageRect.centerX(),  mImageRect.centerY());
        mDisplayImageMatrix.mapRect(mImageRect, image);
    }

    public Matrix getDisplayImageMatrix() {
        return mDisplayImageMatrix;
    }
    
    public void resetBoundsTo(RectF inner, RectF outer) {
        mOuterRect.set(outer);
        mInnerRect.set(inner);
    }
    
    
    public void getInnerBounds(RectF r) {
        r.set(mInnerRect);
    }

    public void getOuterBounds(RectF r) {
        r.set(mOuterRect);
    }
    
    public RectF getInnerBounds() {
        return new RectF(mInnerRect);
    }

    public RectF getOuterBounds() {
        return new RectF(mOuterRect);
    }
    
    public RectF getPhotoBounds() {
        return new RectF(mImageRect);
    }

}
