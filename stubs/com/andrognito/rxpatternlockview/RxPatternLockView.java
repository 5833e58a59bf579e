// Stand-in for the unserved com.andrognito.rxpatternlockview library (RxJava 2), written from the app's calls.
package com.andrognito.rxpatternlockview;

import com.andrognito.patternlockview.PatternLockView;
import com.andrognito.patternlockview.listener.PatternLockViewListener;
import com.andrognito.rxpatternlockview.events.PatternLockCompleteEvent;
import com.andrognito.rxpatternlockview.events.PatternLockCompoundEvent;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class RxPatternLockView {

    public static Observable<PatternLockCompleteEvent> patternComplete(final PatternLockView view) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompleteEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompleteEvent> emitter) {
                view.addPatternLockListener(new Events() {
                    @Override
                    void emit(int type, List<PatternLockView.Dot> pattern) {
                        if (type == PatternLockCompoundEvent.EVENT_PATTERN_COMPLETE && !emitter.isDisposed()) {
                            emitter.onNext(new PatternLockCompleteEvent(pattern));
                        }
                    }
                });
            }
        });
    }

    public static Observable<PatternLockCompoundEvent> patternChanges(final PatternLockView view) {
        return Observable.create(new ObservableOnSubscribe<PatternLockCompoundEvent>() {
            @Override
            public void subscribe(final ObservableEmitter<PatternLockCompoundEvent> emitter) {
                view.addPatternLockListener(new Events() {
                    @Override
                    void emit(int type, List<PatternLockView.Dot> pattern) {
                        if (!emitter.isDisposed()) {
                            emitter.onNext(new PatternLockCompoundEvent(type, pattern));
                        }
                    }
                });
            }
        });
    }

    private abstract static class Events implements PatternLockViewListener {
        abstract void emit(int type, List<PatternLockView.Dot> pattern);

        @Override
        public void onStarted() {
            emit(PatternLockCompoundEvent.EVENT_PATTERN_STARTED, new ArrayList<PatternLockView.Dot>());
        }

        @Override
        public void onProgress(List<PatternLockView.Dot> progressPattern) {
            emit(PatternLockCompoundEvent.EVENT_PATTERN_PROGRESS, progressPattern);
        }

        @Override
        public void onComplete(List<PatternLockView.Dot> pattern) {
            emit(PatternLockCompoundEvent.EVENT_PATTERN_COMPLETE, pattern);
        }

        @Override
        public void onCleared() {
            emit(PatternLockCompoundEvent.EVENT_PATTERN_CLEARED, new ArrayList<PatternLockView.Dot>());
        }
    }
}
