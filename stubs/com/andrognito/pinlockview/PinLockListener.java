// Stand-in for the unserved com.andrognito.pinlockview library, written from the app's calls.
package com.andrognito.pinlockview;

public interface PinLockListener {
    void onComplete(String pin);

    void onEmpty();

    void onPinChange(int pinLength, String intermediatePin);
}
