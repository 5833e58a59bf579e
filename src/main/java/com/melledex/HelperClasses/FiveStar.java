/*
 * Decides on each call to show_dialog whether to ask the user to rate the app, and sends them to
 * the Bazaar or Google Play store page if they agree. A launch counter kept in SP is read and
 * saved incremented on each call; the counter and flags recording an earlier store click decide
 * whether the dialog appears. FiveStar is itself the AADialog listener: once the dialog shows, the
 * positive button records the click and opens a store, and the negative button calls
 * finishActivity. When no dialog is shown, finishActivity is called at once.
 */
package com.melledex.HelperClasses;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.melledex.AAHelper;
import com.melledex.Dialog.AADialog;

public class FiveStar implements AADialog.positiveListener {

    private SP sp;
    private final String IS_GOOGLE_PLAY_CLICKED = "IS_GOOGLE_PLAY_CLICKED";
    private final String IS_BAZAAR_CLICKED = "IS_BAZAAR_CLICKED";
    private final String STAR_COUNTER = "STAR_COUNTER";

    public interface fiveStarResult{
        void finishActivity();
    }

    private fiveStarResult starResult;
    private int startCounter;
    private String description;
    private String negativeBtn;
    private String positiveBtn;
    String title;
    Activity activity;
    boolean isBazaar = false;

    AADialog dialog;


    /**
     * startCounter is the counter value at which the first prompt can appear; see the schedule in
     * show_dialog.
     */
    public FiveStar(fiveStarResult starResult, int startCounter, Activity  activity, String title, String description, String positiveBtn, String negativeBtn) {
        this.activity = activity;
        this.startCounter = startCounter;
        this.title = title;
        this.description = description;
        this.positiveBtn = positiveBtn;
        this.negativeBtn = negativeBtn;
        this.starResult = starResult;


    }

    /**
     * Opens the Bazaar app's page for this package; if no activity handles that intent, it falls
     * back to the Google Play route.
     */
    private void open_bazaar_rating(){
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(Uri.parse("bazaar://details?id=" + AAHelper.get_package_name(activity)));
        intent.setPackage("com.farsitel.bazaar");
        try {
            activity.startActivity(intent);
        }catch (ActivityNotFoundException e){
            open_google_play_rating();
        }

    }

    private void open_google_play_rating(){
        Uri uri = Uri.parse("market://details?id=" + AAHelper.get_package_name(activity));
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_DOCUMENT exists only from Lollipop, so older versions get the same
        // flags without it.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        }
        try {
            activity.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Reached when no market app handles the market URI; the store page is then opened
            // through the web address.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + AAHelper.get_package_name(activity))));
        }
    }


    @Override
    public void AADialogClicks(View positive, View negative, int id) {
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned in show_dialog before createDialog calls back here, so it is
                // set when either button is clicked.
                dialog.dismiss();
                if (isBazaar){
                    // Saving the flag before leaving stops later prompts for that store.
                    sp.putBoolean(IS_BAZAAR_CLICKED,true);
                    open_bazaar_rating();
                }else{
                    sp.putBoolean(IS_GOOGLE_PLAY_CLICKED,true);
                    open_google_play_rating();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Only the negative button finishes; the positive path leaves the activity to the
                // store launch.
                starResult.finishActivity();
            }
        });

    }


    public void show_dialog() {

        // The dialog object is created before the checks so the click handlers can dismiss it,
        // even when createDialog is never called.
        dialog = new AADialog(this,activity,activity,title,description,positiveBtn,negativeBtn,1);
        sp = new SP(activity);
        boolean is_bazaar_clicked = sp.getBoolean(IS_BAZAAR_CLICKED,false);
        boolean is_google_play_clicked = sp.getBoolean(IS_GOOGLE_PLAY_CLICKED,false);

        int star_counter = sp.getInt(STAR_COUNTER);
        Log.d("avazegar_tag", "show_dialog: " + star_counter);
        // The saved value is incremented, but the checks below use the value read before the
        // increment.
        sp.putInt(STAR_COUNTER,star_counter + 1);
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(),0);
            isBazaar = AAHelper.is_in_bazaar(info);
            // Uses non-short-circuit operators; & binds tighter than |, so this reads counter ==
            // startCounter OR (counter >= startCounter AND counter a multiple of 5). With
            // startCounter 3 it is true at 3, 5, 10, 15; with 7 it is true at 7, 10, 15. The
            // Bazaar prompt also needs the app to come from Bazaar with no earlier Bazaar click.
            boolean show_dialog_bazaar = (star_counter == startCounter | star_counter >= startCounter & star_counter % 5 == 0) & (isBazaar & !is_bazaar_clicked);
            // Same schedule as above, gated only by the Google Play click flag.
            boolean show_dialog_gp = (star_counter == startCounter | star_counter >= startCounter & star_counter % 5 == 0) & !is_google_play_clicked;
            if(show_dialog_bazaar){
                dialog.createDialog();
            }else if (show_dialog_gp){
                dialog.createDialog();
            }else{
                starResult.finishActivity();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            starResult.finishActivity();
        }




    }
}
