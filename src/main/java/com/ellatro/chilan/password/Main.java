/*
 * On each resume it reads the lock settings from SP and either goes straight to MainActivity or
 * shows the pattern view, the PIN view with its dots, or both. A finished pattern or PIN is
 * compared as a string with the saved value. A match opens the main screen and finishes this one;
 * a miss shows an error and allows another try. The forgot link opens ActivitySecurity on its
 * recovery side.
 */
package com.ellatro.chilan.password;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;
import com.ellatro.chilan.Activity.ActivitySecurity;
import com.ellatro.chilan.MainActivity;
import com.ellatro.chilan.R;
import com.melledex.HelperClasses.SP;
import com.melledex.Views.AATextView;

import java.util.List;

/**
 * The launcher. With the lock switched on and a pattern or PIN set, it asks for it before the main
 * screen opens; otherwise it opens the main screen at once.
 */
public class Main extends AppCompatActivity {

    /**
     * The hidden folder that holds the hidden pictures (pic), videos (film) and files (filef).
     */
    public static String path = Environment.getExternalStorageDirectory().getPath() + "/.chilan";
    /**
     * Key of the recovery answer.
     */
    public static String answer_q = "answer";

    /**
     * sp is created in onCreate, before any listener or onResume can read it.
     */
    private SP sp;
    private PatternLockView patternLockView;
    private PinLockView pinLockView;
    private IndicatorDots indicatorDots;
    private AATextView tv_lock;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        sp = new SP(this);
        tv_lock = findViewById(R.id.tv_lock);
        patternLockView = findViewById(R.id.patter_lock_view);
        pinLockView = findViewById(R.id.pin_lock_view);
        indicatorDots = findViewById(R.id.indicator_dots);

        patternLockView.addPatternLockListener(new PatternLockViewListener() {
            @Override
            public void onStarted() {
            }

            @Override
            public void onProgress(List<PatternLockView.Dot> progressPattern) {
            }

            @Override
            public void onComplete(List<PatternLockView.Dot> pattern) {
                // The drawn dots are turned into a string and must equal the saved "sevepattern"
                // string exactly.
                if (PatternLockUtils.patternToString(patternLockView, pattern).equals(sp.getString("sevepattern"))) {
                    open_main();
                } else {
                    // The WRONG mode marks the drawn pattern until the user starts a new one.
                    patternLockView.setViewMode(PatternLockView.PatternViewMode.WRONG);
                    tv_lock.setText("الگو اشتباه است، دوباره امتحان کنید");
                }
            }

            @Override
            public void onCleared() {
            }
        });

        pinLockView.attachIndicatorDots(indicatorDots);
        // With the length set to 4, onComplete fires after the fourth digit, so a saved PIN of any
        // other length can never match.
        pinLockView.setPinLength(4);
        pinLockView.setPinLockListener(new PinLockListener() {
            @Override
            public void onComplete(String pin) {
                if (pin.equals(sp.getString("sevepin"))) {
                    open_main();
                } else {
                    tv_lock.setText("رمز اشتباه است، دوباره امتحان کنید");
                    // Clears the entered digits and the dots for the next try.
                    pinLockView.resetPinLockView();
                }
            }

            @Override
            public void onEmpty() {
            }

            @Override
            public void onPinChange(int pinLength, String intermediatePin) {
            }
        });

        findViewById(R.id.tv_forgot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any key but 2 opens the recovery question.
                Intent i = new Intent(Main.this, ActivitySecurity.class);
                i.putExtra("key", 1);
                startActivity(i);
            }
        });
    }

    /**
     * Checked on every resume, so a lock changed or switched off through the recovery path applies
     * on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // For example, with the switch on, truePattern true and truepin false, only the pattern
        // view shows, and the PIN view and its dots are gone.
        boolean pattern = sp.getBoolean("truePattern");
        boolean pin = sp.getBoolean("truepin");
        // The switch is read with a default of false, so a device where it was never set is not
        // locked.
        if (!sp.getBoolean("switch", false) || !(pattern || pin)) {
            open_main();
            // Returning here skips the view setup, since this activity is already finishing.
            return;
        }
        patternLockView.setVisibility(pattern ? View.VISIBLE : View.GONE);
        pinLockView.setVisibility(pin ? View.VISIBLE : View.GONE);
        indicatorDots.setVisibility(pin ? View.VISIBLE : View.GONE);
    }

    private void open_main() {
        // finish takes the lock screen off the back stack, so back from the main screen doesn't
        // return to it.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
