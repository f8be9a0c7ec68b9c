package com.zenvono.crop;

import android.graphics.RectF;

/**
 * Rect and corner-point helpers; corners are {x0, y0, x1, y1, ...} clockwise from top-left.
 */
public class CropMath {

    public static float[] getCornersFromRect(RectF r) {
        return new float[] { r.left, r.top, r.right, r.top, r.right, r.bottom, r.left, r.bottom };
    }

    /**
     * Bounding rect of the points.
     */
    public static RectF trapToRect(float[] array) {
        RectF r = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        for (int i = 1; i < array.length; i += 2) {
            r.left = Math.min(r.left, array[i - 1]);
            r.right = Math.max(r.right, array[i - 1]);
            r.top = Math.min(r.top, array[i]);
            r.bottom = Math.max(r.bottom, array[i]);
        }
        return r;
    }

    /**
     * Moves each corner point into the bound, in place.
     */
    public static void getEdgePoints(RectF bound, float[] corners) {
        for (int i = 1; i < corners.length; i += 2) {
            corners[i - 1] = Math.max(bound.left, Math.min(corners[i - 1], bound.right));
            corners[i] = Math.max(bound.top, Math.min(corners[i], bound.bottom));
        }
    }
}
