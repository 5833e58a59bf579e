// Stand-in for the unserved com.andrognito.pinlockview library: one dot per PIN digit, written from the app's calls.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class IndicatorDots extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float dotSize;
    private int pinLength = 4;
    private int filled;
    private int indicatorType;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        dotSize = 14 * getResources().getDisplayMetrics().density;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(dotSize / 7);
    }

    public void setIndicatorType(int type) {
        indicatorType = type;
    }

    void update(int pinLength, int filled) {
        boolean resize = this.pinLength != pinLength;
        this.pinLength = pinLength;
        this.filled = filled;
        if (resize) requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize((int) (pinLength * dotSize * 2), widthMeasureSpec),
                resolveSize((int) (dotSize * 2), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = dotSize * 2;
        float x = (getWidth() - pinLength * step) / 2 + dotSize;
        for (int i = 0; i < pinLength; i++, x += step) {
            paint.setStyle(i < filled ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, getHeight() / 2f, dotSize / 2, paint);
        }
    }
}
