/*
 * Robolectric tests of the library's UI parts against a plain AppCompatActivity built fresh before
 * each test. They cover the confirm, waiting and progress dialogs (read back through
 * ShadowDialog), the broadcast helper, the text views and tabs that pick fonts from FontCache, the
 * showcase ViewTarget, and AAHelper's string rules. Several checks use assertSame on typefaces, so
 * they rely on FontCache handing out one instance per font name. Broadcasts and dismiss callbacks
 * come through the main looper, so those tests call idle() before they assert.
 */
package com.melledex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melledex.Constants.FONTS;
import com.melledex.Dialog.AADialog;
import com.melledex.Dialog.AADialogProgress;
import com.melledex.Dialog.AADialogWaiting;
import com.melledex.HelperClasses.BroadcastHelper;
import com.melledex.HelperClasses.FontCache;
import com.melledex.Showcase.target.ViewTarget;
import com.melledex.Views.AACheckBox;
import com.melledex.Views.AAEditText;
import com.melledex.Views.AARadioButton;
import com.melledex.Views.AATabLayout;
import com.melledex.Views.AATextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    /**
     * Rebuilt by setUp for every test; it serves both as the Context and as the window that
     * dialogs attach to.
     */
    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
     * dialog lacks it.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Runs everything already posted to the main looper; broadcast delivery and the Dialog dismiss
     * listener both arrive this way.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Goes through the same cache the views use, which is what makes the assertSame checks below
     * meaningful.
     */
    private Typeface font(String name) {
        return FontCache.getFont(activity, name);
    }

    @Test
    public void confirmDialogShowsWordsAndHandsOverButtons() {
        final List<Object> got = new ArrayList<>();
        // The listener is handed the live positive and negative views and the id when the dialog
        // is built. The test attaches its own click handler to show that these are the views shown
        // on screen.
        AADialog dialog = new AADialog(new AADialog.positiveListener() {
            @Override
            public void AADialogClicks(View positive, View negative, int id) {
                got.add(positive);
                got.add(negative);
                got.add(id);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        got.add("clicked");
                    }
                });
            }
        }, activity, activity, "Warning", "Sure?", "OK", "Cancel", 7);
        dialog.createDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Warning", text(shown, R.id.tv_dialog_title));
        assertEquals("Sure?", text(shown, R.id.tv_dialog_description));
        assertEquals("OK", text(shown, R.id.tv_dialog_positive));
        assertEquals("Cancel", text(shown, R.id.tv_dialog_negative));
        assertSame(font(FONTS.YEKAN_BOLD), ((TextView) shown.findViewById(R.id.tv_dialog_title)).getTypeface());
        assertSame(shown.findViewById(R.id.tv_dialog_positive), got.get(0));
        assertSame(shown.findViewById(R.id.tv_dialog_negative), got.get(1));
        // got holds positive, negative, id and then "clicked" in call order, so these indexes
        // depend on that order.
        assertEquals(7, got.get(2));
        shown.findViewById(R.id.tv_dialog_positive).performClick();
        assertEquals("clicked", got.get(3));
        dialog.dismiss();
        assertFalse(shown.isShowing());
    }

    @Test
    public void waitingDialogStaysAndCallsBack() {
        AADialogWaiting waiting = new AADialogWaiting(activity, "Wait", "Moving", 10);
        waiting.createDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("Wait", text(shown, R.id.tv_dialog_title));
        // The first waiting dialog, built without a listener, must not be closable by back or an
        // outside touch.
        assertFalse(shadowOf(shown).isCancelable());
        waiting.dismiss();

        final int[] dismissed = {0};
        waiting = new AADialogWaiting(new AADialogWaiting.onAADialogWaitingDismiss() {
            @Override
            public void onDismiss() {
                dismissed[0]++;
            }
        }, activity, activity, "Wait", "Moving", 11, true);
        waiting.createDialog();
        waiting.dismiss();
        idle();
        assertEquals(1, dismissed[0]);
    }

    @Test
    public void progressDialogShowsTitleAndMoves() {
        // Starts with symbol "%" and percent text "0".
        AADialogProgress progress = new AADialogProgress(activity, activity, "Update", "%", "0");
        progress.createDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("Update", text(shown, R.id.tv_dialog_title));
        assertFalse(shadowOf(shown).isCancelable());
        // One call updates the symbol text, the percent text and the bar; 45 is checked in all
        // three views below.
        progress.update_percentage("%", "45", 45);
        ProgressBar bar = (ProgressBar) shown.findViewById(R.id.progress_bar);
        assertEquals(45, bar.getProgress());
        assertEquals("45", text(shown, R.id.tv_dialog_percent_text));
        assertEquals("%", text(shown, R.id.tv_dialog_percent_symbol));
        progress.dismiss();
        assertFalse(shown.isShowing());
    }

    @Test
    public void broadcastArrivesUntilUnregistered() {
        final List<String> got = new ArrayList<>();
        BroadcastHelper helper = new BroadcastHelper(new BroadcastHelper.OnReceiveBroadcast() {
            @Override
            public void OnReceive(Context context, Intent intent, String action) {
                got.add(action + " " + intent.getStringExtra("some_msg"));
            }
        }, activity, "chilan.pic.m");
        // The helper is expected to have registered for this action at construction; the extra is
        // read back in the callback string.
        activity.sendBroadcast(new Intent("chilan.pic.m").putExtra("some_msg", "done"));
        idle();
        assertEquals("[chilan.pic.m done]", got.toString());
        // Called twice to show that a second unregister does not throw.
        helper.unregister_receiver();
        helper.unregister_receiver();
        // With the receiver gone, this broadcast must not arrive, so the list keeps its single
        // entry.
        activity.sendBroadcast(new Intent("chilan.pic.m"));
        idle();
        assertEquals(1, got.size());
    }

    @Test
    public void viewsTakeFontsFromAttrs() throws Exception {
        // Three cases per view class: no attributes gives Yekan Medium, language "en" gives Roboto
        // Light, and language "pe" with style "boldfa" gives Yekan Bold FA.
        AttributeSet en = Robolectric.buildAttributeSet().addAttribute(R.attr.language, "en").build();
        AttributeSet boldfa = Robolectric.buildAttributeSet().addAttribute(R.attr.language, "pe")
                .addAttribute(R.attr.style, "boldfa").build();
        // Builds each class reflectively, so each one needs public (Context) and (Context,
        // AttributeSet) constructors; the simple name is the assertion message.
        for (Class<?> cls : new Class<?>[]{AATextView.class, AAEditText.class, AACheckBox.class, AARadioButton.class}) {
            String n = cls.getSimpleName();
            TextView plain = (TextView) cls.getConstructor(Context.class).newInstance(activity);
            assertSame(n, font(FONTS.YEKAN_MEDIUM), plain.getTypeface());
            Constructor<?> withAttrs = cls.getConstructor(Context.class, AttributeSet.class);
            assertSame(n, font(FONTS.ROBOTO_LIGHT), ((TextView) withAttrs.newInstance(activity, en)).getTypeface());
            assertSame(n, font(FONTS.YEKAN_BOLD_FA), ((TextView) withAttrs.newInstance(activity, boldfa)).getTypeface());
        }
    }

    @Test
    public void tabsGetYekanMedium() {
        AATabLayout tabs = new AATabLayout(activity);
        tabs.addTab(tabs.newTab().setText("Photos"));
        tabs.addTab(tabs.newTab().setText("Videos"));
        // Made fresh from the asset rather than taken from FontCache, so it is compared with
        // equals and not identity.
        Typeface yekan = Typeface.createFromAsset(activity.getAssets(), FONTS.YEKAN_MEDIUM);
        // Relies on TabLayout's internal structure: child 0 is the strip holding one view per tab,
        // and each tab's TextView children are counted.
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        int texts = 0;
        for (int i = 0; i < 2; i++) {
            ViewGroup tab = (ViewGroup) strip.getChildAt(i);
            for (int j = 0; j < tab.getChildCount(); j++) {
                if (tab.getChildAt(j) instanceof TextView) {
                    assertEquals(yekan, ((TextView) tab.getChildAt(j)).getTypeface());
                    texts++;
                }
            }
        }
        // Exactly one TextView per tab for the two tabs.
        assertEquals(2, texts);
    }

    @Test
    public void viewTargetOfLaidOutView() {
        FrameLayout root = new FrameLayout(activity);
        View view = new View(activity);
        // A 100 by 50 view offset by margins 30 and 40; after layout its global visible rect is
        // 100 wide, so nothing is clipped.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(100, 50);
        params.setMargins(30, 40, 0, 0);
        root.addView(view, params);
        activity.setContentView(root);
        idle();
        Rect visible = new Rect();
        assertTrue(view.getGlobalVisibleRect(visible));
        assertEquals(100, visible.width());
        // ViewTarget must report the same rect and its centre; for a rect starting at x=30 the
        // centre x is 30 + 50 = 80.
        ViewTarget target = new ViewTarget(view);
        assertEquals(visible, target.getBounds());
        assertEquals(new Point(visible.centerX(), visible.centerY()), target.getPoint());
    }

    @Test
    public void helperRules() {
        // purchase screen: rials to tomans
        assertEquals("25,000", AAHelper.thousandSeperator(AAHelper.remove_last_character("250000")));
        // "1000000" loses its last digit to give "100000", grouped as "100,000".
        assertEquals("100,000", AAHelper.thousandSeperator(AAHelper.remove_last_character("1000000")));
        // The extension comes from the text after the last dot of the file name; the dot in folder
        // "a.b" is ignored and case is kept.
        assertEquals("JPG", AAHelper.getFileExtention("/sdcard/a.b/photo.JPG"));
        // A name with no dot gives an empty extension, even though a folder in the path has one.
        assertEquals("", AAHelper.getFileExtention("/sdcard/a.b/README"));
        // The name is everything after the last slash of the URL.
        assertEquals("chilan-2.apk", AAHelper.get_file_name("http://host/a/chilan-2.apk"));
    }
}
