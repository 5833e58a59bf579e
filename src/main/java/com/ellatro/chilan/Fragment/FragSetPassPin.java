/*
 * Lets the user set a four-digit PIN by entering it twice, with counter tracking the step: 0 waits
 * for the first PIN, 1 for the confirmation. A match stores the PIN under "sevepin", sets
 * "truepin" and clears "truePattern" in SP, then finishes the activity at once. A mismatch clears
 * newPin and counter and starts over.
 */
package com.ellatro.chilan.Fragment;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockAdapter;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.ellatro.chilan.R;
import com.melledex.HelperClasses.SP;
import com.melledex.Views.AATextView;

public class FragSetPassPin extends BaseFragment {

    public static final String TAG = "PinLockView";
    private PinLockView mPinLockView;

    private PinLockAdapter mAdapter;

    private IndicatorDots mIndicatorDots;


    private View view;
    private SP sp;
    private AATextView message_pin;
    /**
     * Only 0 and 1 occur: a match finishes the activity and a mismatch sets it back to 0, so it
     * never passes 1.
     */
    private int counter = 0;
    // The first PIN, saved as the lock only once the second one confirms it
    private String newPin;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        set_status_color_pass(60);
        sp = new SP(getActivity());
        view = inflater.inflate(R.layout.frag_set_pass_pin, container, false);

        message_pin = view.findViewById(R.id.prof_name_pin);
        mPinLockView = view.findViewById(R.id.pin_lock_view);
        mIndicatorDots = view.findViewById(R.id.indicator_dots);


        mPinLockView.attachIndicatorDots(mIndicatorDots);
        mPinLockView.setPinLockListener(mPinLockListener);
        // The library calls onComplete once four digits are entered, so every PIN handed to the
        // listener is four digits long.
        mPinLockView.setPinLength(4);
        mPinLockView.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        mIndicatorDots.setIndicatorType(0);

        return view;
    }


    private PinLockListener mPinLockListener = new PinLockListener() {
        @Override
        public void onComplete(String pin) {
            Log.d(TAG, "Pin complete");
            if (counter == 0) {
                newPin = pin;
                message_pin.setText("تکرار رمز برای تایید!!");
                // Clearing the entered digits lets the same view take the confirming entry.
                mPinLockView.resetPinLockView();
                counter++;
            } else if (counter == 1) {
                if (newPin.equals(pin)) {

                    sp.putString("sevepin",pin);
                    message_pin.setText("انجام شد!!");
                    // Written as a pair, the reverse of FragSetPassPatern's flags, so only the PIN
                    // is marked as the active lock.
                    sp.putBoolean("truepin", true);
                    sp.putBoolean("truePattern", false);
                    getActivity().finish();
                } else {
                    // The lock in force stays as it was.
                    newPin = "";
                    counter = 0;
                    message_pin.setText("خطا دوباره امتحان کنید");
                    mPinLockView.resetPinLockView();
                }
            }
        }

        @Override
        public void onEmpty() {
            Log.d(TAG, "Pin empty");
        }

        @Override
        public void onPinChange(int pinLength, String intermediatePin) {
            Log.d(TAG, "Pin changed, new length " + pinLength);
        }
    };
}
