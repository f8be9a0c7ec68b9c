/*
 * Euclidean distance and direction angle between two points, both measured from the second point
 * to the first.
 */
package com.zenvono.crop;

/**
 * Two-point helpers shared by CropView2 and CropView3.
 */
public class GeometryMathUtils {

    public static float getDistance(float x1, float y1, float x2, float y2) {
        float x = x1 - x2;
        float y = y1 - y2;
        return (float) Math.sqrt(x * x + y * y);
    }

    public static float getDegrees(float x1, float y1, float x2, float y2) {
        double delta_x = (x1 - x2);
        double delta_y = (y1 - y2);
        // atan2 yields -180 to 180 degrees, for example 90 when the first point lies directly
        // below the second on screen.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
}
