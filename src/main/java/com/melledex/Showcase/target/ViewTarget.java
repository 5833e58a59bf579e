/*
 * Adapts an Android View to the Target contract by reporting where the view sits in its window, as
 * a bounding rectangle and as a centre point. Both results are recomputed from the view's current
 * window location on every call.
 */
package com.melledex.Showcase.target;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;

public class ViewTarget implements Target {

    private final View mView;


    /**
     * Looks the view up in the activity's current content view, so the activity's layout must
     * already be set when this runs.
     */
    public ViewTarget(final int resourceViewId, final Activity activity) {
        this.mView = activity.findViewById(resourceViewId);
    }


    public ViewTarget(final View view) {
        this.mView = view;
    }


    @Override
    public Rect getBounds() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        // Bounds use the measured size, while getPoint uses the laid-out width and height. For
        // example, a view at (100, 200) measured 80x40 gives a Rect of (100, 200, 180, 240).
        return new Rect(location[0], location[1], location[0] + mView.getMeasuredWidth(), location[1] + mView.getMeasuredHeight());

    }


    @Override
    public Point getPoint() {
        int[] location = new int[2];
        mView.getLocationInWindow(location);
        // The centre is the window location plus half the size, using integer division. For
        // example, x 100 and width 81 give 140.
        int x = location[0] + (mView.getWidth() / 2);
        int y = location[1] + (mView.getHeight() / 2);
        return new Point(x, y);
    }

}
