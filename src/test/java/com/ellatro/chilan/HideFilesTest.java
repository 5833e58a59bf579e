/*
 * Robolectric tests that drive the main screen as a user would: open a folder, press the floating
 * button, pick files in a chooser activity, and feed its result back. They then run the move
 * service by hand and check both the screen and the files on the emulated external storage.
 * Main.path is static and is set in each test so the hidden tree lives under that test's storage.
 * Each started activity or service is taken from the application shadow's queue in start order, so
 * every fab() or runMove() consumes one entry. Files hold zero bytes of a chosen size, so byte
 * totals show which copies survived.
 */
package com.ellatro.chilan;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ellatro.chilan.Service.IntentService_Move;
import com.ellatro.chilan.password.Main;
import com.ellatro.filechooser.FileChooseHelperActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Hiding pictures and videos into a folder, hiding a file, and taking all pictures out, from the main
 * screen.
 */
@RunWith(RobolectricTestRunner.class)
public class HideFilesTest {
    private Application app;
    private File storage;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        storage = Environment.getExternalStorageDirectory();
        // Set before start() so the screens and the move service all work under this test's
        // storage.
        Main.path = storage.getPath() + "/.chilan";
        // A million free blocks let every space check pass here; tooLittleSpaceRefusesTheMove
        // registers far fewer for the same directory.
        ShadowStatFs.registerStats(storage, 1000000, 1000000, 1000000);
    }

    @Test
    public void hidePicturesAndVideosInAFolder() throws Exception {
        // The folders exist before start() so the lists are filled when the screen first loads:
        // the pictures tab lists f1 and the video tab lists v1.
        new File(Main.path + "/pic/f1").mkdirs();
        new File(Main.path + "/film/v1").mkdirs();
        // c stays unticked to show that only the ticked files move.
        File a = file("DCIM/a.jpg", 10), b = file("DCIM/b.png", 10), c = file("DCIM/c.jpg", 10);
        File m = file("Movies/m.mp4", 10);
        MainActivity main = start();

        tap(main, R.id.card_recycler_view, "f1");
        // With a folder open, the floating button starts the multi-select helper; the pictures
        // side asks it for type 501 and the video side, below, asks for 502.
        Intent pick = fab(main);
        assertEquals(FileChooseHelperActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals(501, pick.getIntExtra(FileChooseHelperActivity.FILE_TYPE_TO_CHOOSE, 0));
        // tick() returns the helper's result, which is handed back here as if the helper had
        // finished; this sets off the space check and the service start.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, tick(pick, "a.jpg", "b.png"));
        // The waiting dialog is up from the start of the move until the service's end reaches the
        // screen, which is checked after runMove().
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting.isShowing());
        Intent move = runMove();
        assertEquals(Main.path + "/pic/f1", move.getStringExtra("outputPath"));
        assertFalse(waiting.isShowing());
        // The list is read from the hidden folder again, so only the moved names appear, sorted by
        // names().
        assertEquals(Arrays.asList("a.jpg", "b.png"), names(main, R.id.card_recycler_view));
        assertFalse(a.exists() || b.exists());
        assertTrue(c.exists() && new File(Main.path + "/pic/f1/a.jpg").exists());

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(1).select();
        // Selecting a tab posts work to the main looper, and idling lets the video list lay out
        // before tap() reads its rows.
        idle();
        tap(main, R.id.recycler_view_Video, "v1");
        pick = fab(main);
        assertEquals(502, pick.getIntExtra(FileChooseHelperActivity.FILE_TYPE_TO_CHOOSE, 0));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, tick(pick, "m.mp4"));
        move = runMove();
        assertEquals(Main.path + "/film/v1", move.getStringExtra("outputPath"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Collections.singletonList("m.mp4"), names(main, R.id.recycler_view_Video));
        assertFalse(m.exists());
    }

    @Test
    public void tooLittleSpaceRefusesTheMove() throws Exception {
        // With the shadow's 4096-byte blocks, 10 free blocks give 40960 bytes, which is below the
        // 200000-byte files on either side, so both directions are refused.
        ShadowStatFs.registerStats(storage, 100, 10, 10);
        // Writing this file also creates the hidden f1 folder, and it gives take-all-out something
        // to move back.
        File hidden = file(".chilan/pic/f1/h.jpg", 200000);
        File a = file("DCIM/a.jpg", 200000);
        MainActivity main = start();
        tap(main, R.id.card_recycler_view, "f1");
        Intent pick = fab(main);
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, tick(pick, "a.jpg"));
        assertEquals("فضای کافی موجود نیست!", ShadowToast.getTextOfLatestToast());
        // No waiting dialog and no started service show that the refusal comes before the move
        // begins.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(a.exists());

        // The toast is cleared so that the next assertion can pass only on a fresh toast from the
        // take-all-out path.
        ShadowToast.reset();
        shadowOf(main).clickMenuItem(R.id.action_back);
        ShadowDialog.getLatestDialog().findViewById(com.melledex.R.id.tv_dialog_positive).performClick();
        assertEquals("فضای کافی موجود نیست!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(hidden.exists());
    }

    @Test
    public void hideAFile() throws Exception {
        File x = file("docs/x.pdf", 10);
        MainActivity main = start();
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        idle();
        Intent pick = fab(main);
        // On the file tab the button starts the single-file chooser instead of the multi-select
        // helper.
        assertEquals(FileChooserActivity.class.getName(), pick.getComponent().getClassName());
        // The chooser is walked like a user would: first into docs/, then onto x.pdf, whose tap
        // finishes it with that file.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, choose(pick, "docs/", "x.pdf"));
        // The service is told what it moves by the type extra; hidden files land in the filef
        // folder.
        assertEquals("file", runMove().getStringExtra("type"));
        assertTrue(new File(Main.path + "/filef/x.pdf").exists());
        assertFalse(x.exists());
        assertEquals(Collections.singletonList("x.pdf"), names(main, R.id.recycler_view_file));
        RecyclerView rv = (RecyclerView) main.findViewById(R.id.recycler_view_file);
        // The row shows the extension apart from the name.
        assertEquals("pdf", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_format)).getText().toString());
    }

    @Test
    public void theFileChooserOffersFoldersAndWhatTheFileTabLists() throws Exception {
        file("docs/x.PDF", 10);
        file("docs/y.xyz", 10);
        file("docs/a.jpg", 10);
        file("docs/sub/z.epub", 10);
        // Started without extras, the chooser's first entry is tapped once, and the listing it
        // leads to is checked.
        Activity chooser = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
        ListView lv = (ListView) chooser.findViewById(R.id.lv_file_chooser);
        lv.performItemClick(null, 0, 0);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) offered.add((String) lv.getAdapter().getItem(i));
        // Folders end in a slash and come before files. x.PDF is offered despite its upper-case
        // extension, a.jpg and y.xyz are not offered, and sub/ is offered as a folder whatever it
        // holds.
        assertEquals(Arrays.asList("sub/", "x.PDF"), offered);
    }

    @Test
    public void picturesOfOneNameAreAllKept() throws Exception {
        new File(Main.path + "/pic/f1").mkdirs();
        // Two pictures share a name but differ in size, 10 and 20 bytes, so a later total can tell
        // whether one replaced the other.
        file("DCIM/Camera/IMG_1.jpg", 10);
        file("Pictures/IMG_1.jpg", 20);
        MainActivity main = start();
        tap(main, R.id.card_recycler_view, "f1");
        Intent pick = fab(main);
        // tick() clicks every row whose text matches, so both IMG_1.jpg rows are ticked.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, tick(pick, "IMG_1.jpg"));
        runMove();
        // The second arrival gets a numbered suffix instead of overwriting the first.
        assertEquals(Arrays.asList("IMG_1 (1).jpg", "IMG_1.jpg"), names(main, R.id.card_recycler_view));

        // Back leaves the open folder before take-all-out is chosen from the toolbar.
        main.onBackPressed();
        shadowOf(main).clickMenuItem(R.id.action_back);
        ShadowDialog.getLatestDialog().findViewById(com.melledex.R.id.tv_dialog_positive).performClick();
        runMove();
        // Taken-out pictures land in a visible chilan folder named after their hidden folder.
        File[] out = new File(storage, "chilan/f1").listFiles();
        // 10 + 20 = 30 shows both copies came out with their contents; only the sum is checked, so
        // the order of listFiles does not matter.
        assertEquals(30, out[0].length() + out[1].length());
    }

    @Test
    public void aMoveEndingAfterARotationIsTakenOnce() throws Exception {
        new File(Main.path + "/pic/f1").mkdirs();
        file("DCIM/a.jpg", 10);
        // The controller is kept so the activity can be recreated, as on a rotation, while the
        // move is still pending.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        tap(c.get(), R.id.card_recycler_view, "f1");
        Intent pick = fab(c.get());
        shadowOf(c.get()).receiveResult(pick, Activity.RESULT_OK, tick(pick, "a.jpg"));
        // Recreation and two pause/resume rounds all happen before the service runs, so the move's
        // end is delivered to whatever is registered afterwards.
        c.recreate().pause().resume().pause().resume();
        runMove();
        assertTrue(new File(Main.path + "/pic/f1/a.jpg").exists());
        // After all those lifecycle steps, exactly one registered receiver may listen for the
        // move's end action.
        int listening = 0;
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            if (w.intentFilter.hasAction("com.ellatro.chilan.pic_all.m")) listening++;
        }
        assertEquals(1, listening);
    }

    @Test
    public void takeAllPicturesOut() throws Exception {
        File a = file(".chilan/pic/f1/a.jpg", 10), b = file(".chilan/pic/f2/b.jpg", 10);
        MainActivity main = start();

        shadowOf(main).clickMenuItem(R.id.action_back);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Declining closes the dialog and starts nothing, so both files stay hidden.
        confirm.findViewById(com.melledex.R.id.tv_dialog_negative).performClick();
        idle();
        assertFalse(confirm.isShowing());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(a.exists() && b.exists());

        // The second round confirms, which starts the move.
        shadowOf(main).clickMenuItem(R.id.action_back);
        ShadowDialog.getLatestDialog().findViewById(com.melledex.R.id.tv_dialog_positive).performClick();
        // Taking all pictures out is marked by the pic_all type.
        assertEquals("pic_all", runMove().getStringExtra("type"));
        assertTrue(new File(storage, "chilan/f1/a.jpg").exists() && new File(storage, "chilan/f2/b.jpg").exists());
        // The hidden pic folder ends up empty: the folders are gone as well as their files.
        assertEquals(0, new File(Main.path + "/pic").list().length);
    }

    /**
     * Builds the activity through create, start and resume, then idles so posted list loading
     * finishes.
     */
    private MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private void idle() {
        // Runs every task already queued on the main looper, including posts made by clicks and
        // lifecycle steps.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File file(String path, int bytes) throws Exception {
        // Paths are relative to the test's storage; parent folders are made first, and the file is
        // filled with zero bytes so only its size matters.
        File f = new File(storage, path);
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[bytes]);
        out.close();
        return f;
    }

    private List<String> names(Activity activity, int recycler) {
        // Idles first so pending adapter updates are laid out; only rows that exist as child views
        // are read, and they are sorted so assertions do not depend on order.
        idle();
        RecyclerView rv = (RecyclerView) activity.findViewById(recycler);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        Collections.sort(names);
        return names;
    }

    private void tap(Activity activity, int recycler, String name) {
        RecyclerView rv = (RecyclerView) activity.findViewById(recycler);
        // The child picked is the one at the name's place in the sorted names list; idling
        // afterwards lets the click's effects land.
        rv.getChildAt(names(activity, recycler).indexOf(name)).performClick();
        idle();
    }

    private Intent fab(MainActivity main) {
        // The button starts an activity instead of showing one; its intent is taken from the queue
        // so the caller can check it and feed a result back.
        main.findViewById(R.id.fab).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Ticks the named files in the started FileChooseHelperActivity and presses done. */
    private Intent tick(Intent started, String... names) {
        // The helper is built from the intent the app started, so it sees the requested file type.
        Activity helper = Robolectric.buildActivity(FileChooseHelperActivity.class, started).setup().get();
        idle();
        ListView lv = (ListView) helper.findViewById(R.id.lv_choose_helper);
        // Only rows that exist as child views can be ticked, so each named file must be on the
        // list's first screen.
        for (int i = 0; i < lv.getChildCount(); i++) {
            CheckBox cb = (CheckBox) lv.getChildAt(i).findViewById(R.id.cb_choose_helper);
            if (Arrays.asList(names).contains(cb.getText().toString())) cb.performClick();
        }
        helper.findViewById(R.id.tv_choose_helper_done).performClick();
        // Done must finish the helper; its result intent is what the main screen receives.
        assertTrue(helper.isFinishing());
        return shadowOf(helper).getResultIntent();
    }

    /** Taps the named entries, one after the other, in the started FileChooserActivity. */
    private Intent choose(Intent started, String... names) {
        Activity chooser = Robolectric.buildActivity(FileChooserActivity.class, started).setup().get();
        ListView lv = (ListView) chooser.findViewById(R.id.lv_file_chooser);
        for (String name : names) {
            // Idling before each tap lets the list show the folder entered by the previous tap.
            idle();
            int i = 0;
            while (!name.equals(lv.getAdapter().getItem(i))) i++;
            lv.performItemClick(lv.getChildAt(i), i, i);
        }
        // The last tap, on a file, must finish the chooser.
        assertTrue(chooser.isFinishing());
        return shadowOf(chooser).getResultIntent();
    }

    private Intent runMove() {
        // Takes the next started service, so each call consumes exactly one move.
        Intent move = shadowOf(app).getNextStartedService();
        assertEquals(IntentService_Move.class.getName(), move.getComponent().getClassName());
        // handleIntent() runs the move synchronously in the test, so the files have moved when it
        // returns; idling then delivers to the screen what the service sent back.
        Robolectric.buildIntentService(IntentService_Move.class, move).create().handleIntent();
        idle();
        return move;
    }
}
