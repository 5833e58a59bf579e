/*
 * Robolectric tests of the app lock. They cover setting a PIN or pattern in the security settings,
 * where each must be entered twice alike, then unlocking at launch, keeping an old lock when a new
 * one is left unfinished, and recovery through the stored answer. Results are read back through SP
 * from the default preferences, under the same keys the settings write. The launcher intent goes
 * through Main, which either shows the lock or starts MainActivity and finishes.
 */
package com.ellatro.chilan;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.andrognito.patternlockview.PatternLockView;
import com.ellatro.chilan.Activity.ActivitySecurity;
import com.ellatro.chilan.Fragment.FragSecurityMain;
import com.ellatro.chilan.Fragment.FragmentRecovery;
import com.ellatro.chilan.password.Main;
import com.melledex.HelperClasses.SP;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Security settings, and unlocking at start, with recovery. */
@RunWith(RobolectricTestRunner.class)
public class SecurityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the same default preferences the app writes, so stored locks and answers can be
     * checked and preset.
     */
    private final SP sp = new SP(app);

    @Test
    public void pinSetInSettingsLocksTheApp() {
        Activity a = chooseLock(R.id.pin_lock_view);
        pin(a, "1234");
        // 1243 differs from 1234, so the second entry fails and nothing is stored.
        pin(a, "1243");
        assertEquals("خطا دوباره امتحان کنید", text(a, R.id.prof_name_pin));
        assertFalse(sp.getBoolean("truepin"));
        assertNull(sp.getString("sevepin"));
        // Two matching entries store the PIN and set the PIN flag, and the settings screen closes.
        pin(a, "1234");
        pin(a, "1234");
        assertTrue(sp.getBoolean("truepin"));
        assertEquals("1234", sp.getString("sevepin"));
        assertTrue(a.isFinishing());

        Activity lock = launch();
        // With a PIN stored, the lock screen hides the pattern view.
        assertEquals(View.GONE, lock.findViewById(R.id.patter_lock_view).getVisibility());
        pin(lock, "1111");
        assertTrue(text(lock, R.id.tv_lock).contains("اشتباه"));
        // A wrong PIN starts nothing and leaves the lock screen open.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(lock.isFinishing());
        pin(lock, "1234");
        assertOpensMain(lock);
    }

    @Test
    public void patternSetInSettingsLocksTheApp() {
        Activity a = chooseLock(R.id.patter_lock_view);
        draw(a, 0, 3, 6, 7);
        draw(a, 0, 1, 2);
        assertEquals("خطا دوباره امتحان کنید", text(a, R.id.profile_name));
        assertNull(sp.getString("sevepattern"));
        assertFalse(sp.getBoolean("truePattern"));
        draw(a, 0, 3, 6, 7);
        draw(a, 0, 3, 6, 7);
        assertTrue(sp.getBoolean("truePattern"));
        // The pattern is stored as the drawn dot numbers in order, so 0, 3, 6, 7 gives 0367.
        assertEquals("0367", sp.getString("sevepattern"));
        assertEquals("انجام شد!!", text(a, R.id.profile_name));
        // The finish is checked only after the looper runs 500 ms further, so a delayed finish is
        // covered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(a.isFinishing());

        Activity lock = launch();
        assertEquals(View.GONE, lock.findViewById(R.id.pin_lock_view).getVisibility());
        draw(lock, 0, 1, 2);
        assertTrue(text(lock, R.id.tv_lock).contains("اشتباه"));
        assertNull(shadowOf(app).getNextStartedActivity());
        draw(lock, 0, 3, 6, 7);
        assertOpensMain(lock);
    }

    @Test
    public void aNewLockLeftUnfinishedKeepsTheOldOne() {
        // Preset the way the settings store a pattern lock with the switch on.
        sp.putBoolean("switch", true);
        sp.putBoolean("truePattern", true);
        sp.putString("sevepattern", "0367");
        Activity a = setPass(R.id.pin_lock_view);
        pin(a, "1234");
        // A mismatched PIN stores nothing, so the pattern flag stays set.
        pin(a, "1243");
        assertTrue(sp.getBoolean("truePattern"));
        // The pattern row is opened and left without drawing.
        setPass(R.id.patter_lock_view);

        Activity lock = launch();
        // The launch waits on the lock, so nothing has been started yet.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The old pattern still unlocks the app.
        draw(lock, 0, 3, 6, 7);
        assertOpensMain(lock);
    }

    @Test
    public void noLockOpensMainAtOnce() {
        // Preferences start empty in each test, so with no lock the launcher goes straight to the
        // main screen.
        assertOpensMain(launch());
    }

    @Test
    public void forgotAnswerOpensSettings() {
        // The lock as the settings store it.
        sp.putBoolean("switch", true);
        // truepin with sevepin marks a PIN lock, and the recovery answer is stored under
        // Main.answer_q.
        sp.putBoolean("truepin", true);
        sp.putString("sevepin", "1234");
        sp.putString(Main.answer_q, "Sara");
        Activity lock = launch();
        lock.findViewById(R.id.tv_forgot).performClick();
        Intent i = shadowOf(app).getNextStartedActivity();
        // The forgot link opens settings with a key other than 2, which shows the recovery step
        // first.
        assertFalse(i.getIntExtra("key", 0) == 2);
        Activity rec = open(i);
        assertTrue(shown(rec) instanceof FragmentRecovery);
        EditText et = (EditText) rec.findViewById(R.id.et);
        // The answer check is case-sensitive: sara is refused with an error and the recovery step
        // stays.
        et.setText("sara");
        tap(rec, R.id.textview_next);
        assertNotNull(et.getError());
        assertTrue(shown(rec) instanceof FragmentRecovery);
        et.setText("Sara");
        tap(rec, R.id.textview_next);
        // The right answer moves on to the security settings fragment.
        assertTrue(shown(rec) instanceof FragSecurityMain);
    }

    /** Settings as the main screen's menu opens them: switch on, set-pass row, recovery answer, then the lock kind. */
    private Activity chooseLock(int row) {
        Intent i = new Intent(app, ActivitySecurity.class);
        i.putExtra("key", 2);
        Activity a = open(i);
        tap(a, R.id.switch1);
        // The switch writes its state at once.
        assertTrue(sp.getBoolean("switch"));
        tap(a, R.id.rl_set_pass);
        EditText et = (EditText) a.findViewById(R.id.et);
        tap(a, R.id.textview_ok);
        // An empty answer sets an error, stores nothing, and keeps the lock choices hidden.
        assertNotNull(et.getError());
        assertNull(sp.getString(Main.answer_q));
        assertEquals(View.GONE, a.findViewById(R.id.ll_securuty).getVisibility());
        et.setText("Sara");
        tap(a, R.id.textview_ok);
        assertEquals("Sara", sp.getString(Main.answer_q));
        // Once an answer is stored, the lock kinds appear.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_securuty).getVisibility());
        tap(a, row);
        return a;
    }

    /** Settings with the lock on: set-pass row, recovery answer, then the lock kind. */
    private Activity setPass(int row) {
        Intent i = new Intent(app, ActivitySecurity.class);
        i.putExtra("key", 2);
        Activity a = open(i);
        tap(a, R.id.rl_set_pass);
        ((EditText) a.findViewById(R.id.et)).setText("Sara");
        tap(a, R.id.textview_ok);
        tap(a, row);
        return a;
    }

    private Activity launch() {
        // The launcher intent names Main as its component, which open() builds by reflection.
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    private Activity open(Intent i) {
        try {
            // The class comes from the intent's component, so launcher intents and started intents
            // open the same way; a missing class fails the test as an AssertionError.
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            Activity a = Robolectric.buildActivity(cls, i).setup().get();
            idle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void assertOpensMain(Activity lock) {
        // Takes the next started activity, so it must be the first one started since the queue was
        // last read.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    private static Object shown(Activity a) {
        return ((android.support.v7.app.AppCompatActivity) a).getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static void idle() {
        // Runs the tasks due within the next 100 ms of looper time; anything delayed longer stays
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps the keys of the PIN pad. */
    private static void pin(Activity a, String digits) {
        ViewGroup pad = (ViewGroup) a.findViewById(R.id.pin_lock_view);
        // Each digit clicks the pad key whose text equals it; the pad is read as rows of text
        // keys.
        for (char d : digits.toCharArray()) {
            for (int r = 0; r < pad.getChildCount(); r++) {
                ViewGroup keys = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < keys.getChildCount(); k++) {
                    TextView key = (TextView) keys.getChildAt(k);
                    if (key.getText().toString().equals(String.valueOf(d))) key.performClick();
                }
            }
        }
        idle();
    }

    /** Drags a finger over the pattern view's dots (row * 3 + column). */
    private static void draw(Activity a, int... dots) {
        PatternLockView v = (PatternLockView) a.findViewById(R.id.patter_lock_view);
        // The view must be laid out, because the touch points are placed by its size.
        assertTrue(v.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // There is one more event than dots: n = 0 is DOWN, the middle ones are MOVE, and n =
        // dots.length is UP on the last dot again; at least one dot is needed.
        for (int n = 0; n <= dots.length; n++) {
            int dot = dots[Math.min(n, dots.length - 1)];
            int action = n == 0 ? MotionEvent.ACTION_DOWN : n == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are 20 ms apart, and each lands at its cell's centre: dot 7 is column 1, row
            // 2, so x = 1.5 · width / 3 = width / 2 and y = 2.5 · height / 3.
            MotionEvent e = MotionEvent.obtain(t, t + n * 20, action,
                    (dot % 3 + 0.5f) * v.getWidth() / 3, (dot / 3 + 0.5f) * v.getHeight() / 3, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
    }
}
