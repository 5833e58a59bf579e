// Stand-in for the unserved com.andrognito.pinlockview library: makes the keypad's keys, written from the app's calls.
package com.andrognito.pinlockview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

public class PinLockAdapter extends BaseAdapter {
    /** Keys row by row, three a row; "" is an empty cell. */
    static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", PinLockView.DELETE};

    private final Context context;

    public PinLockAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView key = new TextView(context);
        key.setText(KEYS[position]);
        key.setGravity(Gravity.CENTER);
        key.setTextSize(24);
        key.setTextColor(0xFFFFFFFF);
        key.setClickable(KEYS[position].length() > 0);
        return key;
    }
}
