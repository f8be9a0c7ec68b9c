package com.zenvono.crop;

import android.graphics.RectF;

/**
 * Photo (outer) and crop (inner) rects for CropView2, with an optional fixed inner aspect ratio
 * and a minimum inner side.
 */
public class CropObject2 extends CropObject3 {
    private final RectF mOuter;
    private final RectF mInner;
    // 0 means free aspect
    private float mAspectWidth = 0;
    private float mAspectHeight = 0;
    private float mMinSideSize = 0;

    public CropObject2(RectF outer, RectF inner, int outerAngle) {
        this(new RectF(outer), new RectF(inner), outerAngle, true);
    }

    // The copies are shared with CropObject3, whose getters read them; the caller's rects stay apart.
    private CropObject2(RectF outer, RectF inner, int outerAngle, boolean copied) {
        super(outer, inner, outer, outerAngle);
        mOuter = outer;
        mInner = inner;
    }

    @Override
    public void resetBoundsTo(RectF inner, RectF outer) {
        super.resetBoundsTo(inner, outer);
        // A fixed ratio survives the reset.
        if (mAspectWidth > 0 && !setInnerAspectRatio(mAspectWidth, mAspectHeight)) {
            unsetAspectRatio();
        }
    }

    public void unsetAspectRatio() {
        mAspectWidth = 0;
        mAspectHeight = 0;
    }

    /**
     * Makes the inner rect the largest one of the given ratio inside the outer rect, centred;
     * false when the ratio is bad or the result would be under the minimum side.
     */
    public boolean setInnerAspectRatio(float width, float height) {
        if (width <= 0 || height <= 0) {
            return false;
        }
        float w = mOuter.width();
        float h = mOuter.height();
        if (w * height > h * width) {
            w = h * width / height;
        } else {
            h = w * height / width;
        }
        if (Math.min(w, h) < mMinSideSize) {
            return false;
        }
        float cx = mOuter.centerX();
        float cy = mOuter.centerY();
        mInner.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        mAspectWidth = width;
        mAspectHeight = height;
        return true;
    }

    public void setMinInnerSideSize(float size) {
        mMinSideSize = size;
    }
}
