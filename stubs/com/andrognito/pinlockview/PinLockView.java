// Stand-in for the unserved com.andrognito.pinlockview library: a 0-9 keypad with delete, written from the app's calls.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PinLockView extends LinearLayout {
    public static final String DELETE = "DEL";

    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private PinLockListener listener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        PinLockAdapter adapter = new PinLockAdapter(context);
        int keyHeight = (int) (64 * getResources().getDisplayMetrics().density);
        LinearLayout row = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, keyHeight));
            }
            final TextView key = (TextView) adapter.getView(i, null, row);
            if (key.isClickable()) {
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onKey(key.getText().toString());
                    }
                });
            }
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    private void onKey(String key) {
        if (DELETE.equals(key)) {
            if (pin.length() == 0) return;
            pin.deleteCharAt(pin.length() - 1);
        } else if (pin.length() < pinLength) {
            pin.append(key);
        } else {
            return;
        }
        updateDots();
        if (listener == null) return;
        String current = pin.toString();
        listener.onPinChange(current.length(), current);
        if (current.length() == 0) {
            listener.onEmpty();
        } else if (current.length() == pinLength) {
            listener.onComplete(current);
        }
    }

    private void updateDots() {
        if (indicatorDots != null) indicatorDots.update(pinLength, pin.length());
    }

    public void attachIndicatorDots(IndicatorDots dots) {
        indicatorDots = dots;
        updateDots();
    }

    public void setPinLockListener(PinLockListener listener) {
        this.listener = listener;
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        updateDots();
    }

    public void setTextColor(int color) {
        for (int r = 0; r < getChildCount(); r++) {
            LinearLayout row = (LinearLayout) getChildAt(r);
            for (int k = 0; k < row.getChildCount(); k++) ((TextView) row.getChildAt(k)).setTextColor(color);
        }
    }

    public void resetPinLockView() {
        pin.setLength(0);
        updateDots();
    }
}
