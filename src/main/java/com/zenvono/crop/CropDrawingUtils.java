package com.zenvono.crop;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * Screen-fitting and overlay drawing for the crop views.
 */
public class CropDrawingUtils {

    /**
     * Sets dst to turn the image by rotation about its centre and fit the turned image into the
     * screen rect, centred. False when the turned image is not axis-aligned or cannot be fitted.
     */
    public static boolean setImageToScreenMatrix(Matrix dst, RectF image, RectF screen, int rotation) {
        RectF rotated = new RectF();
        dst.setRotate(rotation, image.centerX(), image.centerY());
        if (!dst.mapRect(rotated, image)) {
            return false;
        }
        boolean fitted = dst.setRectToRect(rotated, screen, Matrix.ScaleToFit.CENTER);
        dst.preRotate(rotation, image.centerX(), image.centerY());
        return fitted;
    }

    /**
     * Fills the part of outer that lies outside inner.
     */
    public static void drawShadows(Canvas canvas, Paint p, RectF innerBounds, RectF outerBounds) {
        RectF i = innerBounds;
        RectF o = outerBounds;
        canvas.drawRect(o.left, o.top, o.right, i.top, p);
        canvas.drawRect(o.left, i.bottom, o.right, o.bottom, p);
        canvas.drawRect(o.left, i.top, i.left, i.bottom, p);
        canvas.drawRect(i.right, i.top, o.right, i.bottom, p);
    }

    public static void drawCropRect(Canvas canvas, Paint p, RectF bounds) {
        canvas.drawRect(bounds, p);
    }

    /**
     * Two lines each way at the thirds of the bounds.
     */
    public static void drawRuleOfThird(Canvas canvas, RectF bounds) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setStyle(Paint.Style.STROKE);
        p.setColor(0x99FFFFFF);
        p.setStrokeWidth(2);
        float stepX = bounds.width() / 3;
        float stepY = bounds.height() / 3;
        for (int n = 1; n < 3; n++) {
            float x = bounds.left + stepX * n;
            float y = bounds.top + stepY * n;
            canvas.drawLine(x, bounds.top, x, bounds.bottom, p);
            canvas.drawLine(bounds.left, y, bounds.right, y, p);
        }
    }
}
