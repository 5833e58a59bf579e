/*
 * Robolectric tests of the main screen, reached as a user would through the launcher activity,
 * which starts MainActivity when no lock is set. Each test begins with one empty pictures folder,
 * trip. The tests check tab labels, empty-state placeholders, back navigation, adding a folder,
 * opening a picture, and the exit counter that offers a rating. The controller from start() is
 * kept so tests can pause and resume the screen and see it read its lists again.
 */
package com.ellatro.chilan;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ellatro.chilan.Activity.ActivityAddFolder;
import com.ellatro.chilan.password.Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, folders, a new folder, opening an item, exit with rating. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start(); tests pause and resume through it to make the screen read the folders again.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void vault() {
        // Main.path is static: point it at this test's storage.
        Main.path = Environment.getExternalStorageDirectory() + "/.chilan";
        // One empty folder makes the pictures list non-empty and leaves the opened folder empty.
        new File(Main.path + "/pic/trip").mkdirs();
    }

    /** As the user starts the app: the launcher, then the screen it opens. */
    private MainActivity start() {
        // The launcher's intent resolves to Main, which starts MainActivity when no lock is
        // stored; that started intent is taken next, so the screen gets what the launcher sent.
        Robolectric.buildActivity(Main.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static View item(MainActivity activity, int recycler, int position) {
        RecyclerView rv = (RecyclerView) activity.findViewById(recycler);
        // Rows exist only after measure and layout, so a fixed 1080 by 1920 box is used before
        // getChildAt looks for the item.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.getChildAt(position);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void startWithoutLockShowsTheMainScreen() {
        MainActivity activity = start();
        assertEquals("چیلان", text(activity.getWindow().getDecorView(), R.id.toolbar_title));
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.tab_layout);
        assertEquals("عکس", tabs.getTabAt(0).getText());
        assertEquals("فیلم", tabs.getTabAt(1).getText());
        assertEquals("فایل", tabs.getTabAt(2).getText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_main);
        // Back, settings and exit are all items in the toolbar menu.
        for (int id : new int[]{R.id.action_back, R.id.action_settings, R.id.exit}) {
            assertNotNull(toolbar.getMenu().findItem(id));
        }
    }

    @Test
    public void foldersOpenOnTapAndBackReturnsToTheList() {
        MainActivity activity = start();
        assertEquals("trip", text(item(activity, R.id.card_recycler_view, 0), R.id.tv_name));
        // The pictures placeholder is hidden while the folder list has an entry.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_pic).getVisibility());
        // The video tab has no folder yet.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video).getVisibility());
        assertEquals("پوشه ای وجود ندارد", text(activity.getWindow().getDecorView(), R.id.tv_film));

        // Tapping a folder opens it in place, and because the folder is empty the pictures
        // placeholder shows with a different text.
        item(activity, R.id.card_recycler_view, 0).performClick();
        assertEquals("عکسی وجود ندارد", text(activity.getWindow().getDecorView(), R.id.tv_pic));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pic).getVisibility());

        // The first back returns to the folder list without closing; only the second back finishes
        // the activity.
        activity.onBackPressed();
        assertEquals("trip", text(item(activity, R.id.card_recycler_view, 0), R.id.tv_name));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFolderDeletedWhileOpenShowsAsEmpty() {
        new File(Main.path + "/film/v1").mkdirs();
        MainActivity activity = start();
        item(activity, R.id.card_recycler_view, 0).performClick();
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        item(activity, R.id.recycler_view_Video, 0).performClick();
        // Both folders are empty, so delete() removes them while they are open.
        new File(Main.path + "/pic/trip").delete();
        new File(Main.path + "/film/v1").delete();
        // On resume the screen reads the open folders again, finds them gone, and shows both
        // placeholders.
        controller.pause().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_pic).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video).getVisibility());
    }

    @Test
    public void newFolderRefusesAnEmptyNameAndIsListed() {
        MainActivity activity = start();
        // With no folder open, the floating button starts the add-folder screen instead of a
        // chooser.
        activity.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityAddFolder.class.getName(), intent.getComponent().getClassName());
        ActivityAddFolder add = Robolectric.buildActivity(ActivityAddFolder.class, intent).setup().get();

        // An empty name sets an error on the field and keeps the screen open.
        add.findViewById(R.id.tv_ok).performClick();
        assertNotNull(((EditText) add.findViewById(R.id.et_folder_name)).getError());
        assertFalse(add.isFinishing());

        ((EditText) add.findViewById(R.id.et_folder_name)).setText("zoo");
        add.findViewById(R.id.tv_ok).performClick();
        assertTrue(add.isFinishing());
        // The new folder is made under pic, beside trip.
        assertTrue(new File(Main.path + "/pic/zoo").isDirectory());
        // The list is read again on resume, giving 2 items: trip and zoo.
        controller.pause().resume();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.card_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void aTappedPictureOpensInTheViewer() throws Exception {
        // An empty .jpg is enough for the picture to be listed and opened.
        new File(Main.path + "/pic/trip/sea.jpg").createNewFile();
        MainActivity activity = start();
        item(activity, R.id.card_recycler_view, 0).performClick();
        // The second tap, now on the folder's first picture, starts the viewer; item() measures
        // again so the new rows exist.
        item(activity, R.id.card_recycler_view, 0).performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/jpeg", view.getType());
        // The picture is shared through a content URI with the app's provider authority and a read
        // grant.
        assertEquals("com.ellatro.chilan.provider", view.getData().getAuthority());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void exitClosesOrAsksForARatingOnItsTurn() {
        MainActivity activity = start();
        // The first exit closes with no dialog; the second, on the same finishing activity, still
        // counts.
        shadowOf(activity).clickMenuItem(R.id.exit);
        assertTrue(activity.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(activity).clickMenuItem(R.id.exit);

        // The third exit is the rating's turn; its dismiss closes the app.
        activity = start();
        // The exit count survives the new activity, so this click is the third.
        shadowOf(activity).clickMenuItem(R.id.exit);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("حمایت از ما", text(dialog, com.melledex.R.id.tv_dialog_title));
        assertFalse(activity.isFinishing());
        dialog.findViewById(com.melledex.R.id.tv_dialog_negative).performClick();
        // Dismissing the rating dialog still finishes the activity.
        assertTrue(activity.isFinishing());

        // Next turn at the sixth exit; rating opens the store page.
        for (int i = 0; i < 3; i++) {
            // Exits four and five close without asking; the sixth shows the dialog again, so
            // getLatestDialog returns the new dialog.
            shadowOf(activity).clickMenuItem(R.id.exit);
        }
        dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        dialog.findViewById(com.melledex.R.id.tv_dialog_positive).performClick();
        // Rating starts a market URI for the app's package.
        assertEquals("market://details?id=com.ellatro.chilan", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
