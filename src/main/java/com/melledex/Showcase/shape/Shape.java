package com.melledex.Showcase.shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.melledex.Showcase.target.Target;

/**
 * An interface that represent a Shape that should be drawn in Showcase
 */
public interface Shape {

    /**
     * Each shape draws itself at the given point and reports its size through getWidth and
     * getHeight.
     */
    void draw(Canvas canvas, Paint paint, int x, int y, int padding);

    void updateTarget(Target target);

    int getWidth();

    int getHeight();

}
