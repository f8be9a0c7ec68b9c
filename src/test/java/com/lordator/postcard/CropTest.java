/*
 * Tests the crop geometry and the two crop views under native graphics. The first test drives
 * CropObject2 and CropMath directly: aspect ratios, bound resets, the minimum side, and corner
 * clamping. The view tests give CropView3 a photo and a template, draw on a canvas of a chosen
 * size and feed synthetic touch events. They then compare the crop results before and after. The
 * last test checks that CropView2 redraws its shade over a taller canvas.
 */
package com.lordator.postcard;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenvono.crop.CropMath;
import com.zenvono.crop.CropObject2;
import com.zenvono.crop.CropView2;
import com.zenvono.crop.CropView3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The crop rules under the photo editor's crop views. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropTest {

    @Test
    public void cropRules() {
        RectF photo = new RectF(0, 0, 400, 300);
        // The photo is 400x300 and the starting crop is 100x100, with no rotation.
        CropObject2 crop = new CropObject2(photo, new RectF(50, 50, 150, 150), 0);
        // a fixed ratio gives the largest crop of that ratio, centred in the photo
        assertTrue(crop.setInnerAspectRatio(1, 1));
        // The largest 1:1 crop in a 400x300 photo is 300x300; centred, it spans x 50 to 350.
        assertEquals(new RectF(50, 0, 350, 300), crop.getInnerBounds());
        // The rect passed in must not be changed by the crop.
        assertEquals(new RectF(0, 0, 400, 300), photo);
        // A zero ratio is refused.
        assertFalse(crop.setInnerAspectRatio(0, 1));
        // and is kept when the bounds are reset
        crop.resetBoundsTo(new RectF(0, 0, 50, 50), new RectF(0, 0, 200, 100));
        // The 1:1 ratio survives the reset: in a 200x100 outer bound the largest square is
        // 100x100, centred at x 50 to 150.
        assertEquals(new RectF(50, 0, 150, 100), crop.getInnerBounds());
        assertEquals(new RectF(0, 0, 200, 100), crop.getOuterBounds());
        // a crop under the minimum side is refused and the old one stays
        crop.setMinInnerSideSize(120);
        // A 2:1 crop in 200x100 would be 200x100, whose shorter side of 100 is below the 120
        // minimum, so it is refused.
        assertFalse(crop.setInnerAspectRatio(2, 1));
        assertEquals(new RectF(50, 0, 150, 100), crop.getInnerBounds());

        // corners are clamped into the bound
        float[] corners = CropMath.getCornersFromRect(new RectF(-10, 20, 120, 80));
        CropMath.getEdgePoints(new RectF(0, 0, 100, 100), corners);
        // The corners at x -10 and 120 are clamped to 0 and 100, while y 20 to 80 already fits.
        assertEquals(new RectF(0, 20, 100, 80), CropMath.trapToRect(corners));
    }

    /**
     * Builds an event with one pointer per x,y pair; pointer ids run 0..n-1 in pair order.
     */
    private static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Passes zero meta state, button state, device, edge flags, source and flags, with a
        // precision of 1 on both axes.
        return MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void cropView3_resultRepeats_andPinchZoomsAboutTheFingers() {
        CropView3 view = new CropView3(RuntimeEnvironment.getApplication());
        view.initialize(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888),
                Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888),
                new RectF(0, 0, 400, 300), new RectF(50, 50, 350, 250), 0);
        // Drawing on a 400x300 canvas gives the view the display size its results are computed in.
        view.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        // Asking for the result twice must give equal rects, so reading the result does not move
        // the crop.
        assertEquals(view.getCropResult().rawPhotoRect, view.getCropResult().rawPhotoRect);

        // drag the first finger 100 to the right, then pinch to twice the spread
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 150));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 150));
        // A second finger goes down at x 300; its pointer index 1 is shifted into the action bits.
        view.onTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200, 150, 300, 150));
        Matrix before = view.getCropResult().displayImageMatrix;
        // The spread grows from 100 (200 to 300) to 200 (150 to 350), a pinch to twice the
        // distance, with the midpoint still at 250.
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 150, 150, 350, 150));
        Matrix after = view.getCropResult().displayImageMatrix;
        // the image point between the fingers stays between them
        Matrix inverse = new Matrix();
        before.invert(inverse);
        float[] point = {250, 150};
        // Maps the screen midpoint back into image coordinates through the pre-pinch matrix, then
        // forward through the post-pinch one.
        inverse.mapPoints(point);
        after.mapPoints(point);
        assertEquals(250, point[0], 0.5);
        assertEquals(150, point[1], 0.5);
    }

    private static Bitmap canvas(int width, int height) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Test
    public void cropView3_keepsTheMoveOverANewTemplate_andFitsANewImageAndSize() {
        Bitmap photo = canvas(400, 300);
        RectF outer = new RectF(0, 0, 400, 300), inner = new RectF(50, 50, 350, 250);
        CropView3 view = new CropView3(RuntimeEnvironment.getApplication());
        // Fresh copies of the rects are passed each time, so every initialize call sees the same
        // values.
        view.initialize(photo, canvas(400, 300), new RectF(outer), new RectF(inner), 0);
        view.draw(new Canvas(canvas(400, 300)));
        view.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 150));
        view.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 200, 150));
        RectF moved = view.getCropResult().rawIntersectionRect;
        // the same template put on again, or a configuration change, crops what is shown
        view.initialize(photo, canvas(400, 300), new RectF(outer), new RectF(inner), 0);
        view.draw(new Canvas(canvas(400, 300)));
        assertEquals(moved, view.getCropResult().rawIntersectionRect);
        view.configChanged();
        view.draw(new Canvas(canvas(400, 300)));
        assertEquals(moved, view.getCropResult().rawIntersectionRect);

        // only the height changes, then a new image comes: both are fitted as in a new view
        view.draw(new Canvas(canvas(400, 600)));
        view.initialize(canvas(800, 300), canvas(400, 300), new RectF(outer), new RectF(inner), 0);
        view.draw(new Canvas(canvas(400, 600)));
        // A new view given the same image and canvas is the reference the reused view must match.
        CropView3 fresh = new CropView3(RuntimeEnvironment.getApplication());
        fresh.initialize(canvas(800, 300), canvas(400, 300), new RectF(outer), new RectF(inner), 0);
        fresh.draw(new Canvas(canvas(400, 600)));
        assertEquals(fresh.getCropResult().displayTemplateRect, view.getCropResult().displayTemplateRect);
        assertEquals(fresh.getCropResult().displayImageMatrix, view.getCropResult().displayImageMatrix);
    }

    @Test
    public void cropView2_shadesTheWholeViewAfterOnlyItsHeightChanged() {
        CropView2 view = new CropView2(RuntimeEnvironment.getApplication());
        view.initialize(canvas(400, 300), new RectF(100, 100, 300, 200), new RectF(0, 0, 400, 300), 0);
        // The first draw sets a 400x300 size; the next draw is on a canvas twice as tall.
        view.draw(new Canvas(canvas(400, 300)));
        Bitmap taller = canvas(400, 600);
        view.draw(new Canvas(taller));
        // The point (200, 550) lies only in the added height, so half alpha there shows the shade
        // now covers the whole taller view.
        assertEquals(0x80, Color.alpha(taller.getPixel(200, 550)));
    }
}
