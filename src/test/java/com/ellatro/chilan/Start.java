/*
 * Drives the app from its launcher activity through every activity and IntentService it goes on to
 * start, inside one Robolectric test that main runs through JUnitCore. start() keeps one pending
 * Intent at a time. Each activity is built and set up, its main looper is drained, and a PNG of it
 * is saved unless it is already finishing. Each IntentService is created and handled on the test
 * thread. After each step the next started activity is taken from the shadow application, and
 * started services are taken only when no activity is pending.
 */
package com.ellatro.chilan;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import standin.StandIns;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test: `mvn -q test-compile exec:exec` runs this under Robolectric. It brings up
 * the server stand-ins, builds the manifest's launcher activity, plays the host's part for what the
 * app asks (the activities and services it starts) and saves a PNG of each screen under
 * target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    public static void main(String[] args) {
        // Runs the one test outside any JUnit runner, so the exit status is the only sign of
        // success.
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric leaves non-daemon threads behind.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StandIns.start();
        Application app = RuntimeEnvironment.getApplication();
        // The device's free space: 2 GiB in 4 KiB blocks.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 19, 1 << 19, 1 << 19);
        // The chain starts from the manifest's launcher intent; without a launcher activity this
        // is null and the loop begins with queued services.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        int screen = 0;
        // The assignment inside the condition means pending activities always go first. Queued
        // services are drained only when no activity is waiting, and the loop ends when both
        // queues are empty.
        while (next != null || (next = shadowOf(app).getNextStartedService()) != null) {
            // An implicit intent, such as a VIEW link, names no class to build here, so it is only
            // printed and skipped.
            if (next.getComponent() == null) {
                System.out.println("outside the app: " + next);
                next = shadowOf(app).getNextStartedActivity();
                continue;
            }
            // Any class that is not an IntentService is cast to Activity unchecked, so a plain
            // Service component would fail at the cast.
            Class<?> cls = Class.forName(next.getComponent().getClassName());
            if (IntentService.class.isAssignableFrom(cls)) {
                Robolectric.buildIntentService((Class<? extends IntentService>) cls, next).create().handleIntent();
            } else {
                Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, next).setup().get();
                // Drains posted main-thread work so the saved screen shows what the activity posts
                // after setup.
                shadowOf(activity.getMainLooper()).idle();
                if (!activity.isFinishing()) {
                    // The counter rises only for saved screens, so files are numbered 1, 2, 3…
                    // with no gaps for finished activities.
                    save(activity, ++screen);
                }
            }
            next = shadowOf(app).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, int n) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Takes its size from the decor view after setup's layout; a zero width or height makes
        // createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, for example
        // target/screens/2-ActivityUpdate.png.
        File file = new File("target/screens/" + n + "-" + activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen " + n + ": " + activity.getClass().getName() + " -> " + file);
    }
}
