package com.artstudio.candybeautyselfielivecamera.component;

import android.graphics.PointF;

/**
 * A vector between two touch points, as MultiTouchListener compares them to turn a view.
 */
public class Vector2D extends PointF {

    /**
     * The angle in degrees that turns a onto b, positive clockwise on screen (y points down).
     */
    public static float angleBetween(Vector2D a, Vector2D b) {
        double from = Math.atan2(a.y, a.x);
        double to = Math.atan2(b.y, b.x);
        return (float) Math.toDegrees(to - from);
    }
}
