package com.melledex.Showcase.target;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Something a showcase points at: its bounds and its centre, in window coordinates.
 */
public interface Target {

    Rect getBounds();

    /**
     * The centre of the same target, so it lies inside getBounds().
     */
    Point getPoint();

}
