// Stand-in for the unserved com.andrognito.patternlockview library: a small dot grid, written from the app's calls.
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

public class PatternLockView extends View {

    public static class AspectRatio {
        public static final int ASPECT_RATIO_SQUARE = 0;
        public static final int ASPECT_RATIO_WIDTH_BIAS = 1;
        public static final int ASPECT_RATIO_HEIGHT_BIAS = 2;
    }

    /**
     * This stub defines only CORRECT and WRONG; the library also has AUTO_DRAW, numbered 1.
     */
    public static class PatternViewMode {
        public static final int CORRECT = 0;
        public static final int WRONG = 2;
    }

    public static class Dot {
        private final int row;
        private final int column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }
    }

    private final List<PatternLockViewListener> listeners = new ArrayList<>();
    private final List<Dot> pattern = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int dotCount = 3;
    private int dotNormalSize;
    private int dotSelectedSize;
    private int pathWidth;
    private boolean aspectRatioEnabled;
    private int aspectRatio;
    private int viewMode = PatternViewMode.CORRECT;
    private int dotAnimationDuration;
    private int pathEndAnimationDuration;
    private int normalStateColor = Color.LTGRAY;
    private int correctStateColor = Color.WHITE;
    private int wrongStateColor = Color.RED;
    private boolean inStealthMode;
    private boolean tactileFeedbackEnabled;
    private boolean inputEnabled = true;
    private float fingerX = -1, fingerY = -1;

    public PatternLockView(Context context) {
        this(context, null);
    }

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dotNormalSize = (int) (10 * density);
        dotSelectedSize = (int) (24 * density);
        pathWidth = (int) (3 * density);
    }

    public void setDotCount(int dotCount) {
        this.dotCount = dotCount;
        pattern.clear();
        requestLayout();
    }

    public int getDotCount() {
        return dotCount;
    }

    public void setDotNormalSize(int size) {
        dotNormalSize = size;
        invalidate();
    }

    public void setDotSelectedSize(int size) {
        dotSelectedSize = size;
        invalidate();
    }

    public void setPathWidth(int width) {
        pathWidth = width;
        invalidate();
    }

    public void setAspectRatioEnabled(boolean enabled) {
        aspectRatioEnabled = enabled;
        requestLayout();
    }

    public void setAspectRatio(int aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setViewMode(int viewMode) {
        this.viewMode = viewMode;
        invalidate();
    }

    /**
     * Both durations are stored but never read: this stub animates neither the dots nor the path
     * end, whereas the library animates both over these durations.
     */
    public void setDotAnimationDuration(int duration) {
        dotAnimationDuration = duration;
    }

    public void setPathEndAnimationDuration(int duration) {
        pathEndAnimationDuration = duration;
    }

    public void setCorrectStateColor(int color) {
        correctStateColor = color;
        invalidate();
    }

    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
        invalidate();
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int def = dotCount * dotSelectedSize * 3;
        int w = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? def : MeasureSpec.getSize(heightMeasureSpec);
        // Any enabled ratio gives a square here, and the stored aspectRatio is never read; in the
        // library the width-bias and height-bias modes size the view differently.
        if (aspectRatioEnabled) {
            w = h = Math.min(w, h);
        }
        setMeasuredDimension(w, h);
    }

    private float centerX(int column) {
        return getPaddingLeft() + (column + 0.5f) * (getWidth() - getPaddingLeft() - getPaddingRight()) / dotCount;
    }

    private float centerY(int row) {
        return getPaddingTop() + (row + 0.5f) * (getHeight() - getPaddingTop() - getPaddingBottom()) / dotCount;
    }

    private int stateColor() {
        return viewMode == PatternViewMode.WRONG ? wrongStateColor : correctStateColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!inStealthMode && !pattern.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(pathWidth);
            paint.setColor(stateColor());
            for (int i = 1; i < pattern.size(); i++) {
                Dot a = pattern.get(i - 1), b = pattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
            }
            Dot last = pattern.get(pattern.size() - 1);
            if (fingerX >= 0) canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                boolean selected = !inStealthMode && find(r, c) != null;
                paint.setColor(selected ? stateColor() : normalStateColor);
                canvas.drawCircle(centerX(c), centerY(r), (selected ? dotSelectedSize : dotNormalSize) / 2f, paint);
            }
        }
    }

    private Dot find(int row, int column) {
        for (Dot d : pattern) if (d.row == row && d.column == column) return d;
        return null;
    }

    /** Adds the dot under (x, y) if it is new; true when one was added. */
    private boolean hit(float x, float y) {
        float radius = Math.min(getWidth(), getHeight()) / (float) dotCount * 0.35f;
        for (int r = 0; r < dotCount; r++) {
            for (int c = 0; c < dotCount; c++) {
                if (Math.hypot(x - centerX(c), y - centerY(r)) <= radius && find(r, c) == null) {
                    pattern.add(new Dot(r, c));
                    if (tactileFeedbackEnabled) performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
                    if (pattern.size() == 1) {
                        for (int i = 0; i < listeners.size(); i++) listeners.get(i).onStarted();
                    }
                    List<Dot> copy = new ArrayList<>(pattern);
                    for (int i = 0; i < listeners.size(); i++) listeners.get(i).onProgress(copy);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!inputEnabled || !isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pattern.clear();
                viewMode = PatternViewMode.CORRECT;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                for (int i = 0; i < event.getHistorySize(); i++) hit(event.getHistoricalX(i), event.getHistoricalY(i));
                hit(event.getX(), event.getY());
                fingerX = event.getX();
                fingerY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                hit(event.getX(), event.getY());
                fingerX = fingerY = -1;
                if (!pattern.isEmpty()) {
                    List<Dot> copy = new ArrayList<>(pattern);
                    for (int i = 0; i < listeners.size(); i++) listeners.get(i).onComplete(copy);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                pattern.clear();
                fingerX = fingerY = -1;
                for (int i = 0; i < listeners.size(); i++) listeners.get(i).onCleared();
                break;
        }
        invalidate();
        return true;
    }
}
