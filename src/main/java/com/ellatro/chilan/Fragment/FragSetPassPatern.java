/*
 * Lets the user set a pattern lock by drawing the same 3x3 pattern twice. The logic runs in the
 * patternChanges subscriber, where each completed drawing either becomes newPattern, stored as a
 * string, or is compared with it. A match stores the pattern under "sevepattern", sets
 * "truePattern" and clears "truepin" in SP, then finishes the activity. A mismatch returns to the
 * first-entry state. The plain listener and the patternComplete subscriber only log.
 */
package com.ellatro.chilan.Fragment;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.patternlockview.utils.PatternLockUtils;
import com.andrognito.patternlockview.utils.ResourceUtils;
import com.andrognito.rxpatternlockview.RxPatternLockView;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;
import com.ellatro.chilan.R;
import com.melledex.HelperClasses.SP;
import com.melledex.Views.AATextView;

import io.reactivex.functions.Consumer;

import java.util.List;

public class FragSetPassPatern extends BaseFragment {
    View rootView;
    private PatternLockView mPatternLockView;
    SP sp;
    private LinearLayout securuty_layout;
    AATextView messageText;
    // The first pattern, saved as the lock only once the second one confirms it
    private String newPattern;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        set_status_color_pass(60);
        sp = new SP(getActivity());

        rootView = inflater.inflate(R.layout.password_fragment_set, container, false);

        messageText = rootView.findViewById(R.id.profile_name);
        // "a" marks that no first pattern has been entered yet
        newPattern = "a";


        mPatternLockView = rootView.findViewById(R.id.patter_lock_view);


        // Three dots per side gives a 3x3 grid; patternToString encodes drawings against this
        // view, so the first and the confirming drawing are encoded the same way and can be
        // compared as strings.
        mPatternLockView.setDotCount(3);
        mPatternLockView.setDotNormalSize((int) ResourceUtils.getDimensionInPx(getActivity(), R.dimen.pattern_lock_dot_size));
        mPatternLockView.setDotSelectedSize((int) ResourceUtils.getDimensionInPx(getActivity(), R.dimen.pattern_lock_dot_selected_size));
        mPatternLockView.setPathWidth((int) ResourceUtils.getDimensionInPx(getActivity(), R.dimen.pattern_lock_path_width));
        mPatternLockView.setAspectRatioEnabled(true);
        mPatternLockView.setAspectRatio(PatternLockView.AspectRatio.ASPECT_RATIO_HEIGHT_BIAS);
        // In CORRECT mode the drawn path uses the correct-state colour, which the subscriber below
        // changes to show white, green or red feedback.
        mPatternLockView.setViewMode(PatternLockView.PatternViewMode.CORRECT);
        mPatternLockView.setDotAnimationDuration(150);
        mPatternLockView.setPathEndAnimationDuration(100);
        mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(getActivity(), R.color.white));
        mPatternLockView.setInStealthMode(false);
        mPatternLockView.setTactileFeedbackEnabled(true);
        mPatternLockView.setInputEnabled(true);
        // The listener field is initialized when the fragment is constructed, so it is already set
        // by the time onCreateView runs; its callbacks only log.
        mPatternLockView.addPatternLockListener(mPatternLockViewListener);


        RxPatternLockView.patternComplete(mPatternLockView)
                .subscribe(new Consumer<PatternLockCompleteEvent>() {
                    @Override
                    public void accept(PatternLockCompleteEvent event) {
                        Log.d(getClass().getName(), "Complete");
                    }
                });

        // Of the event types handled here, only the completion branch changes state; the started,
        // progress and cleared branches just log.
        RxPatternLockView.patternChanges(mPatternLockView)
                .subscribe(new Consumer<PatternLockCompoundEvent>() {
                    @Override
                    public void accept(PatternLockCompoundEvent event) throws InterruptedException {
                        if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_STARTED) {
                            Log.d(getClass().getName(), "Pattern drawing started");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_PROGRESS) {
                            Log.d(getClass().getName(), "Pattern progress");
                        } else if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_COMPLETE) {
                            Log.d(getClass().getName(), "Pattern complete");

                            // Worked case: the first drawing finds "a", so its string is stored
                            // and a repeat is asked for. An equal second drawing is saved. A
                            // different one turns the grid red and puts "a" back, so the next
                            // drawing counts as a first entry again.
                            if (!newPattern.equals("a")) {
                                if (newPattern.equals(PatternLockUtils.patternToString(mPatternLockView, event.getPattern())))
                                {
                                    // The two flags are written as a pair so SP marks only the
                                    // pattern as the active lock; FragSetPassPin writes them the
                                    // other way round.
                                    sp.putString("sevepattern", newPattern);
                                    messageText.setText("انجام شد!!");
                                    sp.putBoolean("truePattern", true);
                                    sp.putBoolean("truepin", false);
                                    mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(getActivity(), R.color.aa_green_600));
                                    // The screen closes after half a second, so the result shows first.
                                    final Activity activity = getActivity();
                                    rootView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.finish();
                                        }
                                    }, 500);
                                }

                                else {
                                    messageText.setText("خطا دوباره امتحان کنید");
                                    mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(getActivity(), R.color.aa_red_500));
                                    newPattern = "a";
                                }
                            } else {
                                newPattern = PatternLockUtils.patternToString(mPatternLockView, event.getPattern());
                                messageText.setText("تکرار الگو برای تایید!!");
                                // Resets the colour to white, clearing any red left by an earlier
                                // mismatch.
                                mPatternLockView.setCorrectStateColor(ResourceUtils.getColor(getActivity(), R.color.white));
                            }


                        } else if (event.getEventType() == PatternLockCompoundEvent.EVENT_PATTERN_CLEARED) {
                            Log.d(getClass().getName(), "Pattern has been cleared");
                        }
                    }
                });


        return rootView;
    }

    /**
     * These callbacks fire alongside the Rx events for the same drawing, so logic added here would
     * run in addition to the subscriber, not instead of it.
     */
    private PatternLockViewListener mPatternLockViewListener = new PatternLockViewListener() {
        @Override
        public void onStarted() {
            Log.d(getClass().getName(), "Pattern drawing started");
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            Log.d(getClass().getName(), "Pattern progress");
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            Log.d(getClass().getName(), "Pattern complete");


        }

        @Override
        public void onCleared() {
            Log.d(getClass().getName(), "Pattern has been cleared");
        }
    };

}
